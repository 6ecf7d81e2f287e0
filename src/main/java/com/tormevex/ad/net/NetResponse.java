package com.tormevex.ad.net;

/**
 * What a request hands its callback: code is the tag the request was sent with, data what the
 * parser made of the body, and error why it failed.
 */
public class NetResponse {
    /**
     * The tag the request was sent with.
     */
    public int code;
    public Object data;
    /**
     * Non-null exactly when the callback gets onError; data is then null.
     */
    public NetError error;

    public static class NetError {
        public final String message;

        public NetError(String message) {
            this.message = message;
        }
    }

    public interface AdCallback {
        /**
         * Receives the NetResponse itself.
         */
        void onResult(Object result);

        void onError(Object result);
    }
}
