/*
 * Joins Volley's success and error listeners so one object receives both outcomes.
 */
package com.raltatia.photon.remote;

import com.android.volley.Response;

public interface RequestListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
