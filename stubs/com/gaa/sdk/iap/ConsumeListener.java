// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
