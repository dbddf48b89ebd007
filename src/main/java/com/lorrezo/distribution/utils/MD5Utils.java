/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters and wraps any
 * failure in IllegalStateException.
 */
package com.lorrezo.distribution.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Utils {
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // Signum 1 makes the digest read as positive, and %032x restores the leading zeros
            // BigInteger drops, so a digest starting with byte 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
