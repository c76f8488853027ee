/*
 * Operations return void, except the three boolean checks, so callers pair each call with the
 * callback it triggers. The tests call initialise first, and finalise turns isInitialised back to
 * false.
 */
package com.calranor.orion.monetisationcore.billing;

import android.app.Activity;

import java.util.List;

/**
 * What the game engine calls on a billing service. Results arrive through the
 * MonetisationEvents that the service was built with.
 */
public interface IBillingService {
    /**
     * Calling it again replaces the game id; the tests switch to game 2 this way, and later
     * dynamic-store requests use it.
     */
    void initialise(Activity activity, int _GameId, String _languageCode, boolean requestDynamicStoreProducts);

    void finalise();

    boolean isInitialised();

    boolean isStoreAvailable();

    void queryInventory(List<String> productIdList);

    /**
     * The tests expect failure when unpaid, or when the SKU was not queried first.
     */
    void purchaseProduct(String productId);

    void checkProductOwnership(String shortProductIdentifier);

    void queryPurchases();

    void queryPendingPurchases();

    /**
     * Completing, consuming and acknowledging each succeed once per purchase id; the tests expect
     * status 1 on a repeat.
     */
    void completePurchase(String purchaseId, boolean isConsumable);

    void consumePurchase(String purchaseId);

    void acknowledgePurchase(String purchaseId);

    boolean isSubscriptionSupported();

    void purchaseProductWithOffer(String productId, String offerToken);

    void updateSubscription(String sku, String offerToken, String oldPurchaseToken, int replacementMode);

    void showSubscriptionInAppMessage();

    void validatePurchase(String sku, String signature, String originalJson, String publicKey);

    void validatePurchaseV2(String sku, String receipt, String publicKey, String signature, String forwardedFor, String metadata);

    void getProductsDynamicStore();

    void getFeedDynamicStore();

    /**
     * getActiveSubscriptions sends this name; before it is set the tests get an empty list.
     */
    void setApplicationUsername(String _applicationUsername);

    void getActiveSubscriptions();

    void codashopGetPendingTransactions(String codashopGameKey, String codashopUserId);

    void codashopConsumeTransaction(String codashopGameKey, String codashopUserId, String transactionId);

    void codashopSimulatePurchase(String codashopGameKey, String codashopUserId, String productId, String price, String priceCurrencyCode);
}
