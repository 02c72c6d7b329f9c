/*
 * Connects a LoaderManager to API requests. Each created loader asks these callbacks for its
 * request and gets the locker set here. The finished LoaderResult is routed to one of two abstract
 * handlers, depending on whether it holds an error. Subclasses supply the request and both
 * handlers.
 */
package de.brirera.truefalsequiz.api.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.Locker;

import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;

public abstract class ApiLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<T>> {
   private final FragmentActivity activity;
   /**
    * Set this before the LoaderManager calls onCreateLoader, since each loader keeps the locker
    * current at that moment.
    */
   private Locker                 locker;

   public ApiLoaderCallbacks(final FragmentActivity activity) {
      this.activity = activity;
   }

   public void setLocker(final Locker locker) {
      this.locker = locker;
   }

   public Locker getLocker() {
      return this.locker;
   }

   @Override
   public Loader<LoaderResult<T>> onCreateLoader(final int id, final Bundle args) {
      return new ApiLoader<T>(this, this.locker);
   }

   /* package */Context getContext() {
      return this.activity;
   }

   protected abstract ApiRequest<ApiResultEnvelope<T>> createRequest(RequestListener<T> listener);

   @Override
   public void onLoadFinished(final Loader<LoaderResult<T>> loader, final LoaderResult<T> data) {
      // Only the error decides the branch: a result built from data, even null data, goes to
      // onRequestSucceeded.
      if (data.hasError()) {
         this.onRequestFailed(data.getError());
      } else {
         this.onRequestSucceeded(data.getData());
      }
   }

   @Override
   public void onLoaderReset(final Loader<LoaderResult<T>> loader) {
   }

   protected abstract void onRequestFailed(VolleyError error);

   protected abstract void onRequestSucceeded(T data);

}
