// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

/** A product the stand-in store lists; made only by the store's answer to a query. */
public class ProductDetail {
    private final String productId;
    final String type;

    ProductDetail(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }
}
