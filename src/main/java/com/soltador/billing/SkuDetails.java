/*
 * Parses one product listing from its JSON string. optString turns each missing key into an empty
 * string, so only malformed JSON makes the constructor throw JSONException. The raw JSON and the
 * item type passed in are kept, and toString shows the raw JSON.
 */
package com.soltador.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String itemType;
    String title;
    String productId;
    String type;
    String price;
    String description;
    String json;
    String priceCurrencyCode;

    public SkuDetails(String itemType, String jsonSkuDetails)
            throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
        priceCurrencyCode = o.optString("price_currency_code");

    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
