/*
 * Calls every billing operation once against a fresh HoustonServer and the file catalogue,
 * printing each callback through RecordedEvents; it asserts nothing itself and waits only for the
 * two Codashop answers, the first because its transactionId feeds the consume call. The first SKU
 * of -Dskus is the one bought, validated and simulated through Codashop.
 */
package com.calranor.orion.monetisationcore;

import android.app.Activity;

import com.calranor.orion.monetisationcore.billing.AmazonBillingService;
import com.calranor.orion.monetisationcore.billing.IBillingService;

import houston.HoustonServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game engine's part: its events print every callback. -Damazon.iap.catalogue=<file>
 * (default: catalogue.json beside it), -Dskus=<sku,...>: the first is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetisationExample {
    @Test
    public void run() throws Exception {
        HoustonServer houston = new HoustonServer(0, null);
        System.setProperty("houston.url", "http://localhost:" + houston.getPort());
        // An explicit catalogue property is kept; the default path is relative to the working
        // directory.
        if (System.getProperty("amazon.iap.catalogue") == null)
            System.setProperty("amazon.iap.catalogue", "src/test/resources/catalogue.json");
        // split keeps inner empty entries: "a,,b" gives three SKUs, the middle one "".
        String[] skus = System.getProperty("skus", "gems_small,no_ads").split(",");
        RecordedEvents recorded = new RecordedEvents();
        IBillingService billing = new AmazonBillingService(recorded.events);

        billing.initialise(Robolectric.buildActivity(Activity.class).get(), 1, "en", true);
        billing.queryInventory(Arrays.asList(skus));
        // The store stand-in answers unpaid: no receipt to complete, consume or acknowledge.
        billing.purchaseProduct(skus[0]);
        billing.queryPurchases();
        billing.queryPendingPurchases();
        // These callbacks are printed, never awaited, so the run goes on whatever they report.
        billing.completePurchase("", true);
        billing.consumePurchase("");
        billing.acknowledgePurchase("");

        billing.validatePurchase(skus[0], "signature", "{}", "public-key");
        billing.getProductsDynamicStore();
        billing.getFeedDynamicStore();
        // Set before getActiveSubscriptions so that request names player; the fresh server has no
        // subscriptions for it, so the answer is [].
        billing.setApplicationUsername("player");
        billing.getActiveSubscriptions();
        billing.codashopSimulatePurchase("game-key", "player", skus[0], "0.99", "USD");
        // Index 2 is the JSON, after status and name; its transactionId feeds the consume call.
        String simulated = (String) recorded.await("OnCodashopPurchaseSimulatedListener")[2];
        billing.codashopGetPendingTransactions("game-key", "player");
        billing.codashopConsumeTransaction("game-key", "player", new JSONObject(simulated).getString("transactionId"));
        recorded.await("OnCodashopTransactionConsumedListener");

        billing.finalise();
    }
}
