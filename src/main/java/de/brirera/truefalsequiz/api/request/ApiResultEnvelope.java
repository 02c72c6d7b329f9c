package de.brirera.truefalsequiz.api.request;

/**
 * The server's answer to every API call: success flag, the data on success, the error on failure.
 */
public class ApiResultEnvelope<T> {

    private boolean success;
    private T data;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

    }

}
