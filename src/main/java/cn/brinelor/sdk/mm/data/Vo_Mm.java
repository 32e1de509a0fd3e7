package cn.brinelor.sdk.mm.data;

/**
 * The order's value object, filled by the billing service when it prepares an order.
 */
public class Vo_Mm {
	/** "1" when the account has a payment password. */
	private String payPassStatus;

	public String getPayPassStatus() {
		return payPassStatus;
	}

	public void setPayPassStatus(String payPassStatus) {
		this.payPassStatus = payPassStatus;
	}
}
