/*
 * Lets Volley's URL-connection stack send its requests through OkHttp by opening each connection
 * with an OkHttp URL factory instead of the platform's own connection.
 */
package de.brirera.truefalsequiz.api.request;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley HTTP stack whose connections are opened through OkHttp.
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory urlFactory;

    public OkHttpStack() {
        // Without an argument, each stack gets its own new OkHttp client.
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        this.urlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Volley's request handling stays the same; only the connection object comes from OkHttp.
        return urlFactory.open(url);
    }

}
