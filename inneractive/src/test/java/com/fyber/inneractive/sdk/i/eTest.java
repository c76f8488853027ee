/*
 * Pins how y is chosen: a fixed 64-character hex for the signature alone or with an empty salt,
 * the salt's SHA-1 hex whenever a salt is set, even with no signature, and null when neither is
 * given.
 */
package com.fyber.inneractive.sdk.i;

import static com.fyber.inneractive.sdk.i.RequestExample.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fyber.inneractive.sdk.util.j$a;

import org.junit.Test;

public class eTest {
    @Test
    public void signatureAloneIsEncoded() throws Exception {
        String sha256 = "a543997d84f12798350c09bdef2cdb171bf41ed3e4a5f808af2feb0c56263009";
        assertEquals(sha256, build("sig", null));
        assertEquals(sha256, build("sig", ""));
    }

    @Test
    public void saltValueWinsOverSignature() throws Exception {
        assertEquals(j$a.a("salt"), build("sig", "salt"));
        assertEquals(j$a.a("salt"), build(null, "salt"));
    }

    @Test
    public void nullWithoutSignatureOrSalt() throws Exception {
        assertNull(build(null, null));
    }
}
