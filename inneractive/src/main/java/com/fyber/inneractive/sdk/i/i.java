/*
 * Adds to h one public string y, the value RequestExample returns.
 */
package com.fyber.inneractive.sdk.i;

public class i extends h {
    public String y;
}
