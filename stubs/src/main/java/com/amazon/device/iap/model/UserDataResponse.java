// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

public record UserDataResponse(UserData getUserData) {
    /**
     * No NOT_SUPPORTED status, unlike the SDK.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    public RequestStatus getRequestStatus() {
        return getUserData != null ? RequestStatus.SUCCESSFUL : RequestStatus.FAILED;
    }
}
