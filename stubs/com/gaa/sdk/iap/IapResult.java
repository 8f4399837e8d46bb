// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only what OnestoreBilling calls.
package com.gaa.sdk.iap;

/** A response code (0 is success, see OneStore) and a message. */
public class IapResult {
    private final int responseCode;
    private final String message;

    IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return responseCode == OneStore.RESULT_OK;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
