/*
 * Digests a string's UTF-8 bytes and returns lowercase hex; the one-argument a fixes SHA-256.
 */
package com.fyber.inneractive.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class x {
    public static class e {
        /** Encodes a value as the hex of its one-way digest under the given algorithm. */
        public static String a(String value, String algorithm) {
            try {
                // HexFormat writes two digits per byte, so SHA-256 yields 64 characters; a null
                // value throws NullPointerException.
                return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8)));
            } catch (NoSuchAlgorithmException ex) {
                // Wraps the checked exception so callers need no throws clause.
                throw new IllegalStateException(ex);
            }
        }

        public static String a(String signature) {
            return a(signature, "SHA-256");
        }
    }
}
