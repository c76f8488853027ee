/*
 * Posts the game key, user, product, price and currency code to /codashop/simulate, answered
 * through OnCodashopPurchaseSimulatedListener; price stays a string, and HoustonServer echoes the
 * body with a new transactionId added.
 */
package com.calranor.orion.monetisationcore.codashop;

import com.calranor.orion.monetisationcore.MonetisationEvents;
import com.calranor.orion.monetisationcore.houston.HoustonRequest;

public class HoustonCodashopSimulatePurchase extends HoustonRequest {
    public HoustonCodashopSimulatePurchase(String gameKey, String userId, String productId, String price, String priceCurrencyCode, MonetisationEvents monetisationEvents) {
        super("/codashop/simulate", monetisationEvents::OnCodashopPurchaseSimulatedListener);
        put("gameKey", gameKey);
        put("userId", userId);
        put("productId", productId);
        put("price", price);
        put("priceCurrencyCode", priceCurrencyCode);
    }
}
