package com.kj;

import com.kj.common.data.ShareConfigData;
import com.kj.pay.CommonPay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the game's C++ side, which implements the two native methods: Robolectric shadows that
 * record what the Java side hands over (robolectric.properties registers them).
 */
public class GameNative {

	@Implements(CommonPay.class)
	public static class Pay {
		/** "flag,itemId,isSucc" of each callBackExec, in order. */
		public static final List<String> callBacks = new CopyOnWriteArrayList<String>();

		@Implementation
		protected static void callBackExec(int flag, int itemId, boolean isSucc) {
			callBacks.add(flag + "," + itemId + "," + isSucc);
		}
	}

	@Implements(ShareConfigData.class)
	public static class Share {
		/** The four values of the last nativeUpdateShareCofnigData. */
		public static String[] last;

		@Implementation
		protected static void nativeUpdateShareCofnigData(String headLine, String img, String body, String url) {
			last = new String[] {headLine, img, body, url};
		}
	}
}
