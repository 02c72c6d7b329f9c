package de.brirera.truefalsequiz.api.request;

public interface RequestSuccessListener {

    /**
     * Gets the result of successful REST calls.
     * @param data the data field of the received ApiResultEnvelope
     */
    void onResponseSuccess(Object data);

}
