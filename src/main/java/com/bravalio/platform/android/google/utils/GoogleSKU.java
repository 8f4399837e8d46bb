/*
 * Pairs one product's SkuDetails with the purchase owned for it, as BillingHelper.queryGoogleSKU
 * hands them to its listener.
 */
package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

/**
 * One SKU as queryGoogleSKU reports it: its details and the owned purchase of it. Either may be null.
 */
public class GoogleSKU {
	private Purchase parchase;
	private SkuDetails skuDetails;

	public Purchase getParchase() {
		return parchase;
	}

	public void setParchase(Purchase parchase) {
		this.parchase = parchase;
	}

	public SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public void setSkuDetails(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}
}
