/*
 * Sends the signature, original JSON, price, username, public key and platform to /validation,
 * answered through OnPurchaseValidatedListener; HoustonServer has no /validation case, so in the
 * tests this always reports status 1 with "".
 */
package com.calranor.orion.monetisationcore.houston;

import com.calranor.orion.monetisationcore.MonetisationEvents;

/**
 * Asks Houston whether it accepts a purchase: the game's licence check.
 */
public class HoustonValidation extends HoustonRequest {
    public HoustonValidation(String signature, String originalJson, String price, String username, String publicKey, MonetisationEvents monetisationEvents, String platform) {
        super("/validation", monetisationEvents::OnPurchaseValidatedListener);
        put("signature", signature);
        put("originalJson", originalJson);
        put("price", price);
        put("username", username);
        put("publicKey", publicKey);
        put("platform", platform);
    }
}
