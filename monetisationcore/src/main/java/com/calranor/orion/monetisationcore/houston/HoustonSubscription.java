/*
 * Asks /subscriptions for a user's active subscriptions via OnActiveSubscriptionsListener;
 * HoustonServer returns [] for an unknown or missing username.
 */
package com.calranor.orion.monetisationcore.houston;

import com.calranor.orion.monetisationcore.MonetisationEvents;

public class HoustonSubscription extends HoustonRequest {
    public HoustonSubscription(String username, int gameId, String platform, MonetisationEvents monetisationEvents) {
        super("/subscriptions", monetisationEvents::OnActiveSubscriptionsListener);
        put("username", username);
        put("gameId", gameId);
        put("platform", platform);
    }
}
