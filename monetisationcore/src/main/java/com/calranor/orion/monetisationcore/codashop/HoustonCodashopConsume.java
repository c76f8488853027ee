/*
 * Posts gameKey, userId and transactionId to /codashop/consume, answered through
 * OnCodashopTransactionConsumedListener; HoustonServer refuses an id it does not hold, so a second
 * consume of one id reports status 1.
 */
package com.calranor.orion.monetisationcore.codashop;

import com.calranor.orion.monetisationcore.MonetisationEvents;
import com.calranor.orion.monetisationcore.houston.HoustonRequest;

public class HoustonCodashopConsume extends HoustonRequest {
    public HoustonCodashopConsume(String gameKey, String userId, String transactionId, MonetisationEvents monetisationEvents) {
        super("/codashop/consume", monetisationEvents::OnCodashopTransactionConsumedListener);
        put("gameKey", gameKey);
        put("userId", userId);
        put("transactionId", transactionId);
    }
}
