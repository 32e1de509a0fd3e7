package com.kj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kj.analysis.DataUpload;
import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.ShareConfigData;
import com.kj.pay.CommonPay;

/**
 * Starts the game's Java side: device data, the pay SDK, the toggles and the share settings. Its
 * handler runs what CommonPay posts from the game: 4098 buys the item in arg1, 4104 ends the game.
 */
public class AppActivity extends Activity {

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4098) {
				CommonPay.buyExec(msg.arg1);
			} else if (msg.what == 4104) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicDataGetter.initCommonCommitData(this);
		CommonPay.initValue(this, handler);
		CommonPay.init(this);
		DataUpload.uploadToggleInfo();
		ShareConfigData.uploadGetShareDataInfo();
	}

	@Override
	protected void onDestroy() {
		CommonPay.onDestroy();
		super.onDestroy();
	}
}
