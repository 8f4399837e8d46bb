// Stand-in for Google Play Billing (com.android.billingclient.api): only what BillingHelper calls.
package com.android.billingclient.api;

/** A response code and a message for the developer. */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    /**
     * Package-private here; the library builds results with BillingResult.newBuilder().
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
