// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

import java.util.Map;

public record ProductDataResponse(Map<String, Product> getProductData) {
    /**
     * No NOT_SUPPORTED status or unavailable SKUs, unlike the SDK.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    public RequestStatus getRequestStatus() {
        return getProductData != null ? RequestStatus.SUCCESSFUL : RequestStatus.FAILED;
    }
}
