/*
 * Keeps the custom salt in a mutable static that k() returns unchanged.
 */
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {
    /** The configured custom salt; null when none is configured. */
    public static String customSalt;

    public static String k() {
        return customSalt;
    }
}
