/*
 * Runnable that passes a stored flag, item id and success value to the native
 * CommonPay.callBackExec; CommonPay queues it on the Cocos2d-x GL thread.
 */
package com.kj.pay;

public class DefaultCallBackRunner implements Runnable {

	int flag;
	int itemId;
	boolean isSucc;
	
	public DefaultCallBackRunner(int flag, int itemId, boolean isSucc) {
		this.flag = flag;
		this.itemId = itemId;
		this.isSucc = isSucc;
	}
	
	@Override
	public void run() {
		CommonPay.callBackExec(flag, itemId, isSucc);
	}

}
