/*
 * Adapts the BrineLorSdk payment library to PaySdkInterface. init and onDestroy forward to it
 * directly. buy starts an SDK purchase with a new Callback, and that callback turns each result
 * into a CallBackRunner queued on the Cocos2d-x GL thread, where it reaches the native
 * CommonPay.callBackExec.
 */
package com.kj.pay;

import android.app.Activity;

import cn.brinelor.sdk.BrineLorSdk;
import cn.brinelor.sdk.WimiPaymentCallback;

import com.kj.common.util.log.MyTrace;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BrineLorSdkTool implements PaySdkInterface {

	@Override
	public void init(Activity context) {
		BrineLorSdk.init(context);
	}

	@Override
	public void onDestroy() {
		BrineLorSdk.onDestroy();
	}

	@Override
	public void buy(Activity activity, String appName, String index,
			String itemName, String itemCash, String param, int itemId) {
		// Only index, itemName and param reach the SDK; appName, itemCash and itemId are not used
		// here.
		BrineLorSdk.buy(activity, index, itemName, param, new Callback());
	}
	
	class CallBackRunner implements Runnable{

		int flag;
		int itemId;
		boolean isSucc;
		
		public CallBackRunner(int flag, int itemId, boolean isSucc) {
			this.flag = flag;
			this.itemId = itemId;
			this.isSucc = isSucc;
		}
		
		@Override
		public void run() {
			CommonPay.callBackExec(flag, itemId, isSucc);
		}
		
	}

	/**
	 * Both results parse the item id string back to an int, so a non-numeric id throws
	 * NumberFormatException inside the callback; flag is 1 in both cases and only isSucc differs.
	 */
	public class Callback implements WimiPaymentCallback {
		public void onBuyProductOK(String itemId,
				String pTradeId) {
			MyTrace.logI("onBuyProductOK()  --  v");
			MyTrace.logD("itemId:"+itemId);
			MyTrace.logD("pTradeId:"+pTradeId);
			
			MyTrace.logI("onBuyProductOK()  --  ^");
			
			Cocos2dxGLSurfaceView
			.getInstance()
			.queueEvent(
					new CallBackRunner(1, Integer.parseInt(itemId),
							true));
			
		};

		public void onBuyProductFailed(String itemId,
				String pErrorCode) {
			MyTrace.logI("onBuyProductFailed()  --  v");
			
			MyTrace.logD("itemId:"+itemId);
			MyTrace.logD("pErrorCode:"+pErrorCode);
			
			Cocos2dxGLSurfaceView
			.getInstance()
			.queueEvent(
					new CallBackRunner(1, Integer.parseInt(itemId),
							false));
			
			MyTrace.logI("onBuyProductFailed()  --  ^");

		};
	}

}
