/*
 * Wraps one balance amount, kept as text exactly as given and never parsed here.
 */
package com.bravalio.platform.android.pay.model;

/**
 * A balance the player holds with a pay method.
 */
public class VirtualBalance {
    private String virtualAmount;

    public VirtualBalance(String virtualAmount) {
        this.virtualAmount = virtualAmount;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }
}
