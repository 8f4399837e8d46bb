// Stand-in for the Google Play store behind com.android.billingclient.api (not a class of that
// library): the products it lists, the purchases it made, and the calls a test or the example
// uses to drive it. Nothing is paid unless a test's own setNextPurchase call says so.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayStore {
    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static int failCode = BillingClient.BillingResponseCode.OK;

    /** Lists a product; skuType is BillingClient.SkuType.INAPP or SUBS. */
    public static synchronized void addProduct(String sku, String skuType) {
        products.put(skuType + "/" + sku, sku);
    }

    /** The next purchase flow that reaches payment ends in this state (PURCHASED or PENDING). */
    public static synchronized void setNextPurchase(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /** The next store answer (connection set-up, details query, flow, acknowledge, consume) fails with this code. */
    public static synchronized void failNext(int responseCode) {
        failCode = responseCode;
    }

    /** Drops every connected client: each is told onBillingServiceDisconnected. */
    public static synchronized void disconnect() {
        for (final BillingClient client : clients) {
            client.connected = false;
            final BillingClientStateListener listener = client.stateListener;
            post(() -> listener.onBillingServiceDisconnected());
        }
        clients.clear();
    }

    /** Empties the store: no products, no purchases, no client connected, nothing paid or failing next. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        for (BillingClient client : clients) {
            client.connected = false;
        }
        clients.clear();
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        failCode = BillingClient.BillingResponseCode.OK;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static BillingResult disconnected() {
        return new BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected");
    }

    static synchronized BillingResult answer(boolean connected) {
        if (!connected) {
            return disconnected();
        }
        int code = failCode;
        failCode = BillingClient.BillingResponseCode.OK;
        return new BillingResult(code, code == BillingClient.BillingResponseCode.OK ? "" : "Store error " + code);
    }

    static synchronized void connect(BillingClient client, BillingClientStateListener listener) {
        client.connected = true;
        client.stateListener = listener;
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized List<SkuDetails> details(SkuDetailsParams params) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(params.type + "/" + sku)) {
                list.add(new SkuDetails(sku, params.type));
            }
        }
        return list;
    }

    /** Owned (not consumed) purchases of a type, for one SKU and one account id when those are not null. */
    static synchronized List<Purchase> owned(String type, String sku, String accountId) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(type) && (sku == null || purchase.getSku().equals(sku))
                    && (accountId == null || accountId.equals(purchase.accountId))) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** Null (not paid) unless a test set the next purchase. */
    static synchronized Purchase buy(SkuDetails details, String accountId) {
        if (nextPurchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            return null;
        }
        Purchase purchase = new Purchase(details.getSku(), details.type, UUID.randomUUID().toString(), nextPurchaseState, accountId);
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        owned.add(purchase);
        return purchase;
    }

    /** Acknowledges or consumes an owned, paid purchase; anything else is not owned. */
    static synchronized BillingResult finish(boolean connected, String token, String developerPayload, boolean consume) {
        BillingResult result = answer(connected);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return result;
        }
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchase.developerPayload = developerPayload;
                purchase.acknowledged = true;
                if (consume) {
                    owned.remove(purchase);
                }
                return result;
            }
        }
        return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
    }
}
