package cn.brinelor.sdk.mm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import cn.brinelor.sdk.fingerprint.AppInterface;
import cn.brinelor.sdk.mm.OnPurchaseListener;
import cn.brinelor.sdk.mm.data.Data;
import cn.brinelor.sdk.mm.ui.EditDialog;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.io.File;

/**
 * Holds process-wide state set by init; every other method assumes init has run with a non-null
 * context, listener and handler.
 */
public class MMUtil {
	static Context mcontext;
	static RunHandler mRunHandler;
	static OnPurchaseListener mOnPurchaseListener;

	public static int SecCert() {
		return AppInterface.mmSecCert(mcontext);
	}

	public static boolean Trade() {
		return AppInterface.mmTrade(mcontext);
	}

	/**
	 * Clears any previous password first so a trade without a prompt never reuses an old one.
	 */
	public static void buy() {
		Data.setPassW("");
		boolean prepared = AppInterface.mmBuy(mcontext);
		if (prepared) {
			// With a payment password the trade is posted only after confirm; cancel closes the
			// dialog and reports the failure code 200, as a refused order does.
			if (hasPass()) {
				final EditDialog dialog = new EditDialog(getContext());
				dialog.setTitle("支付密码");
				dialog.setMessage("欢迎使用中国移动话费支付!");
				dialog.setEditHint("请输入MM业务支付密码");
				dialog.setOnEditDialogListener(new EditDialog.IOnEditDialogListener() {
					public void onCancelClick() {
						dialog.dismiss();
						mOnPurchaseListener.onBillingFinish(200);
					}

					public void onConfirmClick() {
						Data.setPassW(dialog.getEditMessage());
						// what = 2 makes RunHandler run the trade and report 100 or 200.
						Message message = mRunHandler.obtainMessage();
						message.what = 2;
						message.obj = mOnPurchaseListener;
						message.sendToTarget();
						dialog.dismiss();
					}
				});
				dialog.show();

			} else {
				Message message = mRunHandler.obtainMessage();
				message.what = 2;
				message.obj = mOnPurchaseListener;
				message.sendToTarget();
			}
		} else {
			// 200 is the same failure code RunHandler reports for a failed trade.
			mOnPurchaseListener.onBillingFinish(200);
		}
	}

	public static Context getContext() {
		return mcontext;
	}

	private static String getOldAppid(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences("MMsdk", Context.MODE_PRIVATE);
		return sp.getString("APPID", "");
	}

	/**
	 * Throws if the stored status is null; only the exact string "1" means a password is required.
	 */
	public static boolean hasPass() {
		return Data.getVo_Mm().getPayPassStatus().equals("1");
	}

	/**
	 * Returns 0 on success, 200 when Channel is null, or the non-zero code from mminit. Repeat
	 * calls with the same APPID skip setup but still replace the context, listener and handler.
	 */
	public static int init(Context mcontext, String APPID, String APPKEY, String Channel, String PackageName, String AppVersion, String SdkVersion, String ProgramId, String PublicKey, String IpAddress, int attesttag, OnPurchaseListener mOnPurchaseListener, RunHandler mRunHandler) {
		MMUtil.mcontext = mcontext;
		MMUtil.mOnPurchaseListener = mOnPurchaseListener;
		MMUtil.mRunHandler = mRunHandler;
		// A changed APPID deletes the cached certificate file and forces a full re-init. APPID
		// must not be null.
		if (!APPID.equals(getOldAppid(mcontext))) {
			String path = mcontext.getFilesDir().getAbsolutePath() + "/MMCert.dat";
			new File(path).delete();
			isinit = false;
		}
		if (!isinit) {
			if (Channel == null) {
				return 200;
			}
			int i = AppInterface.mminit(mcontext, APPID, APPKEY, Channel, PackageName, AppVersion, SdkVersion, ProgramId, PublicKey, IpAddress, attesttag);
			if (i != 0)
				return i;
			// The APPID is saved and Data filled only after mminit succeeds, so a failed init is
			// retried on the next call.
			isinit = true;
			setOldAppid(mcontext, APPID);
			Data.setAPPID(APPID);
			Data.setAPPKEY(APPKEY);
			Data.setChannel(Channel);
			Data.setPackageName(PackageName);
			Data.setAppVersion(AppVersion);
			Data.setSdkVersion(SdkVersion);
			Data.setProgramId(ProgramId);
			Data.setPublicKey(PublicKey);
			Data.setIMSI(MMClientSDK_ForPhone.getIMSI());
			Data.setIMEI(MMClientSDK_ForPhone.getDeviceID());
		}
		return 0;
	}

	public static void sendERT(int mertid) {
		AppInterface.mmSendERT(mcontext, mertid);
	}

	private static void setOldAppid(Context mcontext, String id) {
		SharedPreferences sp = mcontext.getSharedPreferences("MMsdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("APPID", id);
		ed.commit();
	}

	private static boolean isinit = false;

}
