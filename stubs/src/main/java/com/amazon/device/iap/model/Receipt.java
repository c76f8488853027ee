// Stand-in for the Amazon In-App Purchasing SDK: see PurchasingService.
package com.amazon.device.iap.model;

import java.util.Date;

/**
 * No cancel date or canceled flag, unlike the SDK.
 */
public record Receipt(String getReceiptId, String getSku, ProductType getProductType, Date getPurchaseDate) {
}
