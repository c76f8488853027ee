// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

/**
 * No icon URL or subscription period, unlike the SDK.
 */
public record Product(String getSku, ProductType getProductType, String getPrice, String getTitle, String getDescription) {
}
