/*
 * Owns a Volley RequestQueue built from an HttpStack, a thread count and a Cache. The queue is
 * started in the constructor, so requests added later are processed at once. Instances come only
 * from the Builder, which requires an HttpStack and otherwise defaults to one thread and NoCache.
 */
package com.raltatia.photon.remote;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.NoCache;

public final class ApiRequestQueue {

    private final RequestQueue queue;

    private ApiRequestQueue(HttpStack httpStack, int numThreads, Cache cache) {
        Network network = new BasicNetwork(httpStack);
        queue = new RequestQueue(cache, network, numThreads);
        queue.start();
    }

    /**
     * Returns the same request so a call can be chained.
     */
    public  <T> ApiRequest<T> add(ApiRequest<T> request) {
        queue.add(request);
        return request;
    }

    public static class Builder {

        private HttpStack httpStack;
        private int threadPoolSize = 1;
        private Cache cache = new NoCache();

        public Builder setDefaultHttpStack(Context context) {
            this.httpStack = HttpStackBuilder.createDefaultHttpStack(context);
            return this;
        }

        public Builder setHttpStack(HttpStack httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        /**
         * Passed straight to RequestQueue as the number of network dispatcher threads, with no
         * range check.
         */
        public Builder setThreadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public ApiRequestQueue build() {
            // The stack has no default, so build fails instead of starting a queue with no
            // network.
            if(httpStack == null) {
                throw new IllegalStateException("httpStack is undefined. Use setDefaultHttpStack() or setHttpStack()!");
            }
            return new ApiRequestQueue(httpStack, threadPoolSize, cache);
        }
    }
}
