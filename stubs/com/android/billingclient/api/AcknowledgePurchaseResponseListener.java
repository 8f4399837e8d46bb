// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
