/*
 * Computes MD5 digests of strings and files and writes them as 32 lower-case hex characters. Each
 * call gets its own MessageDigest from newDigest, so calls share no state and may run at the same
 * time.
 */
package com.ixrorel.basic.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

    public static String encode(String text) {
        MessageDigest digest = newDigest();
        // String.valueOf turns a null text into "null", so null hashes those four characters
        // instead of throwing.
        return toHex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return the digest of the file's bytes, or null when it can't be read
     */
    public static String file(String path) {
        MessageDigest digest = newDigest();
        // Reads in 8 KB chunks, so memory stays the same for large files, and try-with-resources
        // closes the stream even when a read fails.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0 to 255, e.g. -1 becomes ff, and %02x
            // pads 10 to 0a.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
