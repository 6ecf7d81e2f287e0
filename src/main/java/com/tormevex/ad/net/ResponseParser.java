package com.tormevex.ad.net;

/**
 * Turns a response body into the data a NetResponse carries.
 */
public interface ResponseParser {
    /**
     * Runs on a background thread; whatever it throws reaches the callback as a NetError.
     */
    Object parse(String body) throws Exception;
}
