/*
 * Payment backend that performs no purchase. init and onDestroy do nothing, and buy at once queues
 * a success result (flag 1) on the Cocos2d-x GL thread for the item parsed from index, ignoring
 * its other arguments; a non-numeric index throws before anything is queued.
 */
package com.kj.pay;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GoodLuckPaySdk implements PaySdkInterface{

	@Override
	public void init(Activity context) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void buy(Activity activity, String appName, String index,
			String itemName, String itemCash, String param, int pointId) {
		Cocos2dxGLSurfaceView
		.getInstance()
		.queueEvent(
				new CallBackRunner(1, Integer.parseInt(index),
						true));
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

}
