package cn.brinelor.sdk;

/**
 * What BrineLorSdk reports of one purchase; itemId is the index that buy was given.
 */
public interface WimiPaymentCallback {
	public void onBuyProductOK(String itemId, String tradeId);

	public void onBuyProductFailed(String itemId, String errorCode);
}
