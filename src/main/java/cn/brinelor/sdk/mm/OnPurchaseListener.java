package cn.brinelor.sdk.mm;

/**
 * Results of the billing service: onInitFinish gets the certificate check's code, onBillingFinish
 * 100 for a paid order and 200 for a failed one.
 */
public interface OnPurchaseListener {
	public void onInitFinish(int code);

	public void onBillingFinish(int code);
}
