/*
 * Abstract base holding only a protected reference a of type h.
 */
package com.fyber.inneractive.sdk.i;

public abstract class d {
    protected h a;
}
