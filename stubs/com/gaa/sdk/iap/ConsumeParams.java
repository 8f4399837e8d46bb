// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

public class ConsumeParams {
    final PurchaseData purchaseData;
    final String developerPayload;

    private ConsumeParams(PurchaseData purchaseData, String developerPayload) {
        this.purchaseData = purchaseData;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PurchaseData purchaseData;
        private String developerPayload;

        public Builder setPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseData, developerPayload);
        }
    }
}
