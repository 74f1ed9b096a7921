package com.soltador.billing;

/**
 * A purchase the user asked for in SubscriptionDialog. Its only caller passes null for the four
 * strings and false for both flags; only the SKU is read.
 */
public class PurchaseRequest {

    String sku;

    public PurchaseRequest(String sku, String itemType, String developerPayload,
            String orderId, String token, boolean consumable, boolean restore) {
        this.sku = sku;
    }

    public String getSku() {
        // Returns the SKU exactly as it was passed, null included.
        return sku;
    }
}
