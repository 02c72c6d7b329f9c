/*
 * Gives ApiLoaderCallbacks a default failure path: any request error is shown as a dialog built
 * from these callbacks, the loader id and the activity. Subclasses then supply only the request
 * and success handling.
 */
package de.brirera.truefalsequiz.api.loader;

import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;

import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;

public abstract class DefaultLoaderCallbacks<T> extends ApiLoaderCallbacks<T> {
   private FragmentActivity activity;
   private final int        loaderId;

   public DefaultLoaderCallbacks(final int loaderId, final FragmentActivity activity) {
      super(activity);
      this.activity = activity;
      this.loaderId = loaderId;
   }

   @Override
   protected void onRequestFailed(final VolleyError error) {
      ErrorDialogs.buildRequestErrorDialog(this, this.loaderId, this.activity, error).show();
   }
}
