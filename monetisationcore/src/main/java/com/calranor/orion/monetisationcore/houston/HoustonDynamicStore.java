/*
 * Fetches a game's store packs or feed; one RequestType chooses both the path and the callback, so
 * the two always match.
 */
package com.calranor.orion.monetisationcore.houston;

import com.calranor.orion.monetisationcore.MonetisationEvents;

public class HoustonDynamicStore extends HoustonRequest {
    public enum RequestType {
        Packs,
        Feed
    }

    public HoustonDynamicStore(int gameId, String platform, String languageCode, MonetisationEvents monetisationEvents, RequestType requestType) {
        // A null requestType is not Packs, so it selects the feed path and the feed callback.
        super(requestType == RequestType.Packs ? "/dynamicstore/packs" : "/dynamicstore/feed",
                requestType == RequestType.Packs ? monetisationEvents::OnDynamicStorePacksListener : monetisationEvents::OnDynamicStoreFeedListener);
        put("gameId", gameId);
        put("platform", platform);
        put("languageCode", languageCode);
    }
}
