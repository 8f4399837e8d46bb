// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
// It talks to the in-process OneStore; answers come on the main thread.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class PurchaseClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Stored but never read, so purchases get no signature check here; the SDK checks purchase
     * signatures with this key.
     */
    final String base64PublicKey;
    PurchaseClientStateListener stateListener;
    boolean connected;

    private PurchaseClient(PurchasesUpdatedListener listener, String base64PublicKey) {
        purchasesUpdatedListener = listener;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * The context is ignored, because this stub answers from the in-process OneStore and not from
     * the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private String base64PublicKey;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            this.base64PublicKey = base64PublicKey;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener, base64PublicKey);
        }
    }

    public void startConnection(final PurchaseClientStateListener listener) {
        final IapResult result = OneStore.answer(true);
        OneStore.post(() -> {
            if (result.isSuccess()) {
                OneStore.connect(this, listener);
            }
            listener.onSetupFinished(result);
        });
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, final ProductDetailsListener listener) {
        final IapResult result = OneStore.answer(connected);
        final List<ProductDetail> details = result.isSuccess() ? OneStore.details(params) : null;
        OneStore.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /**
     * Opens the purchase screen. It ends in a failed purchase unless a test called
     * OneStore.setNextPurchasePaid; a product still owned (not consumed) ends with code 7 and the
     * owned purchases made for this game user id.
     */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        // No purchase screen opens and the activity is unused. The outcome comes from OneStore
        // alone: a disconnect or failNext code, then code 7 if any user owns the product, else a
        // paid purchase only after setNextPurchasePaid.
        IapResult result = OneStore.answer(connected);
        final IapResult outcome;
        final List<PurchaseData> purchases;
        if (!result.isSuccess()) {
            outcome = result;
            purchases = null;
        } else if (!OneStore.owned(params.productType, params.productId, null).isEmpty()) {
            outcome = new IapResult(OneStore.RESULT_ITEM_ALREADY_OWNED, "Item is already owned");
            purchases = OneStore.owned(params.productType, params.productId, params.gameUserId);
        } else {
            PurchaseData purchase = OneStore.buy(params);
            if (purchase == null) {
                outcome = new IapResult(OneStore.RESULT_ERROR, "Purchase failed: not paid");
                purchases = null;
            } else {
                outcome = new IapResult(OneStore.RESULT_OK, "");
                purchases = Collections.singletonList(purchase);
            }
        }
        OneStore.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener listener) {
        final IapResult result = OneStore.consume(connected, params.purchaseData);
        final PurchaseData purchase = result.isSuccess() ? params.purchaseData : null;
        OneStore.post(() -> listener.onConsumeResponse(result, purchase));
    }

    public void queryPurchasesAsync(String productType, final PurchasesListener listener) {
        final IapResult result = OneStore.answer(connected);
        final List<PurchaseData> purchases = result.isSuccess() ? OneStore.owned(productType, null, null) : null;
        OneStore.post(() -> listener.onPurchasesResponse(result, purchases));
    }
}
