/*
 * Renders a purchase receipt, plus the buyer's user data when known, as the JSON object the engine
 * receives; its receiptId is the id later passed to complete, consume or acknowledge.
 */
package com.calranor.orion.monetisationcore.transaction;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.calranor.orion.monetisationcore.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonTransaction {
    private final Receipt receipt;
    private final UserData userData;

    public AmazonTransaction(Receipt _receipt, UserData _userData) {
        receipt = _receipt;
        userData = _userData;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receipt.getReceiptId());
            json.put("sku", receipt.getSku());
            json.put("productType", String.valueOf(receipt.getProductType()));
            // Written as epoch milliseconds; a receipt without a date throws NullPointerException,
            // which the catch below does not cover.
            json.put("purchaseDate", receipt.getPurchaseDate().getTime());
            // With no user data, as when nobody is signed in, the user fields are omitted rather
            // than set to null.
            if (userData != null) {
                json.put("userId", userData.getUserId());
                json.put("marketplace", userData.getMarketplace());
            }
        } catch (JSONException e) {
            Utils.LogWarning("[AmazonTransaction] " + e);
        }
        return json;
    }
}
