/*
 * Static entry point for purchases. initValue stores the activity, a Handler and a PayAdapter
 * wrapping BrineLorSdkTool, and the other methods rely on those being set first. buy only posts a
 * message to that Handler, while buyExec picks the SDK index, fails early without a subscriber id,
 * encodes a param and calls the adapter. Results reach the native callBackExec through runners
 * queued on the Cocos2d-x GL thread, and the remaining helpers gather device details that
 * getRequestParam joins into a query string.
 */
package com.kj.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.kj.analysis.DataUpload;
import com.kj.common.data.GlobalValues;
import com.kj.common.util.log.MyTrace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CommonPay {

	public static Activity context;
	public static Handler mHandler = null;
	public static PayAdapter payAdapter;
	
	/**
	 * Parallel tables indexed by item id: slot 0 is empty and ids 1 to 7 each have a name and a
	 * price string; an id outside 0..7 makes the getters throw ArrayIndexOutOfBoundsException.
	 */
	public static String[] itemName = {"","40钻","90钻","135钻","180钻","235钻","超值礼包","飞行加速"};
	public static String[] itemCash = {"","4","8","12","16","20","8","6"};
	public final static String appName = "云霄飞斗";
	
	/**
	 * Implemented in native code; every caller shown here invokes it from a Runnable queued on the
	 * Cocos2dx GL thread.
	 */
	public native static void callBackExec(int flag,int itemId,boolean isSucc);
	
	/**
	 * Each static is set only while still null, so the first call wins and later calls change
	 * nothing. Must run before init, onDestroy, buy or buyExec, which dereference these fields.
	 */
	public static void initValue(Activity _context,Handler handler)
	{
		if(context == null)
			context = _context;
		
		if(mHandler == null)
			mHandler = handler;
		
		if(payAdapter == null)
		{
			payAdapter = new PayAdapter(new BrineLorSdkTool());
		}
	}
	
	
	/**
	 * The activity given here can differ from the stored context that buyExec later passes to the
	 * SDK.
	 */
	public static void init(Activity activity){
		MyTrace.logI("context:"+context);
		payAdapter.init(activity);
	}
	
	public static void onDestroy(){
		payAdapter.onDestroy();
	}
	
	
	/**
	 * Returns with no callback when the pay toggle is unset or TOGGLE_PAYTYPE_NONE; otherwise the
	 * stored Handler receives message 4098 with arg1 = itemId.
	 */
	public static void buy(int itemId)
	{
		MyTrace.logI("buy --- itemId:"+ itemId);
		int msgCode = 4098;

		if(GlobalValues.togglePayType==null||GlobalValues.togglePayType.equals(DataUpload.TOGGLE_PAYTYPE_NONE))
			return;
				
		Message msg = mHandler.obtainMessage(msgCode);
		msg.arg1 = itemId;
		msg.sendToTarget();
	}
	
	/**
	 * Sends message 4104 with no arguments to the stored Handler.
	 */
	public static void exitGame(){
		MyTrace.logI("exitGame()  --  v");
		int msgCode = 4104;
		Message msg = mHandler.obtainMessage(msgCode);
		msg.sendToTarget();
	} 
	
	
	/**
	 * Only the SDK index can differ from itemId; name, price and param always use itemId, so item
	 * 5 on a SIM not matched by isChinaMobile goes to the SDK as index "1" with item 5's name,
	 * price and param.
	 */
	public static void buyExec(int itemId) {
		MyTrace.logI("CommonPay.buyExec()  --  v");
		
		int index = itemId;
		if(!isChinaMobile())
		{
			if(itemId == 5)
				index = 1;
		}
		
		String imsi = getImsi();
		// A missing or blank subscriber id reports failure (flag 1, isSucc false) for the chosen
		// index and skips the upload and the SDK call.
		if(imsi == null || imsi.trim().length() <= 0)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(
					new DefaultCallBackRunner(1, index,
							false));
			return;
		}
		
		String param = getParameString(itemId);
		DataUpload.uploadPayBeginInfo(getItemCashById(itemId), getItemNamebyId(itemId));
		payAdapter.buy(context, appName, String.valueOf(index),getItemNamebyId(itemId) , getItemCashById(itemId), param, index);
		MyTrace.logI("CommonPay.buyExec()  --  ^");
	}
	
	public static String getItemNamebyId(int itemId) {
		return itemName[itemId];
	}
	
	public static String getItemCashById(int itemId) {
		return itemCash[itemId];
	}
	
	/**
	 * True only when the SIM operator code equals one of three fixed codes; a missing
	 * TelephonyManager or operator gives false.
	 */
	public static boolean isChinaMobile() {
		boolean result = false;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null)
		{
			String operator = tm.getSimOperator();
			if(operator!=null)
			{
				if(operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
				{
					//中国移动
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Joins a fixed prefix, the item id and the last six characters of the subscriber id ("000000"
	 * when it is null or trims to fewer than six), then encodes the whole in base 62.
	 */
	public static String getParameString(int itemId)
	{
		TelephonyManager mTelephonyMgr =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String subImsi = null;
		if(mTelephonyMgr!=null)
		{
			String imsi = mTelephonyMgr.getSubscriberId();
			if(imsi!=null&&imsi.trim().length()>=6)
			{
				MyTrace.logD("imsi:"+imsi);
				int strIndex = imsi.length() - 6;
				subImsi = imsi.substring(strIndex);
			}
		}
		
		if(subImsi == null)
			subImsi = "000000";
		// For itemId 3 and a subscriber id ending in 123456 this gives "0000303123456"; it must
		// parse as a long, because the encoder calls Long.parseLong on it.
		String dig10str = "000030" + itemId + subImsi;
		String dig62str = PayDigitUtil.get62digStringFrom10dig(dig10str);
		MyTrace.logD("dig10str:"+dig10str);
		MyTrace.logD("dig62str:"+dig62str);
		return dig62str;
	}
	
	/**
	 * Returns null when no TelephonyManager or value is available; getRequestParam then appends
	 * the text "null".
	 */
	public static String getImsi()
	{
		TelephonyManager mTelephonyMgr =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		if(mTelephonyMgr!=null)
		{
			imsi = mTelephonyMgr.getSubscriberId();
			MyTrace.logD("imsi:"+imsi);
		}
		return imsi;
	}
	
	public static final String getImei()
	{
		TelephonyManager tm =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		if(tm!=null)
		{
			imei = tm.getDeviceId();	
		}
		return imei;
	}
	
	
	/**
	 * A missing Bluetooth adapter gives "null!", and a memory reader that throws leaves its value,
	 * and any not yet read, at 0.
	 */
	public static final String getRequestParam()
	{
		BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
		String bthMacString = "";
		if(bAdapt != null)
			bthMacString = bAdapt.getAddress();
		else
			bthMacString = "null!";
		
		// 获取分辨率
		MyTrace.logV("获取分辨率");
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager WM = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WM.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// 获取包版本
		MyTrace.logV("获取包版本");
		PackageManager manager;
		manager = context.getPackageManager();
		try {
			manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		
		// 内存大小
		long memtotal = 0;
		long memfree = 0;
		try {
			// Both readers return kilobytes, so multiplying by 1024 reports bytes.
			memtotal = getmem_TOTAL() * 1024;
			memfree = getmem_UNUSED(context) * 1024;
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		
		//wifi mac
		MyTrace.logV("获取蓝牙wifi mac");
		String wifimacStr = getAndSaveWifiMac(context);
		
		//sdcard和mobile内存空间
		MyTrace.logV("准备联网wifi mac");
		//sdcard info
		String sdspaceStr = "" + getSDCardMegsFree();
		//mobile info
		String mobilespaceStr = "" + getRomMemory();
		
		return "?appid=" + GlobalValues.productID + "&pid=" + GlobalValues.pid + "&cid=" + GlobalValues.cid
			+ "&sv=" + Build.VERSION.RELEASE
			+"&iscrsize="+width+"x"+height
			+"&wifimac="+wifimacStr
			+"&btmac="+bthMacString
			+"&sapi="+Build.VERSION.SDK
			+"&hardware="+Build.HARDWARE
			+"&brand="+Build.BRAND
			+"&manufacturer="+Build.MANUFACTURER
			+"&sdspace="+sdspaceStr
			+"&mobilespace="+mobilespaceStr
			+"&memtotal="+memtotal
			+"&memfree="+memfree
			+"&imsi="+getImsi()
			+"&imei="+getImei()
				;
	}
	
	
	/**
	 * 获得系统剩余内存(设备)
	 * @param mContext
	 * @return
	 */
	public static final long getmem_UNUSED(Context mContext) {
		long MEM_UNUSED;
		// 得到ActivityManager
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 创建ActivityManager.MemoryInfo对象
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 取得剩余的内存空间
		MEM_UNUSED = mi.availMem / 1024;
		// Kilobytes, rounded down by the integer division.
		return MEM_UNUSED;
	}


	/**
	 * 获得系统内存(设备)
	 * @return
	 */
	public static final long getmem_TOTAL() {
		long mTotal;
		// /proc/meminfo读出的内核信息进行解释
		String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			// Only the first line of the file is read and parsed.
			if ((line = br.readLine()) != null) {
				content = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		// beginIndex
		int begin = content.indexOf(':');
		// endIndex
		int end = content.indexOf('k');
		// Takes the text between the first ':' and the first 'k', so "MemTotal:  2048000 kB"
		// yields 2048000 kilobytes.
		mTotal = Integer.parseInt(content.substring(begin + 1, end).trim());
		return mTotal;
	}


	/**
	 * Returns the free space on the SD card available to the app, in bytes; 0 when no card is mounted.
	 */
	public static final long getSDCardMegsFree() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long cast makes the product 64-bit, so 4096-byte blocks times 1,000,000 blocks gives
		// 4,096,000,000 without int overflow.
		long bytesAvailable = (long)stat.getBlockSize() * stat.getAvailableBlocks();
		Log.i("hzl", "Megs available on SD card :" + bytesAvailable);
		return bytesAvailable;
	}


	/** Gets the total internal memory size in bytes. */
	public static final long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	
	
	/**
	 * 获取手机rom内存空间
	 * @return
	 */
	public static final long getRomMemory()
	{
		return getTotalInternalMemorySize();
	}
	
	
	/**
	 * 获取wifi的mac
	 * 
	 * @return
	 */
	public static String getAndSaveWifiMac(Context context) {
		String wifimac = null;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// the user's wifi is left as it is
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		wifimac = wifiInfo.getMacAddress();
		// A null MAC becomes the text "null", so this method never returns null.
		if(wifimac == null)
		{
			wifimac = "null";
		}
		return wifimac;
	}
	
}
