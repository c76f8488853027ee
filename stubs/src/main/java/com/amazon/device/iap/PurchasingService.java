// Stand-in for the Amazon In-App Purchasing SDK, which needs the Amazon Appstore app. It answers
// on the calling thread, and unpaid. Its model's records name their components after the getters.
// System properties: amazon.iap.userId ("": nobody signed in), amazon.iap.marketplace and
// amazon.iap.catalogue (a JSON file: per SKU its type, price, title, description).
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import org.json.JSONObject;

public final class PurchasingService {
    /**
     * Fixed true here; the SDK sets it from the environment the app runs in.
     */
    public static final boolean IS_SANDBOX_MODE = true;
    /** Set by tests alone: purchases then succeed. */
    public static boolean paid;
    private static PurchasingListener listener;
    private static final List<Receipt> held = new ArrayList<>(), added = new ArrayList<>();

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static UserData userData() {
        String userId = System.getProperty("amazon.iap.userId", "sandbox-user");
        return userId.isEmpty() ? null : new UserData(userId, System.getProperty("amazon.iap.marketplace", "US"));
    }

    /**
     * Returns nothing here; the SDK's request methods return a RequestId matched against the
     * response.
     */
    public static void getUserData() {
        listener.onUserDataResponse(new UserDataResponse(userData()));
    }

    /** The catalogue's products among the SKUs; null when it can't be read. */
    private static Map<String, Product> catalogue(Set<String> skus) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("amazon.iap.catalogue")))));
            Map<String, Product> products = new HashMap<>();
            for (String sku : skus) {
                JSONObject p = json.optJSONObject(sku);
                if (p != null)
                    products.put(sku, new Product(sku, ProductType.valueOf(p.getString("type")), p.getString("price"), p.getString("title"), p.getString("description")));
            }
            return products;
        } catch (Exception e) {
            return null;
        }
    }

    public static void getProductData(Set<String> skus) {
        listener.onProductDataResponse(new ProductDataResponse(catalogue(skus)));
    }

    public static void purchase(String sku) {
        Map<String, Product> products = paid ? catalogue(Set.of(sku)) : null;
        Receipt receipt = null;
        if (products != null && products.containsKey(sku)) {
            receipt = new Receipt(UUID.randomUUID().toString(), sku, products.get(sku).getProductType(), new Date());
            held.add(receipt);
            added.add(receipt);
        }
        listener.onPurchaseResponse(new PurchaseResponse(receipt, userData()));
    }

    /** All receipts held, or those added since the previous call. */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> receipts = new ArrayList<>(reset ? held : added);
        added.clear();
        listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(receipts, userData()));
    }

    /** A consumable's fulfilled receipt is dropped. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        held.removeIf(r -> r.getReceiptId().equals(receiptId) && r.getProductType() == ProductType.CONSUMABLE);
        added.retainAll(held);
    }
}
