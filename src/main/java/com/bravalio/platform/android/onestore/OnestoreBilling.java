/*
 * Wraps a ONE store PurchaseClient for inapp products. startConnectOnestoreService must report
 * success first, because each later request checks the isServiceConnected flag it sets and fails
 * at once otherwise. The calls chain as follows: queryOnestoreProduct yields a ProductDetail,
 * launchPurchaseFlow buys it, consumeOnestoreProduct consumes the resulting PurchaseData, and
 * queryPurchasedOrders lists purchases not yet consumed. Each step answers through its own
 * listener with one success and one failure method. Failures are logged to logcat and to the
 * SDK_PURCHASE_LOG file through logSDKMessag.
 */
package com.bravalio.platform.android.onestore;

import android.text.TextUtils;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesListener;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

public class OnestoreBilling{
	
	/**
	 * Built once in the constructor; every request goes through it.
	 */
	private PurchaseClient mPurchaseClient;
	/**
	 * Set by each launchPurchaseFlow call and read by the client-wide update callback, so only the
	 * most recent caller hears the result of any purchase.
	 */
	private onPurchaseOnestoreProductListener mOnPurchaseOnestoreProductListener;
	/**
	 * Written only from the connection callbacks: true after a successful setup, false after a
	 * failed setup or a disconnection.
	 */
	private boolean isServiceConnected = false;
	
	public OnestoreBilling(){		
		// Purchase results arrive here and not in launchPurchaseFlow, because the client takes one
		// update listener when it is built.
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			
			@Override
			public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
				if (iapResult.isSuccess() && purchases != null) {
					if (mOnPurchaseOnestoreProductListener != null) {
						mOnPurchaseOnestoreProductListener.onPurchaseFinished(purchases);
					}	
				}else if (iapResult.getResponseCode() == 7) { // 商品已拥有
					if (purchases != null) {
						if (purchases.size() > 0) {
							logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", iapResult);
							if (mOnPurchaseOnestoreProductListener != null) {
								mOnPurchaseOnestoreProductListener.onPurchaseFinished(purchases);
							}	
						}else{
							logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", iapResult);
							if (mOnPurchaseOnestoreProductListener != null) {
								mOnPurchaseOnestoreProductListener.onPurchaseFailed();
							}		
						}
					}else{
						logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", iapResult);
						if (mOnPurchaseOnestoreProductListener != null) {
							mOnPurchaseOnestoreProductListener.onPurchaseFailed();
						}	
					}
				}else {
					// Any other failure also shows the store's message as a toast on
					// Constant.activity.
					logSDKMessag("onPurchasesUpdated failed", iapResult);
					XinydToastUtil.showMessage(Constant.activity, iapResult.getMessage());
					if (mOnPurchaseOnestoreProductListener != null) {
						mOnPurchaseOnestoreProductListener.onPurchaseFailed();
					}
				}	
			}
		};
		// Constant.activity and Constant.oneStoreBase64PublicKey are read here, so both must be
		// set before construction.
		mPurchaseClient = PurchaseClient.newBuilder(Constant.activity)
				.setListener(purchasesUpdatedListener)
				.setBase64PublicKey(Constant.oneStoreBase64PublicKey)
				.build();
	}
	
	/**
	 * 连接ONE store服务
	 * 
	 * @param listener 连接服务回调接口
	 * */
	public void startConnectOnestoreService(final onStartConnectOnestoreServiceListener listener) {
		// The same listener gets the setup result and any later disconnection, so
		// onConnectServiceFailed can fire after onConnectServiceFinished.
		mPurchaseClient.startConnection(new PurchaseClientStateListener() {
			
			@Override
			public void onSetupFinished(IapResult iapResult) {
				if (iapResult.isSuccess()) {
					isServiceConnected = true;
					if (listener != null) {
						listener.onConnectServiceFinished();
					}
				}else {
					isServiceConnected = false;
					logSDKMessag("onestore startConnection failed", iapResult);
					if (listener != null) {
						listener.onConnectServiceFailed();
					}		
				}
			}
			
			@Override
			public void onServiceDisconnected() {
				isServiceConnected = false;
				if (listener != null) {
					listener.onConnectServiceFailed();
				}
			}
		});
	}
	
	/**
	 * 查询ONE store商品列表信息
	 * 
	 * @param mProductId 商品ID
	 * @param listener 查询商品信息回调接口
	 * */
	public void queryOnestoreProduct(final String mProductId, final onQueryOnestoreProductListener listener){
		// A disconnected client or an empty ID fails at once, before any request is sent.
		if (!checkServiceState() || TextUtils.isEmpty(mProductId)) {
			if (listener != null) {
				listener.onQueryOnestoreProductFailed();
			}
			return;
		}
		
		List<String> productIdList = new ArrayList<String>();
		productIdList.add(mProductId);
		ProductDetailsParams queryProductDetailParams = ProductDetailsParams.newBuilder().setProductIdList(productIdList).setProductType("inapp").build();
		mPurchaseClient.queryProductDetailsAsync(queryProductDetailParams, new ProductDetailsListener() {
			
			@Override
			public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetailList) {
				if (iapResult.isSuccess()) {
					if (productDetailList == null) {
						logSDKMessag("query product list is null", iapResult);
						XinydToastUtil.showMessage(Constant.activity, iapResult.getMessage());
						if (listener != null) {
							listener.onQueryOnestoreProductFailed();
						}
						return;
					}else{
						if (productDetailList.size() == 0) {
							logSDKMessag("query product list size is 0", iapResult);
							XinydToastUtil.showMessage(Constant.activity, iapResult.getMessage());
							if (listener != null) {
								listener.onQueryOnestoreProductFailed();
							}
							return;
						}
						// Only a detail whose ID equals the requested one is delivered, as soon as
						// it is found.
						for (ProductDetail mDetail : productDetailList) {
							if (mDetail.getProductId().equals(mProductId)) {
								if (listener != null) {
									listener.onQueryOnestoreProductFinished(mDetail);
								}
								return;
							}	
						}
					}						
				}else {
					logSDKMessag("query product failed", iapResult);
					XinydToastUtil.showMessage(Constant.activity, iapResult.getMessage());
					if (listener != null) {
						listener.onQueryOnestoreProductFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 启动订单界面
	 * 
	 * @param product 商品信息
	 * @param checkId 验证id
	 * @param listener 订单界面结果回调接口
	 * */
	public void launchPurchaseFlow(ProductDetail product, String checkId, final onPurchaseOnestoreProductListener listener){
		// Fails at once, without touching the stored listener, when the client is disconnected or
		// the product is null or has no ID.
		if (!checkServiceState() || product == null) {
			if (listener != null) {
				listener.onPurchaseFailed();
			}
			return;
		}
		
		String productId = product.getProductId();
		if (TextUtils.isEmpty(productId)) {
			if (listener != null) {
				listener.onPurchaseFailed();
			}
			return;
		}
		// Stored before the flow starts, replacing any earlier listener, since the result comes
		// back through the constructor's update callback.
		mOnPurchaseOnestoreProductListener = listener;
		// checkId goes out as the developer payload and the current user's ID as the game user ID;
		// the product name is left empty.
		PurchaseFlowParams param = PurchaseFlowParams.newBuilder()
				.setProductId(productId)
				.setProductName("")
				.setProductType("inapp")
				.setDeveloperPayload(checkId) 
				.setGameUserId(Constant.currentUser.getUserID())
				.build();
		mPurchaseClient.launchPurchaseFlow(Constant.activity, param);
	}
	
	/**
	 * 消耗商品
	 * 
	 * @param purchaseData 消耗商品信息
	 * @param checkId 消耗请求ID(可选)
	 * @param listener 消耗商品结果回调接口
	 * */
	public void consumeOnestoreProduct(PurchaseData purchaseData, String checkId, final onConsumeOnestoreProductListener listener){
		if (!checkServiceState() || purchaseData == null) {
			if (listener != null) {
				listener.onConsumeFailed();
			}
			return;
		}
		
		// Success needs both a successful result and a non-null returned PurchaseData; anything
		// else logs, shows a toast and reports failure.
		ConsumeParams consumeParams = ConsumeParams.newBuilder()
			    .setPurchaseData(purchaseData)
			    .setDeveloperPayload(checkId)
			    .build();
		mPurchaseClient.consumeAsync(consumeParams, new ConsumeListener() {

				@Override
				public void onConsumeResponse(IapResult iapResult, PurchaseData retPurchaseData) {
					if (iapResult.isSuccess() && retPurchaseData != null) {
						if (listener != null) {
							listener.onConsumeFinished(retPurchaseData);
						}
					}else {	
						logSDKMessag("consumeAsync failed", iapResult);
						XinydToastUtil.showMessage(Constant.activity, iapResult.getMessage());
						if (listener != null) {
							listener.onConsumeFailed();
						}
					}
				}
			});
	}
	
	/**
	 * 查询没有消耗的订单列表
	 * 
	 * @param listener 查询订单结果回调接口
	 * */
	public void queryPurchasedOrders(final onQueryPurchasedOrdersListener listener){
		if (!checkServiceState()) {
			if (listener != null) {
				listener.onQueryPurchasedOrdersFailed();
			}
			return;
		}
		
		mPurchaseClient.queryPurchasesAsync("inapp", new PurchasesListener() {
			
			@Override
			public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
				if (iapResult.isSuccess()) {
					if (purchases == null) {
						logSDKMessag("query purchased orders is null", iapResult);
						if (listener != null) {
							listener.onQueryPurchasedOrdersFailed();
						}
					}else{
						// An empty list counts as failure, so onQueryPurchasedOrdersFinished is
						// reached only with at least one purchase.
						if (purchases.size() == 0) {
							logSDKMessag("query purchased orders size is 0", iapResult);
							if (listener != null) {
								listener.onQueryPurchasedOrdersFailed();
							}
						}else{
							if (listener != null) {
								listener.onQueryPurchasedOrdersFinished(purchases);
							}
						}
					}
				}else {
					logSDKMessag("query purchased orders is failed", iapResult);
					if (listener != null) {
						listener.onQueryPurchasedOrdersFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 验证连接ONE store服务状态
	 * 
	 * @return isSuccess 验证成功或失败，true 成功   false 失败
	 * */
	private boolean checkServiceState() {
		// Logs to both logcat and SDK_PURCHASE_LOG whenever it returns false. Each request method
		// except startConnectOnestoreService calls it first.
		if (!isServiceConnected || mPurchaseClient == null) {
			XinydUtils.logE("checkServiceState isServiceConnected false or mBillingClient is null");
			SDKLog.writeTOFile("checkServiceState isServiceConnected false or mBillingClient is null", "SDK_PURCHASE_LOG");
		}
		return isServiceConnected && mPurchaseClient != null;
	}	
	
	/**
	 * 错误信息
	 * 
	 * @param msg 错误信息
	 * @param iapResult 消息结果
	 * */
	private void logSDKMessag(String msg, IapResult iapResult) {
		// iapResult must be non-null; its code and message go to logcat and to the purchase log
		// file in the same format.
		XinydUtils.logE("OnestoreBilling: "+ msg + ",{errorCode: "+ iapResult.getResponseCode() +", errorMsg: "+ iapResult.getMessage() +"}");
		SDKLog.writeTOFile("OnestoreBilling: "+ msg + ",{errorCode: "+ iapResult.getResponseCode() +", errorMsg: "+ iapResult.getMessage() +"}", "SDK_PURCHASE_LOG");
	}

	
	/** 
	 * onestore消耗商品回调接口
	 * */	
	public interface onConsumeOnestoreProductListener{
		public void onConsumeFinished(PurchaseData purchaseData);
		public void onConsumeFailed();
	}

	/** 
	 * onestore查询订单回调接口
	 * */	
	public interface onQueryPurchasedOrdersListener{
		public void onQueryPurchasedOrdersFinished(List<PurchaseData> purchaseDataList);
		public void onQueryPurchasedOrdersFailed();
	}

	/** 
	 * onestore订单界面结果回调接口
	 * */	
	public interface onPurchaseOnestoreProductListener{
		/**
		 * onPurchaseFinished can also carry purchases from the already-owned path, not only new
		 * ones.
		 */
		public void onPurchaseFinished(List<PurchaseData> purchaseDataList);
		public void onPurchaseFailed();
	}

	/** 
	 * onestore查询商品回调接口
	 * */	
	public interface onQueryOnestoreProductListener{
		public void onQueryOnestoreProductFinished(ProductDetail productDetail);
		public void onQueryOnestoreProductFailed();
	}

	/** 
	 * onestore连接回调接口
	 * */	
	public interface onStartConnectOnestoreServiceListener {
		/**
		 * onConnectServiceFailed covers both a failed setup and a later disconnection.
		 */
		public void onConnectServiceFinished();
		public void onConnectServiceFailed();
	}	
}
