/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the digest as lower-case hex, two
 * characters per byte.
 */
package com.dradenix.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex.
 */
public class MD5Util {

    public static String encryptToMD5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bytes (a digest) as lower-case hex.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte still gives two digits, e.g. -1 formats as ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
