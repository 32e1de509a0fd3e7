/*
 * Keeps shared, mutable static settings: boolean toggles, device and user descriptors that start
 * null, channel and product identifiers, and server endpoints. It also defines nine single-bit
 * masks from 0x01 to 0x100, each a distinct power of two, so several toggles can be packed into
 * one int; for example, level plus pay gives 0x01 | 0x04 = 0x05.
 */
package com.kj.common.data;

public class GlobalValues {
	/**
	 * Each flag matches a TOGGLE_*_BIT mask below by name, and all of them start false.
	 */
	public static boolean toggleBuy = false, toggleShare = false,
			toggleSet = false,
			toggleLevel = false,
			toggleRole = false,
			toggleTask = false, togglePlayer = false,togglePay=false,
			toggleUse = false;
	
	public static String togglePayType;

	public static final String productID = "3";

	public static String ChannelID = "daiji_10001";
	/**
	 * These device and environment descriptors start null, so any reader must handle the unset
	 * case.
	 */
	public static String Imsi = null;
	public static String Imei = null;
	public static String Imsc = null;
	public static String AppVer = null;
	public static String AppVerCode = null;
	public static String Sv = null;
	public static String Sapi = null;
	public static String Hardware = null;
	public static String Brand = null;
	public static String Manufacturer = null;
	public static String WifiMac = null;
	public static String MobileSpace = null;
	public static String MobileFree = null;
	public static String SdSpace = null;
	public static String SdFree = null;
	public static String MemTotal = null;
	public static String MemFree = null;

	/**
	 * Inbuilt can be changed and starts as "0", the same text as the constant IS_INBUILD.
	 */
	public static String Inbuilt = "0";
	public static String UserId = null;
	public static String UserInfo = null;
	public static String Location = null;

	public static String commonCommitParam = null;

	public static final String moreGameUrl = "http://market.example:9900/GotoStore.htm";

	public static String packageName = null;

	public static String apkSignMd5 = null;

	public static final String IS_INBUILD = "0";

	public static String paySdkServerUrl = "http://pay.example/pay/pay.ashx";

	public static final String cid = "0000", pid = "0000";

	/**
	 * Starts as an empty string rather than null.
	 */
	public static String toggleState = "";

	/** 关卡开关位 */
	public final static int TOGGLE_LEVEL_BIT = 0x01;
	/** 任务开关位 */
	public final static int TOGGLE_TASK_BIT = 0x02;
	/** 支付开关位 */
	public final static int TOGGLE_PAY_BIT = 0x04;
	/** 购买开关位 */
	public final static int TOGGLE_BUY_BIT = 0x08;
	/** 使用开关位 */
	public final static int TOGGLE_USE_BIT = 0x10;
	/** 玩家开关位 */
	public final static int TOGGLE_PLAYER_BIT = 0x20;
	/** 角色开关位 */
	public final static int TOGGLE_ROLE_BIT = 0x40;
	/** 设置开关位 */
	public final static int TOGGLE_SET_BIT = 0x80;
	/** 分享开关位 */
	public final static int TOGGLE_SHARE_BIT = 0x100;

}
