/*
 * Fills field y on the i made by a(): the signature run through x.e.a, replaced by j$a.a of
 * IAConfigManager.k() when both are non-empty.
 */
package com.fyber.inneractive.sdk.i;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.k;
import com.fyber.inneractive.sdk.util.j$a;
import com.fyber.inneractive.sdk.util.x;

import java.io.IOException;

public final class e
  extends d
{
  public final void a(String signature, k config)
    throws IOException
  {
    String result = null;
    i request = (i)a;
    // With a null signature, y stays null unless the salt path replaces it.
    if (signature != null) {
      result = x.e.a(signature);
    }
    String customSalt = IAConfigManager.k();
    String derived;
    if (!TextUtils.isEmpty(customSalt))
    {
      derived = j$a.a(customSalt);
      // A value derived from the configured salt takes precedence
      if (!TextUtils.isEmpty(derived))
      {
        result = derived;
      }
    }
    request.y = result;
  }
  
  public final h a()
  {
    // Keeps the new i in field a, which a(String, k) later casts back.
    return this.a = new i();
  }
}
