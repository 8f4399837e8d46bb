// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
package com.android.billingclient.api;

/** A product the stand-in store lists; made only by the store's answer to a query. */
public class SkuDetails {
    private final String sku;
    final String type;

    /**
     * Package-private here; the library's constructor is public and parses the store's JSON.
     */
    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}
