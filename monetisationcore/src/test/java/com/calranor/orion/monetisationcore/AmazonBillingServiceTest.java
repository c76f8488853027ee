/*
 * Runs AmazonBillingService under Robolectric against an in-process HoustonServer, checking each
 * callback's status, 0 for success and 1 for failure, and its JSON. setUp gives every test one
 * shared server, the test catalogue, the default user, unpaid purchases and a fresh initialise for
 * game 1; receipts held by the purchasing classes and the server's maps still carry over between
 * tests.
 */
package com.calranor.orion.monetisationcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.calranor.orion.monetisationcore.billing.AmazonBillingService;

import houston.HoustonServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBillingServiceTest {
    /**
     * Static, so one server on a free port (port 0) serves the whole class; its subscriptions and
     * pending Codashop transactions persist from test to test.
     */
    private static HoustonServer houston;
    private final RecordedEvents recorded = new RecordedEvents();
    private final AmazonBillingService service = new AmazonBillingService(recorded.events);
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void setUp() throws Exception {
        if (houston == null)
            houston = new HoustonServer(0, null);
        System.setProperty("houston.url", "http://localhost:" + houston.getPort());
        System.setProperty("amazon.iap.catalogue", "src/test/resources/catalogue.json");
        // Restores the default signed-in user after a test that set it to "".
        System.clearProperty("amazon.iap.userId");
        // paid is static, so a paying test must not leak into the next.
        PurchasingService.paid = false;
        // This queues an OnInitialisedListener call in every test; await skips callbacks of other
        // names, so tests that ignore it still work.
        service.initialise(activity, 1, "en", false);
    }

    /**
     * Returns the last argument, the JSON, which also fits OnProductConsumedListener, whose JSON
     * follows the purchase id.
     */
    private String answer(String callback, int status) throws InterruptedException {
        Object[] args = recorded.await(callback);
        assertEquals(status, args[0]);
        return (String) args[args.length - 1];
    }

    @Test
    public void initialisedEvenWhenUserDataFails() throws Exception {
        answer("OnInitialisedListener", 0);
        // An empty user id means no user data; initialise then reports 1 yet still counts as
        // initialised.
        System.setProperty("amazon.iap.userId", "");
        service.initialise(activity, 1, "en", false);
        answer("OnInitialisedListener", 1);
        assertTrue(service.isInitialised());
        service.finalise();
        assertFalse(service.isInitialised());
    }

    @Test
    public void inventoryHoldsTheCataloguedSkusOnly() throws Exception {
        // Two copies of one SKU and an unknown SKU yield a single product: duplicates merge and
        // unknown SKUs drop out.
        service.queryInventory(List.of("gems_small", "gems_small", "unknown"));
        assertEquals(1, new JSONArray(answer("OnInventoryReceivedListener", 0)).length());
        service.queryInventory(List.of("unknown"));
        assertEquals("[]", answer("OnInventoryReceivedListener", 0));
        // An unreadable catalogue fails the lookup, reaching the engine as status 1 and "".
        System.setProperty("amazon.iap.catalogue", "missing.json");
        service.queryInventory(List.of("gems_small"));
        assertEquals("", answer("OnInventoryReceivedListener", 1));
    }

    @Test
    public void purchaseFailsUnpaidOrWithoutQueryingTheSku() throws Exception {
        service.queryInventory(List.of("gems_small"));
        // Unpaid, the store returns no receipt, so the purchase fails even though the SKU was
        // queried.
        service.purchaseProduct("gems_small");
        assertEquals("", answer("OnProductPurchasedListener", 1));
        PurchasingService.paid = true;
        // Paid now, but no_ads was not queried in this test, and the purchase still fails.
        service.purchaseProduct("no_ads");
        assertEquals("", answer("OnProductPurchasedListener", 1));
    }

    @Test
    public void paidPurchasesAreListedThenCompletedConsumedOrAcknowledgedOnce() throws Exception {
        PurchasingService.paid = true;
        service.queryInventory(List.of("gems_small"));
        String[] ids = new String[3];
        // Three buys of one consumable give three receipt ids, each read from the first element of
        // the purchase's JSON array.
        for (int n = 0; n < 3; n++) {
            service.purchaseProduct("gems_small");
            ids[n] = new JSONArray(answer("OnProductPurchasedListener", 0)).getJSONObject(0).getString("receiptId");
        }
        service.queryPendingPurchases();
        assertEquals(3, new JSONArray(answer("OnPendingPurchasesListener", 0)).length());
        service.queryPurchases();
        assertTrue(answer("OnPurchasesListener", 0).contains(ids[2]));
        // Pass 0 expects success with the id in the answer; pass 1 repeats the same calls and
        // expects status 1 without the id, so each finishing call works once per receipt.
        for (int n = 0; n < 2; n++) {
            service.completePurchase(ids[0], true);
            assertEquals(n == 0, answer("OnPurchaseCompletedListener", n).contains(ids[0]));
            service.consumePurchase(ids[1]);
            Object[] consumed = recorded.await("OnProductConsumedListener");
            // Here the id is checked in the purchaseId argument: ids[1] on pass 0, "" on pass 1.
            assertEquals(Arrays.asList(n, n == 0 ? ids[1] : ""), Arrays.asList(consumed[0], consumed[2]));
            service.acknowledgePurchase(ids[2]);
            assertEquals(n == 0, answer("OnTransactionFinishedListener", n).contains(ids[2]));
        }
    }

    @Test
    public void houstonRefusesValidationAndFailsUnreachable() throws Exception {
        // The server has no /validation case, answers 400, and the callback gets status 1 and "".
        service.validatePurchase("gems_small", "signature", "{}", "public-key");
        assertEquals("", answer("OnPurchaseValidatedListener", 1));
        // Port 0 reserves a free port that closes at the end of the block, leaving nothing
        // listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("houston.url", "http://localhost:" + closed.getLocalPort());
        }
        service.getActiveSubscriptions();
        assertEquals("", answer("OnActiveSubscriptionsListener", 1));
    }

    @Test
    public void dynamicStoreAnswersForKnownGamesOnly() throws Exception {
        service.getProductsDynamicStore();
        assertTrue(answer("OnDynamicStorePacksListener", 0).contains("gems_small"));
        service.getFeedDynamicStore();
        assertTrue(answer("OnDynamicStoreFeedListener", 0).contains("winter_sale"));
        // Game 2 has no entry in the server's store, so its lookup throws and it answers 400.
        service.initialise(activity, 2, "en", false);
        service.getProductsDynamicStore();
        assertEquals("", answer("OnDynamicStorePacksListener", 1));
    }

    @Test
    public void activeSubscriptionsAreTheUsers() throws Exception {
        // Seeds the server's public map directly; the entry outlives this test.
        houston.subscriptions.put("player", new JSONArray().put("vip"));
        service.getActiveSubscriptions();
        // No username is set yet, so the server finds no entry and returns [].
        assertEquals("[]", answer("OnActiveSubscriptionsListener", 0));
        service.setApplicationUsername("player");
        service.getActiveSubscriptions();
        assertEquals("[\"vip\"]", answer("OnActiveSubscriptionsListener", 0));
    }

    @Test
    public void codashopTransactionIsPendingUntilConsumedOnce() throws Exception {
        service.codashopSimulatePurchase("key", "player", "gems_small", "0.99", "USD");
        String id = new JSONObject(answer("OnCodashopPurchaseSimulatedListener", 0)).getString("transactionId");
        service.codashopGetPendingTransactions("key", "player");
        assertTrue(answer("OnCodashopPendingTransactionsListener", 0).contains(id));
        service.codashopConsumeTransaction("key", "player", id);
        answer("OnCodashopTransactionConsumedListener", 0);
        // The first consume removed the id, so the server answers 400 and the callback reports 1.
        service.codashopConsumeTransaction("key", "player", id);
        assertEquals("", answer("OnCodashopTransactionConsumedListener", 1));
    }
}
