/*
 * Mutable holder for the four settings RequestFactory reads: base URL, OkHttpClient, secret
 * storage and client version. Each setter returns the same instance for chaining, and nothing is
 * validated, so a field never set is still null when the factory's constructor reads it.
 */
package de.brirera.truefalsequiz.api.request;

import com.squareup.okhttp.OkHttpClient;

import de.brirera.truefalsequiz.app.SecretStorage;

public final class RequestFactoryParameters {

    private String baseUrl;

    /**
     * RequestFactory uses this client twice: for the queue's HTTP stack and for picture uploads.
     */
    private OkHttpClient client;

    private SecretStorage secretStorage;

    private String clientVersion;

    public RequestFactoryParameters setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public RequestFactoryParameters setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RequestFactoryParameters setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public RequestFactoryParameters setSecretStorage(SecretStorage secretStorage) {
        this.secretStorage = secretStorage;
        return this;
    }

    public SecretStorage getSecretStorage() {
        return secretStorage;
    }

}
