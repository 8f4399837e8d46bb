/*
 * Wraps the Play Billing client for one activity: connect, look up one SKU's cached purchase and
 * details, launch a purchase, then acknowledge or consume it. startServiceConnection must succeed
 * first, because every other public method goes through checkServiceState and fails its listener
 * unless isServiceConnected is true. Purchase results arrive asynchronously at the
 * PurchasesUpdatedListener built in the constructor, which forwards them to the listener stored by
 * the latest launchPurchaseFlow call. Failures are written to the SDK_PURCHASE_LOG file, and most
 * are also shown as a toast.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
	
	/**
	 * Set by launchPurchaseFlow and read by onPurchasesUpdated, so a later launch changes where
	 * the results of an earlier, still-open purchase are delivered.
	 */
	private onPurchaseFinishedListener mOnPurchaseFinishedListener;
	private BillingClient mBillingClient;
	private Activity mActivity;
	/**
	 * Becomes true only when setup finishes with OK, and false again on disconnect;
	 * checkServiceState gates every operation on it.
	 */
	private boolean isServiceConnected = false;
	
	public BillingHelper(Activity activity) {
		mActivity = activity;
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				
				// OK with a null list does not match here or in the two branches below, so it
				// falls to the final else and is logged, toasted and reported as cancelled.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					if (mOnPurchaseFinishedListener != null) {
						mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
					}
				}else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					
					if (purchases != null) {
						if (purchases.size() > 0) {
							logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", billingResult);
							
							if (mOnPurchaseFinishedListener != null) {
								mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
							}
						}else {
							logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", billingResult);
							
							if (mOnPurchaseFinishedListener != null) {
								mOnPurchaseFinishedListener.onCancelled();
							}
						}
					}else {
						logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", billingResult);
						
						if (mOnPurchaseFinishedListener != null) {
							mOnPurchaseFinishedListener.onCancelled();
						}
					}
				} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
					// A non-empty list under USER_CANCELED or ITEM_ALREADY_OWNED is still passed
					// on as finished, so the caller decides what to do with those purchases; an
					// empty or null list becomes onCancelled.
					if (purchases != null) {
						if (purchases.size() > 0) {
							logSDKMessag("onPurchasesUpdated failed, user canceled, purchase list is not null", billingResult);
							if (mOnPurchaseFinishedListener != null) {
								mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
							}
						}else {
							logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list size is 0", billingResult);
							
							if (mOnPurchaseFinishedListener != null) {
								mOnPurchaseFinishedListener.onCancelled();
							}
						}
					}else {
						logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list is null", billingResult);
						
						if (mOnPurchaseFinishedListener != null) {
							mOnPurchaseFinishedListener.onCancelled();
						}
					}
				} else {
					logSDKMessag("onPurchasesUpdated failed", billingResult);
					
					XinydToastUtil.showMessage(Constant.activity, "Google billing purchase updated failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
					if (mOnPurchaseFinishedListener != null) {
						mOnPurchaseFinishedListener.onCancelled();
					}
				}
			}
		};
		
		// Pending purchases are enabled, so purchases can arrive in the PENDING state;
		// consumePurchaseAsync acts only on PURCHASED ones.
		mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
	}
	
	//建立连接器
	public void startServiceConnection(final onStartServiceConnectionListener listener) {
		// onBillingServiceDisconnected can fire at any time after a successful setup, so the same
		// listener may get onStartConnectionFailed after onStartConnectionFinished; this method
		// must then be called again to set the flag back.
		mBillingClient.startConnection(new BillingClientStateListener() {
			
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					isServiceConnected = true;
					if (listener != null) {
						listener.onStartConnectionFinished();
					}
				}else {
					logSDKMessag("startConnection failed", billingResult);
					
					XinydToastUtil.showMessage(Constant.activity, "Google billing start service connection failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
					if (listener != null) {
						listener.onStartConnectionFailed();
					}
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				isServiceConnected = false;
				XinydToastUtil.showMessage(Constant.activity, "Google billing start service connection failed");
				if (listener != null) {
					listener.onStartConnectionFailed();
				}
			}
		});
	}
	
	//查询商品库存
	public void queryGoogleSKU(final boolean isSubscription, String SKU, final onQueryGoogleSKUListener listener) {
		// Both checks fail synchronously on the calling thread, before any async query starts.
		if (!checkServiceState()) {
			if (listener != null) {
				listener.onQueryGoogleSKUFailed();
			}
			return;
		}
		
		if (TextUtils.isEmpty(SKU)) {
			if (listener != null) {
				listener.onQueryGoogleSKUFailed();
			}
			return;
		}
		
		String skuType;
		// The same type drives both the cached purchase lookup and the details query, so a
		// subscription SKU queried as in-app finds nothing.
		if (isSubscription) {
			skuType = BillingClient.SkuType.SUBS;
		}else {
			skuType = BillingClient.SkuType.INAPP;
		}
		
		final GoogleSKU googleSku = new GoogleSKU();
		
		//查询本地缓存中该商品的购买记录
		Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
		List<Purchase> purchaseList = purchasesResult.getPurchasesList();
		// When several cached purchases match the SKU, the last one in the list wins; when none
		// match, the purchase stays unset.
		if (purchaseList != null && purchaseList.size() > 0) {
			for (Purchase purchase : purchaseList) {
				if (purchase.getSku().equals(SKU)) {
					googleSku.setParchase(purchase);
				}
			}
		}
		
		List<String> skus = new ArrayList<>();
		skus.add(SKU);
		
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skus).setType(skuType);
		mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				
				// Either a non-OK code or an empty result reports failure; in the empty case the
				// toast shows the OK code, because the response itself succeeded.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					logSDKMessag("querySkuDetailsAsync failed", billingResult);
					
					XinydToastUtil.showMessage(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
					if (listener != null) {
						listener.onQueryGoogleSKUFailed();
					}
					return;
				}
				
				if (skuDetailsList == null || skuDetailsList.size() <= 0) {
					logSDKMessag("query SKU is null", billingResult);
					
					XinydToastUtil.showMessage(Constant.activity, "Google billing query SKU details failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
					
					if (listener != null) {
						listener.onQueryGoogleSKUFailed();
					}
					return;
				}
				
				// If no returned entry matches SKU, onQueryGoogleSKUFinished still fires with the
				// details unset, so callers must check GoogleSKU before launching a purchase.
				for (SkuDetails details : skuDetailsList) {
					if (details.getSku().equals(SKU)) {
						googleSku.setSkuDetails(details);
					}
				}
				
				if (listener != null) {
					listener.onQueryGoogleSKUFinished(googleSku);
				}
			}
		});
		
	}
	
	//购买商品
	public void launchPurchaseFlow(SkuDetails skuDetails, String developId, onPurchaseFinishedListener listener) {
		// Every failure of this method, including a failed launch, is reported as onCancelled;
		// there is no separate error callback.
		if (!checkServiceState()) {
			if (listener != null) {
				listener.onCancelled();
			}
			return;
		}
		
		if (skuDetails == null) {
			if (listener != null) {
				listener.onCancelled();
			}
			return;
		}
		
		// Stored before the flow starts, because the purchase result reaches it only later,
		// through onPurchasesUpdated.
		mOnPurchaseFinishedListener = listener;
		
		// The account ID comes from Constant.currentUser and the developer ID is passed through
		// unchanged.
		BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setAccountId(Constant.currentUser.getUserID()).setDeveloperId(developId).build();
		BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
		logSDKMessag("The result is from launchBillingFlow", result);
		
		// A non-OK launch result calls onCancelled right away; an OK result leaves the outcome to
		// onPurchasesUpdated.
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			XinydUtils.logE("errorCode: " + result.getResponseCode() + ",and errorMsg: " + result.getDebugMessage());
			XinydToastUtil.showMessage(Constant.activity, "Google billing launch billing flow failed, errorCode: " + result.getResponseCode() + " ,errorMsg: " + result.getDebugMessage());
			
			if (listener != null) {
				listener.onCancelled();
			}
		}
	}
	
	//消耗商品
	public void consumePurchaseAsync(boolean isNotConsume, final Purchase purchase, String orderSn, final onConsumeFinishedListener listener) {
		if (!checkServiceState()) {
			if (listener != null) {
				listener.onConsumeFailed();
			}
			return;
		}
		
		// orderSn is required because both branches below send it as the developer payload.
		if (purchase == null || TextUtils.isEmpty(orderSn)) {
			XinydUtils.logE("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}");
			SDKLog.writeTOFile("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
        	if (listener != null) {
				listener.onConsumeFailed();
			}
			return;
		}
		
		// Only PURCHASED purchases are processed; for any other state the method returns without
		// calling the listener. When isNotConsume is true the purchase is only acknowledged and
		// stays owned; otherwise it is consumed, so the same SKU can be bought again.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (isNotConsume) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(orderSn).build();
				mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
					
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							if (listener != null) {
								listener.onConsumeFinished(purchase);
							}
						}else {
							logSDKMessag("acknowledgePurchase failed", billingResult);
							
							XinydToastUtil.showMessage(Constant.activity, billingResult.getDebugMessage());
							if (listener != null) {
								listener.onConsumeFailed();
							}
						}
					}
				});
			}else {
				ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(orderSn).build();
				mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
					
					@Override
					public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
						// Both success paths return the original Purchase object, not the token
						// that consumeAsync hands back.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							if (listener != null) {
								listener.onConsumeFinished(purchase);
							}
						}else {
							logSDKMessag("consumeAsync failed", billingResult);
				
							XinydToastUtil.showMessage(Constant.activity, "Google billing consume failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
							if (listener != null) {
								listener.onConsumeFailed();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Logs to both outputs whenever the helper is not ready, and returns true only when connected
	 * and the client exists.
	 */
	private boolean checkServiceState() {
		if (!isServiceConnected || mBillingClient == null) {
			XinydUtils.logE("checkServiceState isServiceConnected false or mBillingClient is null");
			SDKLog.writeTOFile("checkServiceState isServiceConnected false or mBillingClient is null", "SDK_PURCHASE_LOG");
		}
		return (isServiceConnected && mBillingClient != null);
	}
	
	/**
	 * Builds one line holding the message, response code and debug message, and sends it through
	 * XinydUtils.logE and SDKLog.writeTOFile under the SDK_PURCHASE_LOG tag.
	 */
	private void logSDKMessag(String msg, BillingResult result) {
		XinydUtils.logE("BillingHelper: " + msg + ",{errorCode: " + result.getResponseCode() + ", errorMsg: " + result.getDebugMessage() + "}");
		SDKLog.writeTOFile("BillingHelper: " + msg + ",{errorCode: " + result.getResponseCode() + ", errorMsg: " + result.getDebugMessage() + "}", "SDK_PURCHASE_LOG");
	}
	
	/**
	 * 监听是否连接成功
	 */
	public interface onStartServiceConnectionListener {
		public void onStartConnectionFinished();
		public void onStartConnectionFailed();
	}
	
	/**
	 * 查询商品信息回调
	 */
	public interface onQueryGoogleSKUListener {
		/**
		 * googleSku can arrive with its purchase unset when nothing is cached, and with its
		 * details unset when no entry matched.
		 */
		public void onQueryGoogleSKUFinished(GoogleSKU googleSku);
		public void onQueryGoogleSKUFailed();
	}
	
	/**
	 * 购买商品消息回调
	 */
	public interface onPurchaseFinishedListener {
		/**
		 * purchases may come from USER_CANCELED or ITEM_ALREADY_OWNED responses as well as OK,
		 * whenever the list was non-empty.
		 */
		public void onPurchaseFinished(List<Purchase> purchases);
		public void onCancelled();
	}
	
	/**
	 * 商品消耗消息回调
	 */
	public interface onConsumeFinishedListener {
		/**
		 * purchase is the object passed into consumePurchaseAsync, for both acknowledge and
		 * consume.
		 */
		public void onConsumeFinished(Purchase purchase);
		public void onConsumeFailed();
	}
}
