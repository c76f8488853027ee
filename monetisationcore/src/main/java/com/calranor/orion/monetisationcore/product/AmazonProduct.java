/*
 * Renders an Amazon product as the JSON object the engine receives; price is read once into a
 * public field, the rest from the product on each toJson call.
 */
package com.calranor.orion.monetisationcore.product;

import com.amazon.device.iap.model.Product;
import com.calranor.orion.monetisationcore.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonProduct {
    private final Product product;
    public final String price;

    public AmazonProduct(Product _product) {
        product = _product;
        price = product.getPrice();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sku", product.getSku());
            // The type goes out as text, not as an ordinal.
            json.put("productType", String.valueOf(product.getProductType()));
            json.put("title", product.getTitle());
            json.put("description", product.getDescription());
            json.put("price", price);
        } catch (JSONException e) {
            Utils.LogWarning("[AmazonProduct] " + e);
        }
        return json;
    }
}
