package cn.brinelor.sdk.mm.data;

/**
 * The static order data: the app's billing settings and phone ids set by MMUtil.init, the payment
 * password of the current order, and the clock times of the step that RunHandler runs.
 */
public class Data {
	private static String APPID;
	private static String APPKEY;
	private static String Channel;
	private static String PackageName;
	private static String AppVersion;
	private static String SdkVersion;
	private static String ProgramId;
	private static String PublicKey;
	private static String IMSI;
	private static String IMEI;
	private static String PassW;
	private static long startTime;
	private static long endTime;
	private static Vo_Mm vo_Mm = new Vo_Mm();

	public static void setAPPID(String APPID) {
		Data.APPID = APPID;
	}

	public static void setAPPKEY(String APPKEY) {
		Data.APPKEY = APPKEY;
	}

	public static void setChannel(String Channel) {
		Data.Channel = Channel;
	}

	public static void setPackageName(String PackageName) {
		Data.PackageName = PackageName;
	}

	public static void setAppVersion(String AppVersion) {
		Data.AppVersion = AppVersion;
	}

	public static void setSdkVersion(String SdkVersion) {
		Data.SdkVersion = SdkVersion;
	}

	public static void setProgramId(String ProgramId) {
		Data.ProgramId = ProgramId;
	}

	public static void setPublicKey(String PublicKey) {
		Data.PublicKey = PublicKey;
	}

	public static void setIMSI(String IMSI) {
		Data.IMSI = IMSI;
	}

	public static void setIMEI(String IMEI) {
		Data.IMEI = IMEI;
	}

	public static String getPassW() {
		return PassW;
	}

	public static void setPassW(String PassW) {
		Data.PassW = PassW;
	}

	public static void setStartTime() {
		startTime = System.currentTimeMillis();
	}

	public static void setEndTime() {
		endTime = System.currentTimeMillis();
	}

	public static Vo_Mm getVo_Mm() {
		return vo_Mm;
	}
}
