package cn.brinelor.sdk.mm.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brinelor.sdk.mm.OnPurchaseListener;
import cn.brinelor.sdk.mm.data.Data;

public class RunHandler extends Handler {

	public RunHandler(Looper looper) {
		super(looper);
	}

	/**
	 * message.obj must be the OnPurchaseListener for cases 0 and 2. Each step is timed between
	 * setStartTime and setEndTime, then reported with sendERT ids 1 to 3.
	 */
	public void handleMessage(Message message) {
		OnPurchaseListener onPurchaseListener = (OnPurchaseListener) message.obj;
		switch (message.what) {
		case 0:
			Data.setStartTime();
			int certCode = MMUtil.SecCert();
			Data.setEndTime();
			MMUtil.sendERT(1);
			onPurchaseListener.onInitFinish(certCode);
			break;

		case 1:
			Data.setStartTime();
			// buy may show a dialog, so this must run on a looper thread that can show UI; the
			// trade then comes back as what = 2.
			MMUtil.buy();
			Data.setEndTime();
			MMUtil.sendERT(2);
			break;
		case 2:
			Data.setStartTime();
			boolean trade = MMUtil.Trade();
			Data.setEndTime();
			MMUtil.sendERT(3);
			if (trade) {
				onPurchaseListener.onBillingFinish(100);
			} else {
				onPurchaseListener.onBillingFinish(200);
			}
			break;
		}
		super.handleMessage(message);
	}

}
