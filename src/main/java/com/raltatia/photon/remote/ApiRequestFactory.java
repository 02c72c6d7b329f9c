/*
 * Creates ApiRequest objects that share one ApiRequestQueue and whose URL is a fixed base URL
 * followed by a path. The protected create methods build the request, attach optional Parameters
 * and then pass it to onRequestCreated. Subclasses override that hook to adjust each request, for
 * example with headers or a Locker, before it is returned. Callers still have to call execute.
 */
package com.raltatia.photon.remote;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

public class ApiRequestFactory {

    private final ApiRequestQueue requestQueue;
    private final String baseUrl;

    /**
     * Builds a dedicated queue with the Builder defaults, one network thread and NoCache, over the
     * default HTTP stack for the context.
     */
    public ApiRequestFactory(Context context, String baseUrl) {
        this(baseUrl, new ApiRequestQueue.Builder().setDefaultHttpStack(context).build());
    }

    public ApiRequestFactory(String baseUrl, ApiRequestQueue requestQueue) {
        this.baseUrl = baseUrl;
        this.requestQueue = requestQueue;
    }

    protected <T> ApiRequest<T> createRequest(int method, TypeToken typeToken, String path, RequestListener<T> listener, Parameters parameters) {
        ApiRequest<T> request = new ApiRequest<T>(method, buildUrl(path), typeToken, requestQueue, listener);
        // With null parameters the request keeps its own empty Parameters.
        if(parameters != null) {
            request.setParams(parameters);
        }
        // Called after URL and parameters are set, so the hook sees the finished request.
        onRequestCreated(request);
        return request;
    }

    protected <T> ApiRequest<T> createRequest(int method, TypeToken typeToken, String path, RequestListener<T> listener) {
        return createRequest(method, typeToken, path, listener, null);
    }

    protected <T> void onRequestCreated(ApiRequest<T> request) {
        // override for pimping request
    }

    protected <T> ApiRequest<T> createGetRequest(TypeToken typeToken, String path, RequestListener<T> listener) {
        return createRequest(Request.Method.GET, typeToken, path, listener);
    }

    protected <T> ApiRequest<T> createPostRequest(TypeToken typeToken, String path, RequestListener<T> listener) {
        return createRequest(Request.Method.POST, typeToken, path, listener);
    }


    protected <T> ApiRequest<T> createGetRequest(TypeToken typeToken, String path, RequestListener<T> listener, Parameters parameters) {
        return createRequest(Request.Method.GET, typeToken, path, listener, parameters);
    }

    protected <T> ApiRequest<T> createPostRequest(TypeToken typeToken, String path, RequestListener<T> listener, Parameters parameters) {
        return createRequest(Request.Method.POST, typeToken, path, listener, parameters);
    }


    protected final String buildUrl(String path) {
        return baseUrl + path;
    }

}
