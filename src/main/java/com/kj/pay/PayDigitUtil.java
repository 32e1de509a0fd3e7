/*
 * Converts non-negative decimal numbers to zero-padded base-62 strings over the elements alphabet,
 * and back again. CommonPay uses the forward direction to encode purchase params, and test62Digit
 * prints a round trip for 0..9999.
 */
package com.kj.pay;

public class PayDigitUtil {

	public static void test62Digit()
	{
		for(int i=0;i<10000;i++)
		{
			String des = get62digStringFrom10dig(i+"");
			long des2 = get10digValueFrom62dig(des);
			System.out.println("source:"+i+"\t\tdes:"+des+"\t\t"+des2);
		}
		
		System.out.println(longPow(3, 3));
		System.out.println("max_value:"+get10digValueFrom62dig("ZZZZZZZZ"));
	}
		
	
	public final static String elements = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!!!!!";
	/**
	 * Indexed by the base-62 length, so results of 0 to 8 characters are padded to exactly 8.
	 */
	public static final String[] preZeroElem = { "00000000", "0000000",
			"000000", "00000", "0000", "000", "00", "0", "" };

	/**
	 * 62进制处理
	 * 
	 * @param num
	 *            10进制数
	 * @return 62进制数，不足8位时前补0
	 */
	public static final String get62digStringFrom10dig(String num) {
		long container = Long.parseLong(num);
		StringBuffer strbuf = new StringBuffer();
		// Digits come out least significant first and are reversed below: for 125, 125 % 62 = 1
		// leaves 2, giving "12", reversed "21", padded "00000021", and 2*62+1 = 125. Zero yields
		// no digits and becomes "0".
		while (true) {
			long quotient = container / 62l;
			if (quotient == 0) {
				if (container != 0)
					strbuf.append(elements.charAt((int) container));
				break;
			}
			long remainder = container % 62;
			container = quotient;
			strbuf.append(elements.charAt((int) remainder));
		}

		String tempString = strbuf.toString();
		int len = tempString.length();
		StringBuffer sb = new StringBuffer();
		for (int i = len - 1; i >= 0; i--) {
			sb.append(tempString.charAt(i));
		}
		String result = sb.toString();
		if (result.length() == 0)
			result = "0";

		int resultLen = result.length();

		return preZeroElem[resultLen] + result;
	}

	/**
	 * 62进制字符串转为10进制值
	 * 
	 * @param num
	 * @return
	 */
	public static final long get10digValueFrom62dig(String num) {
		long value = 0;

		String tempString = num.toString();
		int len = tempString.length();

		StringBuffer sb = new StringBuffer();
		// "0" returns 0 directly; otherwise the string is reversed so position i weighs 62^i, e.g.
		// "00000021" gives 1*1 + 2*62 = 125, with leading zeros adding nothing.
		if (!(num == null || num.equals("0"))) {
			for (int i = len - 1; i >= 0; i--) {
				sb.append(tempString.charAt(i));
			}

			String computeString = sb.toString();
			long tempValue = 0;
			for (int i = 0; i < computeString.length(); i++) {
				long powValue = longPow(62, i);
				long bitValue = elements.indexOf(computeString.charAt(i));
				tempValue += bitValue * powValue;
			}

			value = tempValue;
		}

		return value;
	}

	/**
	 * Computes value^pow by repeated multiplication with no overflow check; pow 0 gives 1.
	 */
	public static final long longPow(long value, int pow) {
		long result = 1;
		if (pow == 0)
			return result;
		result = value;
		for (int i = 1; i < pow; i++) {
			result = result * value;
		}
		return result;
	}

}
