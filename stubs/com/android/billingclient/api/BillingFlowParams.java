// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Read from package fields; the library's class gives getSkuDetails(), getAccountId() and
     * getDeveloperId() instead.
     */
    final SkuDetails skuDetails;
    final String accountId;
    final String developerId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String developerId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.developerId = developerId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String developerId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            this.developerId = developerId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, accountId, developerId);
        }
    }
}
