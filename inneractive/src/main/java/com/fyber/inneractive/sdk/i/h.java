/*
 * An empty class that i extends to add the string y.
 */
package com.fyber.inneractive.sdk.i;

public class h {
}
