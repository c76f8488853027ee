/*
 * Asks /codashop/transactions for pending transactions, answered through
 * OnCodashopPendingTransactionsListener; gameId goes out as a JSON number, and HoustonServer
 * filters on gameKey and userId only.
 */
package com.calranor.orion.monetisationcore.codashop;

import com.calranor.orion.monetisationcore.MonetisationEvents;
import com.calranor.orion.monetisationcore.houston.HoustonRequest;

public class HoustonCodashopTransactions extends HoustonRequest {
    public HoustonCodashopTransactions(String gameKey, String userId, int gameId, MonetisationEvents monetisationEvents) {
        super("/codashop/transactions", monetisationEvents::OnCodashopPendingTransactionsListener);
        put("gameKey", gameKey);
        put("userId", userId);
        put("gameId", gameId);
    }
}
