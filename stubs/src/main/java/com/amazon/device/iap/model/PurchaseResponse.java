// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

public record PurchaseResponse(Receipt getReceipt, UserData getUserData) {
    /**
     * No INVALID_SKU or ALREADY_PURCHASED, unlike the SDK.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    public RequestStatus getRequestStatus() {
        return getReceipt != null ? RequestStatus.SUCCESSFUL : RequestStatus.FAILED;
    }
}
