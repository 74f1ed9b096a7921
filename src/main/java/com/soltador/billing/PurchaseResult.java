/*
 * Parses one purchase JSON string in the constructor into fields that the getters return. The raw
 * string is kept so that toString can show it with the item type.
 */
package com.soltador.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the raw purchase JSON with the fields read from it.
 * A purchase state of 0 means purchased.
 */
public class PurchaseResult {

    String itemType;
    String orderId;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String json;

    public PurchaseResult(String itemType, String jsonPurchaseInfo)
            throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        // Malformed text throws JSONException to the caller. A missing key does not throw: opt
        // reads give an empty string or 0, so a missing state reads as purchased.
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
