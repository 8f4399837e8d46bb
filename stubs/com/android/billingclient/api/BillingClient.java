// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
// It talks to the in-process PlayStore; answers come on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    /**
     * A subset of the library's response codes, with the same values.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    BillingClientStateListener stateListener;
    boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the library's builder keeps it, and its build() throws when
     * none was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener and enablePendingPurchases() are required");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult result = PlayStore.answer(true);
        PlayStore.post(() -> {
            if (result.getResponseCode() == BillingResponseCode.OK) {
                PlayStore.connect(this, listener);
            }
            listener.onBillingSetupFinished(result);
        });
    }

    /** Reads the owned purchases on the device: no store call, so PlayStore.failNext does not touch it. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(PlayStore.disconnected(), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), PlayStore.owned(skuType, null, null));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // A null or empty type is not checked here; the library answers such a query with
        // DEVELOPER_ERROR.
        final BillingResult result = PlayStore.answer(connected);
        final List<SkuDetails> details = result.getResponseCode() == BillingResponseCode.OK ? PlayStore.details(params) : null;
        PlayStore.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    /**
     * Opens the flow. It ends in the user's cancel unless a test set the next purchase with
     * PlayStore.setNextPurchase; an item the device still owns ends as ITEM_ALREADY_OWNED with the
     * owned purchases made under this account id.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = PlayStore.answer(connected);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            return result;
        }
        final SkuDetails details = params.skuDetails;
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (!PlayStore.owned(details.type, details.getSku(), null).isEmpty()) {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            purchases = PlayStore.owned(details.type, details.getSku(), params.accountId);
        } else {
            Purchase purchase = PlayStore.buy(details, params.accountId);
            if (purchase == null) {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled: not paid");
                purchases = null;
            } else {
                outcome = new BillingResult(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            }
        }
        PlayStore.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = PlayStore.finish(connected, params.purchaseToken, params.developerPayload, false);
        PlayStore.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = PlayStore.finish(connected, params.purchaseToken, params.developerPayload, true);
        PlayStore.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }
}
