/*
 * Sets the static salt, makes an e, casts the result of its a() to i, calls its two-argument a
 * with the signature and a new k, then returns that i's y.
 */
package com.fyber.inneractive.sdk.i;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.k;

/**
 * Builds one request: args are the signature and, optionally, the custom salt.
 */
public class RequestExample {
    static String build(String signature, String salt) throws Exception {
        // The salt is static, so each call replaces whatever the previous call left.
        IAConfigManager.customSalt = salt;
        e builder = new e();
        i request = (i) builder.a();
        builder.a(signature, new k());
        return request.y;
    }

    public static void main(String[] args) throws Exception {
        // Missing arguments become null; with neither given, eTest expects y to be null.
        System.out.println("y = " + build(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null));
    }
}
