/*
 * Wraps a Volley request whose JSON body Gson decodes into the type given by a TypeToken. The
 * result goes to one RequestListener that handles both success and error. Callers set parameters,
 * headers, a Locker and debug logging, then call execute, which locks the Locker and adds the
 * request to its ApiRequestQueue. For GET, getUrl encodes the parameters into the query string,
 * while other methods expose them through getParams. The Locker is unlocked on cancel, error or
 * response.
 */
package com.raltatia.photon.remote;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.raltatia.photon.ui.locker.Locker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest<T> extends Request<T> {

    private static final String TAG = "ApiRequest";

    protected final TypeToken typeToken;
    protected final Gson gson = new Gson();

    private boolean debug;
    private Locker locker;

    /**
     * Starts empty with capacity 0. setParams replaces it, while addParam writes into whichever
     * Parameters is current, including one handed in by a caller.
     */
    private Parameters params = new Parameters(0);
    private Map<String,String> headers = new HashMap<>(1);

    private final RequestListener<T> responseListener;

    private final ApiRequestQueue queue;

    public ApiRequest(int method, String url, TypeToken typeToken, ApiRequestQueue queue, RequestListener<T> responseListener) {
        super(method, url, responseListener);
        this.typeToken = typeToken;
        this.queue = queue;
        this.responseListener = responseListener;
        // GET keeps Volley's default retry policy. Other methods get a 10 second timeout, zero
        // retries and a backoff multiplier of 1, so a POST or PUT is sent once.
        if(method == Method.GET) {
            setRetryPolicy(new DefaultRetryPolicy());
        }
        else {
            setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public ApiRequest<T> setParams(Parameters params) {
        this.params = params;
        return this;
    }

    public ApiRequest<T> addParam(String name, String value) {
        params.add(name, value);
        return this;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if(debug) {
            Log.e(TAG, "network error: ", volleyError);
            if(volleyError.networkResponse != null) {
                try {
                    String response = responseToString(volleyError.networkResponse);
                    Log.d(TAG, "raw response : "  + response);
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, "unsupported encoding", e);
                }
            }
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> response;
        try {
            String responseString = responseToString(networkResponse);
            if (debug) {
                Log.d(TAG, "raw response : "  + responseString);
            }
            // A null result from Gson, as for a body with no JSON value, becomes an error rather
            // than a null success. Malformed JSON and an unsupported charset both become a
            // ParseError.
            T parsedResponse = gson.fromJson(responseString, typeToken.getType());
            if(parsedResponse == null) {
                response = Response.error(new VolleyError("empty server response"));
            }
            else {
                response = Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            response = Response.error(new ParseError(e));
        }
        return response;
    }

    protected String responseToString(NetworkResponse networkResponse) throws UnsupportedEncodingException {
        // Decodes the bytes with the charset named in the Content-Type header. HttpHeaderParser
        // falls back to ISO-8859-1 when none is named.
        return new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
    }

    @Override
    public void cancel() {
        super.cancel();
        if(locker != null) {
            locker.unlock();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The Locker is released before the error listener runs. super.deliverError routes the
        // error to the same responseListener given to the constructor.
        if(locker != null) {
            locker.unlock();
        }
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(T response) {
        if(locker != null) {
            locker.unlock();
        }
        responseListener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams() {
        return params.asMap();
    }

    @Override
    public String getUrl() {
        if(getMethod() == Method.GET) {
            return buildUrlWithGetParams(super.getUrl());
        }
        else {
            return super.getUrl();
        }
    }

    public String getUrlWithoutParams() {
        return super.getUrl();
    }

    private String buildUrlWithGetParams(String url) {
        String paramEncoding = getParamsEncoding();
        StringBuilder encodedParams = new StringBuilder(url).append("?");
        Map<String, String> params = getParams();
        try {
            // Pairs follow HashMap iteration order, so their order in the URL need not match the
            // order they were added.
            for(String name : params.keySet()) {
                encodedParams.append(URLEncoder.encode(name, paramEncoding)).append("=").append(URLEncoder.encode(params.get(name), paramEncoding)).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("could not encode params", e);
        }
        return encodedParams.toString();
    }

    public String getMethodAsString() {
        String method;
        // Names four methods; any other Volley method, such as HEAD, is reported as unknown.
        switch(getMethod()) {
            case Method.GET:
                method = "GET";
                break;
            case Method.POST:
                method = "POST";
                break;
            case Method.PUT:
                method = "PUT";
                break;
            case Method.DELETE:
                method = "DELETE";
                break;
            default:
                method = "unknown";
                break;
        }
        return method;
    }

    public ApiRequest<T> setLocker(Locker locker) {
        this.locker = locker;
        return this;
    }

    public void execute() {
        // Locking comes before queueing so that a response delivered from the queue cannot reach
        // the unlock calls before the lock.
        if(locker != null) {
            locker.lock();
        }
        queue.add(this);
        if(debug) {
            writeToLog();
        }
    }

    public void writeToLog() {
        // For GET the logged URL already carries the encoded parameters, which are then logged
        // again one by one.
        Log.d(TAG, getMethodAsString() + ": " + getUrl());
        try {
            for(String name : getHeaders().keySet()) {
                Log.d(TAG, "header " + name + ": " + getHeaders().get(name));
            }
        } catch (AuthFailureError authFailureError) {
            Log.d(TAG, "could not get header", authFailureError);
        }
        for(String name : getParams().keySet()) {
            Log.d(TAG, "param " + name + ": " + getParams().get(name));
        }
    }
}
