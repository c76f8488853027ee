/*
 * An empty class; RequestExample passes a new instance to builder e.
 */
package com.fyber.inneractive.sdk.config;

public class k {
}
