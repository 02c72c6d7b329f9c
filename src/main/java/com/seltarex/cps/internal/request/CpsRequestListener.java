/*
 * Turns service callbacks into two outcomes for subclasses: success for an ok response, and onFail
 * for a not-ok response or a Volley error.
 */
package com.seltarex.cps.internal.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.seltarex.cps.CpsController;
import com.raltatia.photon.remote.RequestListener;

public abstract class CpsRequestListener<T extends CpsResult> implements RequestListener<T> {

    private static final String TAG = "CpsRequestListener";

    @Override
    public void onResponse(T response) {
           // A response that is not ok ends in onFail, as a transport error does.
           if(response.isOk()) {
               // Strings are stored before onSuccess, so the handler can read this response's
               // strings from the controller.
               CpsController.getInstance().setStrings(response.getStrings());
               onSuccess(response);
           } else {
               onFail();
           }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w(TAG, "error reponse " + error.getMessage());
        onFail();
    }

    public abstract void onSuccess(T response);

    public abstract void onFail();
}
