/*
 * Drives BillingHelper against PlayStore, a test double of the billing service in which the tests
 * set the products, the next purchase state and the next failure code. Rec implements all four
 * listener interfaces and appends one event name per callback to the shared events list. It also
 * keeps the last queried GoogleSKU and the last purchase list. Callbacks posted to the main looper
 * are read with last(), which idles the looper first; callbacks given synchronously are taken with
 * events.remove(0). Tests connect first wherever they need a live service, because queries and
 * purchases otherwise fail or cancel.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStore;
import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
	/**
	 * Holds events in arrival order; last() pops from the end and the synchronous checks pop from
	 * the front.
	 */
	private final List<String> events = new ArrayList<>();
	private GoogleSKU sku;
	private List<Purchase> bought;
	private BillingHelper helper;

	private final Rec rec = new Rec();

	class Rec implements BillingHelper.onStartServiceConnectionListener, BillingHelper.onQueryGoogleSKUListener,
			BillingHelper.onPurchaseFinishedListener, BillingHelper.onConsumeFinishedListener {
		public void onStartConnectionFinished() { events.add("connected"); }
		public void onStartConnectionFailed() { events.add("connectFailed"); }
		public void onQueryGoogleSKUFinished(GoogleSKU s) { sku = s; events.add("queried"); }
		public void onQueryGoogleSKUFailed() { events.add("queryFailed"); }
		public void onPurchaseFinished(List<Purchase> p) { bought = p; events.add("bought"); }
		public void onCancelled() { events.add("cancelled"); }
		public void onConsumeFinished(Purchase p) { events.add("consumed"); }
		public void onConsumeFailed() { events.add("consumeFailed"); }
	}

	@Before
	public void setUp() {
		Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
		Constant.packageName = Constant.resPackageName = "com.bravalio.platform.android";
		Constant.currentUser.setUserID("u1");
		// PlayStore's state is static, so it is reset before "gem" is added as the only INAPP
		// product.
		PlayStore.reset();
		PlayStore.addProduct("gem", BillingClient.SkuType.INAPP);
		helper = new BillingHelper(Constant.activity);
	}

	/**
	 * Idles the main looper so posted callbacks run, then pops the newest event; null means no
	 * callback came at all.
	 */
	private String last() {
		shadowOf(Looper.getMainLooper()).idle();
		return events.isEmpty() ? null : events.remove(events.size() - 1);
	}

	private void connect() {
		helper.startServiceConnection(rec);
		assertEquals("connected", last());
	}

	/**
	 * setNextPurchase decides the state of the purchase that the flow returns; the query is needed
	 * first because launchPurchaseFlow takes the queried SkuDetails.
	 */
	private Purchase buy(int state) {
		PlayStore.setNextPurchase(state);
		helper.queryGoogleSKU(false, "gem", rec);
		assertEquals("queried", last());
		helper.launchPurchaseFlow(sku.getSkuDetails(), "dev", rec);
		assertEquals("bought", last());
		return bought.get(0);
	}

	@Test
	public void connectionSucceedsFailsAndDrops() {
		connect();
		// Dropping the connection reports connectFailed to the listener that was given when
		// connecting.
		PlayStore.disconnect();
		assertEquals("connectFailed", last());
		// After the drop, the query fails synchronously, so the event is taken from the front
		// without idling.
		helper.queryGoogleSKU(false, "gem", rec);
		assertEquals("queryFailed", events.remove(0));

		// failNext(3) makes the next connect fail with code 3, which appears in the toast text as
		// "errorCode: 3".
		PlayStore.failNext(3);
		helper.startServiceConnection(rec);
		assertEquals("connectFailed", last());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("errorCode: 3"));
	}

	@Test
	public void queryGoogleSKU() {
		// Before any connection, the query fails synchronously.
		helper.queryGoogleSKU(false, "gem", rec);
		assertEquals("queryFailed", events.remove(0));
		connect();
		// An empty sku fails at once; passing true as the first argument fails after the looper
		// runs, as does a query with failure code 6 set.
		helper.queryGoogleSKU(false, "", rec);
		assertEquals("queryFailed", events.remove(0));
		helper.queryGoogleSKU(true, "gem", rec);
		assertEquals("queryFailed", last());
		PlayStore.failNext(6);
		helper.queryGoogleSKU(false, "gem", rec);
		assertEquals("queryFailed", last());

		Purchase p = buy(Purchase.PurchaseState.PURCHASED);
		helper.queryGoogleSKU(false, "gem", rec);
		assertEquals("queried", last());
		assertEquals("gem", sku.getSkuDetails().getSku());
		// After a purchase, the query returns the very Purchase object through getParchase.
		assertSame(p, sku.getParchase());
	}

	@Test
	public void launchPurchaseFlow() {
		// Null details cancel synchronously, both before and after connecting.
		helper.launchPurchaseFlow(null, "dev", rec);
		assertEquals("cancelled", events.remove(0));
		connect();
		helper.launchPurchaseFlow(null, "dev", rec);
		assertEquals("cancelled", events.remove(0));
		helper.queryGoogleSKU(false, "gem", rec);
		last();
		// No next purchase was set on PlayStore, so this flow ends in cancelled.
		helper.launchPurchaseFlow(sku.getSkuDetails(), "dev", rec);
		assertEquals("cancelled", last());

		Purchase p = buy(Purchase.PurchaseState.PURCHASED);
		assertEquals("gem", p.getSku());
		// Launching again for the owned item gives back the same Purchase object; after the user
		// id changes to u2, the same launch is cancelled.
		helper.launchPurchaseFlow(sku.getSkuDetails(), "dev", rec);
		assertEquals("bought", last());
		assertSame(p, bought.get(0));
		Constant.currentUser.setUserID("u2");
		helper.launchPurchaseFlow(sku.getSkuDetails(), "dev", rec);
		assertEquals("cancelled", last());
	}

	@Test
	public void consumePurchaseAsync() {
		connect();
		Purchase p = buy(Purchase.PurchaseState.PURCHASED);
		// A null purchase or an empty serial fails synchronously.
		helper.consumePurchaseAsync(false, null, "sn1", rec);
		assertEquals("consumeFailed", events.remove(0));
		helper.consumePurchaseAsync(false, p, "", rec);
		assertEquals("consumeFailed", events.remove(0));

		// Consuming with true reports consumed but leaves the purchase on the queried sku; with
		// false it is removed, and a second consume then fails.
		helper.consumePurchaseAsync(true, p, "sn1", rec);
		assertEquals("consumed", last());
		helper.queryGoogleSKU(false, "gem", rec);
		last();
		assertSame(p, sku.getParchase());
		helper.consumePurchaseAsync(false, p, "sn1", rec);
		assertEquals("consumed", last());
		helper.queryGoogleSKU(false, "gem", rec);
		last();
		assertNull(sku.getParchase());
		helper.consumePurchaseAsync(false, p, "sn1", rec);
		assertEquals("consumeFailed", last());

		// Consuming a pending purchase gives no callback at all.
		Purchase pending = buy(Purchase.PurchaseState.PENDING);
		helper.consumePurchaseAsync(false, pending, "sn2", rec);
		assertNull(last());
	}
}
