// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
package com.android.billingclient.api;

import java.util.List;

/** A purchase the stand-in store made; only a test's own PlayStore.setNextPurchase call leads to one. */
public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    final String type;
    final String accountId;
    /**
     * No getter reads this flag or the payload below, unlike the library's isAcknowledged() and
     * getDeveloperPayload().
     */
    boolean acknowledged;
    String developerPayload;

    Purchase(String sku, String type, String purchaseToken, int purchaseState, String accountId) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.accountId = accountId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static class PurchasesResult {
        /**
         * No getter gives this result, unlike the library's getBillingResult() and
         * getResponseCode().
         */
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
