/*
 * Drives OnestoreBilling against the OneStore test double through connect, product query,
 * purchase, consume and order-query flows, recording every callback as a string in events.
 * Callbacks that arrive through the main looper are read with last(), which idles the looper
 * first. Failures read with events.remove(0) must already be recorded before any idling, since
 * remove(0) on an empty list throws. setUp resets OneStore and registers only the "gem" product,
 * so each test begins disconnected with one known product.
 */
package com.bravalio.platform.android.onestore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.gaa.sdk.iap.OneStore;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnestoreBillingTest {
	/**
	 * Filled by all Rec callbacks in arrival order; assertions remove entries, so later checks see
	 * only new events.
	 */
	private final List<String> events = new ArrayList<>();
	private ProductDetail product;
	private List<PurchaseData> purchases;
	private OnestoreBilling billing;

	private final Rec rec = new Rec();

	/**
	 * One listener object serves every flow, so a test tells which callback fired by the tag it
	 * appended; success callbacks also keep their payload in product or purchases.
	 */
	class Rec implements OnestoreBilling.onStartConnectOnestoreServiceListener, OnestoreBilling.onQueryOnestoreProductListener,
			OnestoreBilling.onPurchaseOnestoreProductListener, OnestoreBilling.onConsumeOnestoreProductListener,
			OnestoreBilling.onQueryPurchasedOrdersListener {
		public void onConnectServiceFinished() { events.add("connected"); }
		public void onConnectServiceFailed() { events.add("connectFailed"); }
		public void onQueryOnestoreProductFinished(ProductDetail d) { product = d; events.add("queried"); }
		public void onQueryOnestoreProductFailed() { events.add("queryFailed"); }
		public void onPurchaseFinished(List<PurchaseData> p) { purchases = p; events.add("bought"); }
		public void onPurchaseFailed() { events.add("buyFailed"); }
		public void onConsumeFinished(PurchaseData p) { events.add("consumed"); }
		public void onConsumeFailed() { events.add("consumeFailed"); }
		public void onQueryPurchasedOrdersFinished(List<PurchaseData> p) { purchases = p; events.add("orders"); }
		public void onQueryPurchasedOrdersFailed() { events.add("ordersFailed"); }
	}

	@Before
	public void setUp() {
		Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
		Constant.packageName = Constant.resPackageName = "com.bravalio.platform.android";
		Constant.currentUser.setUserID("u1");
		Constant.oneStoreBase64PublicKey = "key";
		OneStore.reset();
		OneStore.addProduct("gem", "inapp");
		billing = new OnestoreBilling();
	}

	/**
	 * Runs pending main-looper work, then pops the newest event, returning null rather than
	 * throwing when nothing was recorded.
	 */
	private String last() {
		shadowOf(Looper.getMainLooper()).idle();
		return events.isEmpty() ? null : events.remove(events.size() - 1);
	}

	/**
	 * Every test needs a connected service and the ProductDetail for "gem" before it can buy.
	 */
	private void connect() {
		billing.startConnectOnestoreService(rec);
		assertEquals("connected", last());
		billing.queryOnestoreProduct("gem", rec);
		assertEquals("queried", last());
	}

	@Test
	public void connectionSucceedsFailsAndDrops() {
		connect();
		// Dropping the link reports through the listener given to startConnectOnestoreService, so
		// that listener stays registered after the first success.
		OneStore.disconnect();
		assertEquals("connectFailed", last());
		billing.queryPurchasedOrders(rec);
		assertEquals("ordersFailed", events.remove(0));
		// Forces the coming calls to fail, so both the reconnect and the following query report
		// failure.
		OneStore.failNext(3);
		billing.startConnectOnestoreService(rec);
		assertEquals("connectFailed", last());
		billing.queryOnestoreProduct("gem", rec);
		assertEquals("queryFailed", events.remove(0));
	}

	@Test
	public void queryOnestoreProduct() {
		connect();
		assertEquals("gem", product.getProductId());
		// An empty product ID is refused at once, without the looper running.
		billing.queryOnestoreProduct("", rec);
		assertEquals("queryFailed", events.remove(0));
		// An ID that OneStore does not know fails only after the looper runs.
		billing.queryOnestoreProduct("gold", rec);
		assertEquals("queryFailed", last());
		OneStore.failNext(6);
		billing.queryOnestoreProduct("gem", rec);
		assertEquals("queryFailed", last());
	}

	@Test
	public void launchPurchaseFlow() {
		connect();
		// Without setNextPurchasePaid the purchase flow fails.
		billing.launchPurchaseFlow(product, "check", rec);
		assertEquals("buyFailed", last());
		OneStore.setNextPurchasePaid();
		billing.launchPurchaseFlow(product, "check", rec);
		assertEquals("bought", last());
		PurchaseData p = purchases.get(0);
		// Buying the same product again hands back the earlier PurchaseData object itself rather
		// than a new one.
		billing.launchPurchaseFlow(product, "check", rec);
		assertEquals("bought", last());
		assertSame(p, purchases.get(0));
		// Under a different user ID the existing purchase is not handed back, and the flow fails.
		Constant.currentUser.setUserID("u2");
		billing.launchPurchaseFlow(product, "check", rec);
		assertEquals("buyFailed", last());
	}

	@Test
	public void consumeAndQueryPurchasedOrders() {
		connect();
		// An empty order list is reported as a failure, not as an empty success.
		billing.queryPurchasedOrders(rec);
		assertEquals("ordersFailed", last());
		OneStore.setNextPurchasePaid();
		billing.launchPurchaseFlow(product, "check", rec);
		// Discards the "bought" event; only the purchase captured in purchases is needed.
		last();
		PurchaseData p = purchases.get(0);
		billing.queryPurchasedOrders(rec);
		assertEquals("orders", last());
		assertEquals(1, purchases.size());

		billing.consumeOnestoreProduct(p, "c1", rec);
		assertEquals("consumed", last());
		// After consumption no orders remain, and consuming the same PurchaseData a second time
		// fails.
		billing.queryPurchasedOrders(rec);
		assertEquals("ordersFailed", last());
		billing.consumeOnestoreProduct(p, "c1", rec);
		assertEquals("consumeFailed", last());
	}
}
