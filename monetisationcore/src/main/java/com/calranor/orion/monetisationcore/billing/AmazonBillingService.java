/*
 * Adapts the Amazon in-app purchasing SDK's static PurchasingService calls to IBillingService.
 * Requests go out at once, and their answers arrive later on the listener registered in
 * initialise. That listener caches products and receipts in two tables and reports each result to
 * MonetisationEvents as a status ordinal, a status name and a JSON payload. Buying needs a product
 * cached by queryInventory, and completing, consuming or acknowledging needs a receipt cached by a
 * purchase or purchase-updates response. Houston and Codashop requests run as Runnables on one
 * background thread, in the order they were submitted.
 */
package com.calranor.orion.monetisationcore.billing;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.calranor.orion.monetisationcore.MonetisationEvents;
import com.calranor.orion.monetisationcore.Utils;
import com.calranor.orion.monetisationcore.codashop.HoustonCodashopConsume;
import com.calranor.orion.monetisationcore.codashop.HoustonCodashopSimulatePurchase;
import com.calranor.orion.monetisationcore.codashop.HoustonCodashopTransactions;
import com.calranor.orion.monetisationcore.houston.HoustonDynamicStore;
import com.calranor.orion.monetisationcore.houston.HoustonSubscription;
import com.calranor.orion.monetisationcore.houston.HoustonValidation;
import com.calranor.orion.monetisationcore.product.AmazonProduct;
import com.calranor.orion.monetisationcore.transaction.AmazonTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Wrapper class that implements the main capabilities for Amazon billing
 */
public class AmazonBillingService implements IBillingService {
    /**
     * Both purchase queries are answered through onPurchaseUpdatesResponse, so this records which
     * query was sent last and picks the event that response fires.
     */
    private enum QueryPurchaseType {
        All,
        Pending
    }

    /**
     * Used for results decided locally, without an SDK response; its ordinal and name fill the
     * same two event arguments as SDK statuses, so FAILED gives 1 and "FAILED".
     */
    private enum AmazonRequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private Activity mainActivity;
    /**
     * False from initialise until the user data response arrives, then true whatever that
     * response's status was.
     */
    private boolean initialised;
    /**
     * Keyed by SKU; replaced wholesale on each successful product data response and read by
     * purchaseProduct and validatePurchase.
     */
    private Hashtable<String, AmazonProduct> availableProducts = new Hashtable<>();
    /**
     * Keyed by receipt id; an entry lives from a purchase or purchase-updates response until
     * completePurchase, consumePurchase or acknowledgePurchase removes it.
     */
    private Hashtable<String, Receipt> availablePurchases = new Hashtable<>();
    /**
     * Set only by a successful user data response, so it stays null if that request failed; it is
     * attached to transactions built when purchases are finished.
     */
    private UserData userData;
    private QueryPurchaseType queryPurchaseType;
    /**
     * Null until setApplicationUsername is called; it is read when the validation and subscription
     * tasks are built.
     */
    private String applicationUsername;
    private int houstonGameId;
    private String languageCode;
    private MonetisationEvents monetisationEvents;
    /**
     * One worker thread, so Houston and Codashop calls leave the caller's thread free and run
     * strictly one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each callback checks the response status, updates the cached state only on SUCCESSFUL, and
     * then fires one event whatever the status was; the JSON argument is "" when the status is not
     * SUCCESSFUL.
     */
    private PurchasingListener getPurchaseListener() {
        return new PurchasingListener() {
            @Override
            public void onUserDataResponse(UserDataResponse userDataResponse) {
                // isInitialised therefore means an answer came back, not that it succeeded;
                // callers learn the outcome from the forwarded status.
                Utils.Log("[onUserDataResponse] requestStatus: " + userDataResponse.getRequestStatus());

                // 1) Check that the call was successful
                if (userDataResponse.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
                    userData = userDataResponse.getUserData();
                }

                // 2) Set our internal state and callback
                initialised = true;
                monetisationEvents.OnInitialisedListener(userDataResponse.getRequestStatus().ordinal(), userDataResponse.getRequestStatus().name(), "");
            }

            @Override
            public void onProductDataResponse(ProductDataResponse productDataResponse) {
                Utils.Log("[onProductDataResponse] requestStatus: " + productDataResponse.getRequestStatus());

                // 1) Check that the call was successful
                String productsJson = "";
                if (productDataResponse.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                    // 2) Store our products internally
                    availableProducts.clear();
                    // The response map's keys are SKUs, so they become the table's keys and the
                    // lookup keys for purchaseProduct.
                    for (Map.Entry<String, Product> productEntry : productDataResponse.getProductData().entrySet()) {
                        Utils.Log("[Product] JSON: " + productEntry.getKey());
                        if (!availableProducts.containsKey(productEntry.getKey()))
                            availableProducts.put(productEntry.getKey(), new AmazonProduct(productEntry.getValue()));
                    }

                    // The JSON array follows the Hashtable's iteration order, not the order in
                    // which ids were requested.
                    productsJson = ConvertProductsToJsonString(getAvailableProducts());
                }

                // 3) Return our callback
                monetisationEvents.OnInventoryReceivedListener(productDataResponse.getRequestStatus().ordinal(), productDataResponse.getRequestStatus().name(), productsJson);
            }

            @Override
            public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
                // On success the receipt is cached under its id, replacing any entry with the same
                // id, and returned as a one-element JSON array; any other status sends "".
                Utils.Log("[onPurchaseResponse] requestStatus: " + purchaseResponse.getRequestStatus());

                // 1) Check that the call was successful
                String transactionsJson = "";
                if (purchaseResponse.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                    // 2) Store our transations internally
                    availablePurchases.put(purchaseResponse.getReceipt().getReceiptId(), purchaseResponse.getReceipt());

                    // 3) Return that transaction
                    ArrayList<AmazonTransaction> transactions = new ArrayList<>();
                    // Uses the user data carried by this response rather than the cached userData
                    // field.
                    transactions.add(new AmazonTransaction(purchaseResponse.getReceipt(), purchaseResponse.getUserData()));
                    transactionsJson = ConvertTransactionsToJsonString(transactions);
                }

                // 4) Return our callback
                monetisationEvents.OnProductPurchasedListener(purchaseResponse.getRequestStatus().ordinal(), purchaseResponse.getRequestStatus().name(), transactionsJson);
            }

            @Override
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
                // Unlike a single purchase, an already cached receipt is kept as it is, but every
                // receipt in the response is still reported.
                Utils.Log("[onPurchaseUpdatesResponse] requestStatus: " + purchaseUpdatesResponse.getRequestStatus());
                // 1) Check that the call was successful
                String transactionsJson = "";
                if (purchaseUpdatesResponse.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                    // 3) Return our transactions
                    ArrayList<AmazonTransaction> transactions = new ArrayList<>();
                    for (Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                        // 2) Store our transations internally
                        if (!availablePurchases.containsKey(receipt.getReceiptId()))
                            availablePurchases.put(receipt.getReceiptId(), receipt);

                        // Three receipts in the response give a three-element JSON array, even if
                        // all three were already cached.
                        transactions.add(new AmazonTransaction(receipt, purchaseUpdatesResponse.getUserData()));
                    }
                    transactionsJson = ConvertTransactionsToJsonString(transactions);
                }

                // 4) Return our callback
                switch (queryPurchaseType) {
                    // Reached after queryPurchases, which asks for the full purchase history.
                    case All:
                        monetisationEvents.OnPurchasesListener(purchaseUpdatesResponse.getRequestStatus().ordinal(), purchaseUpdatesResponse.getRequestStatus().name(), transactionsJson);
                        break;

                    // Reached after queryPendingPurchases, which asks only for updates since the
                    // previous request.
                    case Pending:
                        monetisationEvents.OnPendingPurchasesListener(purchaseUpdatesResponse.getRequestStatus().ordinal(), purchaseUpdatesResponse.getRequestStatus().name(), transactionsJson);
                        break;
                }
            }
        };
    }

    /**
     * Every path reports through this events object, so it must not be null while the service is
     * in use.
     */
    public AmazonBillingService(MonetisationEvents _monetisationEvents) {
        monetisationEvents = _monetisationEvents;
    }

    // region Interface Methods
    @Override
    public void initialise(Activity activity, int _GameId, String _languageCode, boolean requestDynamicStoreProducts) {
        // The listener is registered before getUserData is sent so that the response has somewhere
        // to arrive; the answer is what later sets initialised.
        Utils.Log("[initialise] IS_SANDBOX_MODE: " + PurchasingService.IS_SANDBOX_MODE);
        mainActivity = activity;
        houstonGameId = _GameId;
        languageCode = _languageCode;
        PurchasingService.registerListener(activity.getApplicationContext(), getPurchaseListener());
        initialised = false;
        PurchasingService.getUserData();
    }

    @Override
    public void finalise() {
        // Drops the references held here and marks the service uninitialised; no SDK call is made.
        Utils.Log("[finalise] Ending the connection with the billing client API");
        monetisationEvents = null;
        mainActivity = null;
        userData = null;
        availableProducts = null;
        availablePurchases = null;
        initialised = false;
    }

    @Override
    public boolean isInitialised() {
        return initialised;
    }

    @Override
    public boolean isStoreAvailable() {
        // Reports true without asking the SDK.
        return true;
    }

    // region Products
    @Override
    public void queryInventory(List<String> productIdList) {
        // Converting to a set collapses duplicate ids; the answer arrives in
        // onProductDataResponse.
        PurchasingService.getProductData(new HashSet<>(productIdList));
    }

    @Override
    public void purchaseProduct(String productId) {
        // Only SKUs from the last successful inventory response can be bought; any other id fails
        // at once with ordinal 1 and an empty payload.
        if (availableProducts.containsKey(productId)) {
            PurchasingService.purchase(productId);
        } else {
            Utils.LogWarning("Product not found for productId/Sku: " + productId + ". Make sure you call QueryInventory() first.");
            monetisationEvents.OnProductPurchasedListener(AmazonRequestStatus.FAILED.ordinal(), AmazonRequestStatus.FAILED.name(), "");
        }
    }

    @Override
    public void checkProductOwnership(String shortProductIdentifier) {

    }

    /**
     * Returns null for a SKU not in the last inventory response.
     */
    private AmazonProduct getProductBySku(String sku) {
        if (availableProducts.containsKey(sku))
            return availableProducts.get(sku);
        else
            return null;
    }

    private ArrayList<AmazonProduct> getAvailableProducts() {
        // Returns a copy, so later table updates do not change the list being converted.
        return new ArrayList<>(availableProducts.values());
    }
    // endregion Products

    // region Purchases
    @Override
    public void queryPurchases() {
        // The type is set before the request so that the response routes to OnPurchasesListener;
        // true asks the SDK to return purchases from the start. Both queries share this field, so
        // if two are in flight, the one sent later decides the event for both responses.
        queryPurchaseType = QueryPurchaseType.All;
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void queryPendingPurchases() {
        queryPurchaseType = QueryPurchaseType.Pending;
        // false asks only for receipts added since the previous purchase-updates request.
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public void completePurchase(String purchaseId, boolean isConsumable) {
        // The transaction JSON is built before the receipt is removed. Fulfilment is reported to
        // the SDK, and then the event fires, so a second call with the same id finds nothing and
        // fails.
        if (availablePurchases.containsKey(purchaseId)) {
            Receipt receipt = availablePurchases.get(purchaseId);
            AmazonTransaction transaction = new AmazonTransaction(receipt, userData);
            availablePurchases.remove(purchaseId);
            PurchasingService.notifyFulfillment(purchaseId, FulfillmentResult.FULFILLED);
            monetisationEvents.OnPurchaseCompletedListener(AmazonRequestStatus.SUCCESSFUL.ordinal(), AmazonRequestStatus.SUCCESSFUL.name(), transaction.toJson().toString());
        } else {
            Utils.LogWarning("Purchase not found to be completed for transactionId: " + purchaseId);
            monetisationEvents.OnPurchaseCompletedListener(AmazonRequestStatus.FAILED.ordinal(), AmazonRequestStatus.FAILED.name(), "");
        }
    }

    @Override
    public void consumePurchase(String purchaseId) {
        // Follows completePurchase's steps, but the event also carries the purchase id; on failure
        // both the id and the JSON are "".
        if (availablePurchases.containsKey(purchaseId)) {
            Receipt receipt = availablePurchases.get(purchaseId);
            AmazonTransaction transaction = new AmazonTransaction(receipt, userData);
            availablePurchases.remove(purchaseId);
            PurchasingService.notifyFulfillment(purchaseId, FulfillmentResult.FULFILLED);
            monetisationEvents.OnProductConsumedListener(AmazonRequestStatus.SUCCESSFUL.ordinal(), AmazonRequestStatus.SUCCESSFUL.name(), purchaseId, transaction.toJson().toString());
        } else {
            Utils.LogWarning("Purchase not found to be consumed for transactionId: " + purchaseId);
            monetisationEvents.OnProductConsumedListener(AmazonRequestStatus.FAILED.ordinal(), AmazonRequestStatus.FAILED.name(), "", "");
        }
    }

    @Override
    public void acknowledgePurchase(String purchaseId) {
        // Follows completePurchase's steps, but reports through OnTransactionFinishedListener.
        if (availablePurchases.containsKey(purchaseId)) {
            Receipt receipt = availablePurchases.get(purchaseId);
            AmazonTransaction transaction = new AmazonTransaction(receipt, userData);
            availablePurchases.remove(purchaseId);
            PurchasingService.notifyFulfillment(purchaseId, FulfillmentResult.FULFILLED);
            monetisationEvents.OnTransactionFinishedListener(AmazonRequestStatus.SUCCESSFUL.ordinal(), AmazonRequestStatus.SUCCESSFUL.name(), transaction.toJson().toString());
        } else {
            Utils.LogWarning("Purchase not found to be acknowledge for transactionId: " + purchaseId);
            monetisationEvents.OnTransactionFinishedListener(AmazonRequestStatus.FAILED.ordinal(), AmazonRequestStatus.FAILED.name(), "");
        }
    }
    // endregion Purchases

    // region Subscriptions
    @Override
    public boolean isSubscriptionSupported() {
        // Reports true without asking the SDK.
        return true;
    }

    @Override
    public void purchaseProductWithOffer(final String productId, final String offerToken) {

    }

    @Override
    public void updateSubscription(String sku, String offerToken, String oldPurchaseToken, int replacementMode) {

    }

    @Override
    public void showSubscriptionInAppMessage() {

    }
    // endregion Subscriptions

    // region Houston
    @Override
    public void validatePurchase(String sku, String signature, String originalJson, String publicKey) {
        // The price comes from the cached product and is "" when the SKU is not cached. The
        // request runs on the executor with the platform label "amazon", and the task is given the
        // events object so that it can report back.
        String price = "";
        AmazonProduct amazonProduct = getProductBySku(sku);
        if (amazonProduct != null)
            price = amazonProduct.price;

        // Now Houston is licence checking
        executor.execute(new HoustonValidation(signature, originalJson, price, applicationUsername, publicKey, monetisationEvents, "amazon"));
    }

    @Override
    public void validatePurchaseV2(String sku, String receipt, String publicKey, String signature, String forwardedFor, String metadata) {

    }

    @Override
    public void getProductsDynamicStore() {
        // The same task type serves both store calls; only the RequestType argument, Packs here
        // and Feed below, differs.
        executor.execute(new HoustonDynamicStore(houstonGameId, "Amazon", languageCode, monetisationEvents, HoustonDynamicStore.RequestType.Packs));
    }

    @Override
    public void getFeedDynamicStore() {
        executor.execute(new HoustonDynamicStore(houstonGameId, "Amazon", languageCode, monetisationEvents, HoustonDynamicStore.RequestType.Feed));
    }
    // endregion Houston

    // region Horizon
    @Override
    public void setApplicationUsername(String _applicationUsername) {
        // Must be called before validatePurchase or getActiveSubscriptions for them to carry a
        // username, since each task copies the value when it is built.
        applicationUsername = _applicationUsername;
        Utils.Log("setApplicationUsername = " + applicationUsername);
    }

    @Override
    public void getActiveSubscriptions() {
        // Captures the current username and game id now and queries on the background thread.
        executor.execute(new HoustonSubscription(applicationUsername, houstonGameId, "amazon", monetisationEvents));
    }
    // endregion Horizon

    // region Codashop
    @Override
    public void codashopGetPendingTransactions(String codashopGameKey, String codashopUserId) {
        // Codashop calls do not use the Amazon SDK or its cached tables; only this one adds the
        // Houston game id.
        executor.execute(new HoustonCodashopTransactions(codashopGameKey, codashopUserId, houstonGameId, monetisationEvents));
    }

    @Override
    public void codashopConsumeTransaction(String codashopGameKey, String codashopUserId, String transactionId) {
        // The transaction id is passed through as given, without checking it against
        // availablePurchases.
        executor.execute(new HoustonCodashopConsume(codashopGameKey, codashopUserId, transactionId, monetisationEvents));
    }

    @Override
    public void codashopSimulatePurchase(String codashopGameKey, String codashopUserId, String productId, String price, String priceCurrencyCode) {
        // The price and currency code are passed through as strings, without checking them against
        // cached products.
        executor.execute(new HoustonCodashopSimulatePurchase(codashopGameKey, codashopUserId, productId, price, priceCurrencyCode, monetisationEvents));
    }
    // endregion Codashop
    // endregion Interface Methods

    private String ConvertProductsToJsonString(ArrayList<AmazonProduct> products) {
        // An empty product list gives "[]", while an unsuccessful response skips conversion and
        // sends "".
        JSONArray jsonArray = new JSONArray();
        for (AmazonProduct product : products) {
            jsonArray.put(product.toJson());
        }
        return jsonArray.toString();
    }

    private String ConvertTransactionsToJsonString(ArrayList<AmazonTransaction> transactions) {
        // Each transaction's toJson object becomes one array element, so one receipt gives a
        // one-element array.
        JSONArray jsonArray = new JSONArray();
        for (AmazonTransaction transaction : transactions) {
            jsonArray.put(transaction.toJson());
        }
        return jsonArray.toString();
    }
}
