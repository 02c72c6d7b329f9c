/*
 * Runs one API request as a support-library Loader and keeps its last result, so a restarted
 * loader hands the result back without a new request. The LoaderManager drives the calls:
 * onStartLoading delivers any kept result and forces a load when there is none or content changed.
 * onForceLoad then cancels the running request and starts a fresh one from the callbacks. The
 * request answers through onResponse or onErrorResponse, which wrap the outcome in a LoaderResult.
 */
package de.brirera.truefalsequiz.api.loader;

import android.support.v4.content.Loader;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.Locker;

import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;

class ApiLoader<T> extends Loader<LoaderResult<T>> implements RequestListener<T> {
   private final ApiLoaderCallbacks<T>              callbacks;
   private final Locker                             locker;
   private ApiRequest<ApiResultEnvelope<T>>         request;
   private LoaderResult<T>                          result;

   public ApiLoader(final ApiLoaderCallbacks<T> callbacks, final Locker locker) {
      super(callbacks.getContext());
      this.callbacks = callbacks;
      this.locker = locker;
   }

   @Override
   protected void onStartLoading() {
      super.onStartLoading();
      if (this.result != null) {
         this.deliverResult(this.result);
      }

      // After a reset or a forced load, result is null, so this start always begins a new request.
      if (this.takeContentChanged() || this.result == null) {
         this.forceLoad();
      }
   }

   @Override
   protected void onForceLoad() {
      super.onForceLoad();
      if (this.request != null) {
         this.request.cancel();
      }

      this.request = this.callbacks.createRequest(this);
      this.request.setLocker(this.locker);
      // Clearing the result before executing means a stop during loading leaves nothing stale for
      // the next start to redeliver.
      this.result = null;
      this.request.execute();
   }

   @Override
   protected void onStopLoading() {
      super.onStopLoading();
      if (this.request != null) {
         this.request.cancel();
      }

      this.request = null;
   }

   @Override
   protected void onReset() {
      super.onReset();
      this.onStopLoading();
      this.result = null;
   }

   @Override
   public void deliverResult(final LoaderResult<T> data) {
      // The result is stored even while stopped, so the next onStartLoading can deliver it.
      this.result = data;
      if (this.isStarted()) {
         super.deliverResult(data);
      }
   }

   @Override
   public void onErrorResponse(final VolleyError error) {
      this.deliverResult(new LoaderResult<T>(error));
   }

   @Override
   public void onResponse(final T response) {
      this.deliverResult(new LoaderResult<T>(response));
   }

}
