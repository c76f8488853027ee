// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

import java.util.List;

public record PurchaseUpdatesResponse(List<Receipt> getReceipts, UserData getUserData) {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    public RequestStatus getRequestStatus() {
        // Always SUCCESSFUL, with no hasMore paging, unlike the SDK.
        return RequestStatus.SUCCESSFUL;
    }
}
