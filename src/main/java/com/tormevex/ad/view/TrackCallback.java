package com.tormevex.ad.view;

import com.tormevex.ad.net.ResponseParser;

/**
 * The parser of a tracking ping, whose body is not used.
 */
public class TrackCallback implements ResponseParser {

    @Override
    public Object parse(String body) {
        // Null, because nothing is read from a tracking answer.
        return null;
    }
}
