// Stand-in for the ONE store service behind com.gaa.sdk.iap (not a class of that SDK): the
// products it lists, the purchases it made, and the calls a test or the example uses to drive it.
// Nothing is paid unless a test's own setNextPurchasePaid call says so.
package com.gaa.sdk.iap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OneStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static final List<PurchaseClient> clients = new ArrayList<>();
    private static boolean nextPaid;
    private static int failCode = RESULT_OK;

    /** Lists a product; productType is "inapp" for one-time products. */
    public static synchronized void addProduct(String productId, String productType) {
        products.put(productType + "/" + productId, productId);
    }

    /** The next purchase flow that reaches payment is paid. */
    public static synchronized void setNextPurchasePaid() {
        nextPaid = true;
    }

    /** The next store answer (connection set-up, product query, flow, consume, purchases query) fails with this code. */
    public static synchronized void failNext(int responseCode) {
        failCode = responseCode;
    }

    /** Drops every connected client: each is told onServiceDisconnected. */
    public static synchronized void disconnect() {
        for (final PurchaseClient client : clients) {
            client.connected = false;
            final PurchaseClientStateListener listener = client.stateListener;
            post(() -> listener.onServiceDisconnected());
        }
        clients.clear();
    }

    /** Empties the store: no products, no purchases, no client connected, nothing paid or failing next. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        for (PurchaseClient client : clients) {
            client.connected = false;
        }
        clients.clear();
        nextPaid = false;
        failCode = RESULT_OK;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static synchronized IapResult answer(boolean connected) {
        if (!connected) {
            return new IapResult(RESULT_SERVICE_UNAVAILABLE, "Service is disconnected");
        }
        int code = failCode;
        failCode = RESULT_OK;
        return new IapResult(code, code == RESULT_OK ? "" : "Store error " + code);
    }

    static synchronized void connect(PurchaseClient client, PurchaseClientStateListener listener) {
        client.connected = true;
        client.stateListener = listener;
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized List<ProductDetail> details(ProductDetailsParams params) {
        List<ProductDetail> list = new ArrayList<>();
        for (String productId : params.productIds) {
            if (products.containsKey(params.productType + "/" + productId)) {
                list.add(new ProductDetail(productId, params.productType));
            }
        }
        return list;
    }

    /** Owned (not consumed) purchases of a type, for one product and one game user id when those are not null. */
    static synchronized List<PurchaseData> owned(String type, String productId, String gameUserId) {
        List<PurchaseData> list = new ArrayList<>();
        for (PurchaseData purchase : owned) {
            if (purchase.type.equals(type) && (productId == null || purchase.productId.equals(productId))
                    && (gameUserId == null || gameUserId.equals(purchase.gameUserId))) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** Null (not paid) unless a test set the next purchase paid. */
    static synchronized PurchaseData buy(PurchaseFlowParams params) {
        if (!nextPaid) {
            return null;
        }
        nextPaid = false;
        PurchaseData purchase = new PurchaseData(params.productId, params.productType, UUID.randomUUID().toString(),
                params.gameUserId, params.developerPayload);
        owned.add(purchase);
        return purchase;
    }

    static synchronized IapResult consume(boolean connected, PurchaseData purchase) {
        IapResult result = answer(connected);
        if (!result.isSuccess()) {
            return result;
        }
        if (purchase == null || !owned.remove(purchase)) {
            return new IapResult(RESULT_ITEM_NOT_OWNED, "Item is not owned");
        }
        return result;
    }
}
