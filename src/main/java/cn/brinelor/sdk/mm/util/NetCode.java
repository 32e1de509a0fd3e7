package cn.brinelor.sdk.mm.util;

public class NetCode {
	/**
	 * Only the exact string "true" maps to 600; everything else, including null, gives 500.
	 */
	public static int getNetCode(String s) {
		if (s != null && s.length() > 0) {
			if (s.equals("true"))
				return 600;
			return 500;
		}
		return 500;
	}
}
