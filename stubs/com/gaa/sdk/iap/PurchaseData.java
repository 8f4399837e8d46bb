// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

/** A purchase the stand-in store made; only a test's own OneStore.setNextPurchasePaid call leads to one. */
public class PurchaseData {
    final String productId;
    final String type;
    final String purchaseToken;
    final String gameUserId;
    final String developerPayload;

    PurchaseData(String productId, String type, String purchaseToken, String gameUserId, String developerPayload) {
        this.productId = productId;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.gameUserId = gameUserId;
        this.developerPayload = developerPayload;
    }
}
