/*
 * Every callback carries the same status pair and JSON, which lets each HoustonRequest subclass
 * bind one of these methods, by method reference, as its OnHoustonResponseListener.
 */
package com.calranor.orion.monetisationcore;

/**
 * The game engine's receiver of every result: the status ordinal and name, and the JSON, "" on
 * failure.
 */
public interface MonetisationEvents {
    /**
     * status is 0 for success and 1 for failure, matching the ordinals HoustonRequest sends; the
     * tests assert the same numbers for the Amazon callbacks.
     */
    void OnInitialisedListener(int status, String statusName, String json);

    void OnInventoryReceivedListener(int status, String statusName, String json);

    void OnProductPurchasedListener(int status, String statusName, String json);

    void OnPurchasesListener(int status, String statusName, String json);

    void OnPendingPurchasesListener(int status, String statusName, String json);

    void OnPurchaseCompletedListener(int status, String statusName, String json);

    void OnTransactionFinishedListener(int status, String statusName, String json);

    /**
     * purchaseId comes third; the tests expect the consumed id there on success and "" when that
     * id was already consumed.
     */
    void OnProductConsumedListener(int status, String statusName, String purchaseId, String json);

    void OnPurchaseValidatedListener(int status, String statusName, String json);

    void OnDynamicStorePacksListener(int status, String statusName, String json);

    void OnDynamicStoreFeedListener(int status, String statusName, String json);

    void OnActiveSubscriptionsListener(int status, String statusName, String json);

    void OnCodashopPendingTransactionsListener(int status, String statusName, String json);

    void OnCodashopTransactionConsumedListener(int status, String statusName, String json);

    void OnCodashopPurchaseSimulatedListener(int status, String statusName, String json);
}
