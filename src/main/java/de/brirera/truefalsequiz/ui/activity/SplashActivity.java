/*
 * Splash screen that warms up data and then routes the user. It refreshes the billing inventory
 * and, if a stored secret exists, prefetches the game list, otherwise the name suggestions, into
 * the warmed cache. A latch of two counts these two jobs; each job counts down on success and on
 * failure, so a failed fetch only skips caching. onResume waits in the background for at least
 * SPLASH_TIME_MS and for the latch. Then, on the UI thread, it opens LoginActivity without a
 * secret or MainActivity with one, and finishes.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.VolleyError;
import com.raltatia.photon.billingv3.IBillingContext;
import com.raltatia.photon.billingv3.UpdateInventoryComponent;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.GameListResult;
import de.brirera.truefalsequiz.purchase.BillingContext;
import de.brirera.truefalsequiz.purchase.Product;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class SplashActivity extends AbstractActivity {

    /**
     * Loader ids must differ so the two prefetch loaders do not replace each other.
     */
    private static final int LOADER_LIST = 1;
    private static final int LOADER_SUGGESTIONS = 2;
    private static final int SPLASH_TIME_MS = 1000;

    private CountDownLatch countDownLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.ll_splash);
        countDownLatch = new CountDownLatch(2); // inventory update and one prefetch request

        updateInventory();

        // Exactly one of the two prefetches starts, which keeps the latch count of two in step
        // with the number of jobs.
        if (getApplicationContext().getSecretStorage().hasSecret()) {
            prefetchGameList();
        } else {
            prefetchNameSuggestions();
        }
    }

    private void updateInventory() {
        // create the billing context
        IBillingContext<Product> billingContext =
                new BillingContext(getApplicationContext());

        // add a billing component
        final UpdateInventoryComponent<Product> updateInventoryComponent =
                new UpdateInventoryComponent<Product>(this, billingContext);
        // Counts down regardless of success, so a failed inventory query does not hold the splash
        // open.
        updateInventoryComponent.setUpdateInventoryListener(new UpdateInventoryComponent.UpdateInventoryListener() {
            @Override
            public void onQueryInventoryFinished(boolean success) {
                countDownLatch.countDown();
            }
        });
        bindComponentToLifecycle(updateInventoryComponent);

        updateInventoryComponent.updateInventory();
    }

    private void prefetchNameSuggestions() {
        ApiLoaderCallbacks<List<String>> callbacks =
                new ApiLoaderCallbacks<List<String>>(this) {
                    @Override
                    protected ApiRequest<ApiResultEnvelope<List<String>>> createRequest(RequestListener<List<String>> listener) {
                        // Suggestions are always requested with the fixed country code "US".
                        return getApiRequestFactory().createSuggestRequest("US", listener);
                    }

                    @Override
                    protected void onRequestSucceeded(List<String> result) {
                        // Cached before the countdown, so the next screen can read the suggestions
                        // once the latch opens.
                        getApplicationContext().getWarmedCache().putSuggestions(result);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected void onRequestFailed(VolleyError error) {
                        countDownLatch.countDown();
                    }
                };

        getSupportLoaderManager().restartLoader(LOADER_SUGGESTIONS, null, callbacks);
    }

    private void prefetchGameList() {
        ApiLoaderCallbacks<GameListResult> callbacks =
                new ApiLoaderCallbacks<GameListResult>(this) {
                    @Override
                    protected ApiRequest<ApiResultEnvelope<GameListResult>> createRequest(RequestListener<GameListResult> listener) {
                        return getApiRequestFactory().createGameListRequest(listener);
                    }

                    @Override
                    protected void onRequestSucceeded(GameListResult result) {
                        // Same ordering as the suggestions path: the game list goes into the cache
                        // first, then the latch is released.
                        getApplicationContext().getWarmedCache().putGameList(result);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected void onRequestFailed(VolleyError error) {
                        countDownLatch.countDown();
                    }
                };

        getSupportLoaderManager().restartLoader(LOADER_LIST, null, callbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sleep runs before await, so the splash lasts at least 1000 ms. Jobs finishing at 400
        // ms still leave about 1000 ms, while jobs finishing at 2500 ms stretch it to about 2500
        // ms.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws InterruptedException {
                Thread.sleep(SPLASH_TIME_MS);
                countDownLatch.await();
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                // The secret is checked again here instead of reusing the value from onCreate, so
                // routing follows the state when the wait ends.
                if (!getApplicationContext().getSecretStorage().hasSecret()) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(MainActivity.obtainIntent(SplashActivity.this));
                }
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                finish();

                // Must follow startActivity and finish to replace the default transition with the
                // app's own animations.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

}
