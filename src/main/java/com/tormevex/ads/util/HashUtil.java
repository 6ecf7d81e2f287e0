/*
 * Turns text into a fixed-length key; the video cache names its file by the hash of the video URL.
 */
package com.tormevex.ads.util;

import java.security.MessageDigest;

public class HashUtil {

    /**
     * The MD5 digest of the text, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes from sign-extending, so each byte gives
                // exactly two digits.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
