package com.soltador.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the user's purchases and the details of the queried SKUs.
 */
public class Inventory {

    Map<String, SkuDetails> skuMap;
    Map<String, PurchaseResult> purchaseMap;

    public Inventory(Map<String, SkuDetails> skuMap,
            Map<String, PurchaseResult> purchaseMap) {
        // Both maps are kept as given, not copied, so later changes to them show here.
        this.skuMap = skuMap;
        this.purchaseMap = purchaseMap;
    }

    public SkuDetails getSkuDetails(String sku) {
        // Returns null for a SKU that has no entry.
        return skuMap.get(sku);
    }

    public List<PurchaseResult> getAllPurchases() {
        // Returns a new list on each call, so changing it leaves the inventory untouched.
        return new ArrayList<PurchaseResult>(purchaseMap.values());
    }
}
