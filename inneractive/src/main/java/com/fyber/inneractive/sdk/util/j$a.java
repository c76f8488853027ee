/*
 * Hashes the salt with SHA-1 through x.e.a, giving 40 lowercase hex characters.
 */
package com.fyber.inneractive.sdk.util;

public class j$a {
    /** Derives a request value from the custom salt: the hex of its SHA-1 digest. */
    public static String a(String salt) {
        return x.e.a(salt, "SHA-1");
    }
}
