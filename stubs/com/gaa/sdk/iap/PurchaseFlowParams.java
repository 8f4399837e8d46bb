// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    final String productId;
    final String productName;
    final String productType;
    final String developerPayload;
    final String gameUserId;

    private PurchaseFlowParams(Builder b) {
        productId = b.productId;
        productName = b.productName;
        productType = b.productType;
        developerPayload = b.developerPayload;
        gameUserId = b.gameUserId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String productName;
        private String productType;
        private String developerPayload;
        private String gameUserId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
