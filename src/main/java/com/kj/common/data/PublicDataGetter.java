/*
 * Gathers device, app, network and location details into static GlobalValues fields and joins them
 * into one query string that other code sends with its requests. initCommonCommitData is the entry
 * point: it stores the context and fills the phone identifiers and channel. It then starts a
 * location request, reads version, signature and hardware figures, decodes the toggle bitmask and
 * pay type, and builds GlobalValues.commonCommitParam. The location reply arrives later, so the
 * listener rebuilds that string when a fix lands, and the location part is empty until then.
 * getCommonCommitParam adds the current connection type at call time instead of caching it. All
 * state is static and shared, and isWiFiActive and getConnecttype read the static context, so
 * setContext or initCommonCommitData must run before them.
 */
package com.kj.common.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.kj.analysis.DataUpload;
import com.kj.common.util.log.MyTrace;
import com.kj.common.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class PublicDataGetter {
    /**
     * Read by every method here that takes no context argument. It is null until setContext or
     * initCommonCommitData sets it, and a null here makes isWiFiActive throw a
     * NullPointerException.
     */
    public static Context context = null;
	
    /**
     * Non-null only while a location request is open. initLocationDevice creates it, and the
     * listener releases it after the first good fix, which lets a later initLocationDevice call
     * start a fresh request.
     */
    private static LocationManagerProxy mLocationManagerProxy = null;
	
	/**
	 * Of the five callbacks, only the AMapLocation overload does any work; the ones taking a plain
	 * Location or a provider name are left empty.
	 */
	private static AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
        
		// Clears the location first, so a failed fix leaves an empty location in the rebuilt
		// string instead of a stale one. An error code of zero counts as success. The stored value
		// joins latitude and longitude with a comma and the other fields with underscores, as
		// lat,lng_province_city_district_adcode_address. A null province becomes empty, but a null
		// city, district, adcode or address is written as the text null.
		@Override
		public void onLocationChanged(AMapLocation location) {
	        MyTrace.logI("onLocationChanged()  --  v");
	        
	        GlobalValues.Location = "";
	        
	        if(location != null && location.getAMapException().getErrorCode() == 0) {
	        	try {
		            String latitude = location.getLatitude()+"";
		            String longitude = location.getLongitude()+"";
		            String province = location.getProvince();
		            if(province == null)
		            	province = "";
		            String city = location.getCity();
		            String district = location.getDistrict();
		            String adcode = location.getAdCode();
		            String address = location.getAddress();
		            
		            GlobalValues.Location = latitude+","+longitude+"_"+province+"_"+city+"_"+district+"_"+adcode+"_"+address;
		            
		            // a single fix is enough, stop listening afterwards
		            if(mLocationManagerProxy != null) {
						// Unsubscribing, destroying the proxy and clearing the field stop further
						// callbacks and let initLocationDevice build a new proxy later.
						mLocationManagerProxy.removeUpdates(this);
						mLocationManagerProxy.destroy();
						mLocationManagerProxy = null;
		            }
	        	} catch (Exception e) {
		            MyTrace.logE(MyTrace.getExceptionString(e));
	        	}
	        }
	        
			// Rebuilt on every callback, whether the fix succeeded or not, so the shared string
			// always carries the latest location value, even an emptied one.
			GlobalValues.commonCommitParam = createCommonCommitParam();
			MyTrace.logD("	location:"+GlobalValues.Location);
	        
	        MyTrace.logI("onLocationChanged()  --  ^");
		}
		
	};
	
	public static void setContext(Context c) {
		context = c;
	}
	
	public static Context getContext() {
		return context;
	}
	
    /**
     * Does nothing while a proxy already exists, so repeated calls don't stack requests.
     * Exceptions are logged and swallowed, which leaves the location empty.
     */
    public static void initLocationDevice(Context context) {
        try {
            if( mLocationManagerProxy == null )
            {
                mLocationManagerProxy = LocationManagerProxy.getInstance(context);
                mLocationManagerProxy.setGpsEnable(true);
                // Results arrive later through the listener's onLocationChanged and do not arrive
                // within this call.
                mLocationManagerProxy.requestLocationData("lbs", -1, 15, mLocationListener);
            }
        } 
        catch( Exception e )
        {
            MyTrace.logE(MyTrace.getExceptionString(e));
        }
    }
    
	/**
	 * Order matters here. parseToggle reads GlobalValues.UserId, so initPhoneStateData must come
	 * first, and createCommonCommitParam only reads fields, so it must come last. An exception
	 * escaping any step skips every step after it, including building the commit string.
	 */
	public static void initCommonCommitData(Context context) {
        MyTrace.logI("initCommonCommitData()  begin");
        try
        {
        	PersistenceData.tryInit(context);
        	
            // Set here as well as in setContext, because isWiFiActive and getConnecttype depend on
            // it.
            PublicDataGetter.context = context;
            
            PublicDataGetter.initPhoneStateData(context);
            
            PublicDataGetter.initLocationDevice(context);
            
            PublicDataGetter.initVersions(context);
            
            PublicDataGetter.initHardWareParam(context);
            
            PublicDataGetter.parseToggle();
            
            PublicDataGetter.initTogglePayType();
            GlobalValues.commonCommitParam = createCommonCommitParam();
        }
        catch( Exception e )
        {
            MyTrace.logE(MyTrace.getExceptionString(e));
        }
        
        MyTrace.logI("initCommonCommitData()  end");
    }
	
	/**
	 * A null or empty value from DataUpload is replaced by DataUpload.TOGGLE_PAYTYPE_ZHIYIFU, so
	 * later readers always see a non-empty pay type.
	 */
	public static void initTogglePayType() {
		GlobalValues.togglePayType = DataUpload.getTogglePayType();
		if(GlobalValues.togglePayType == null || GlobalValues.togglePayType.length() <= 0) {
			GlobalValues.togglePayType = DataUpload.TOGGLE_PAYTYPE_ZHIYIFU;
		}
	}
    
    /**
     * Reads identifiers from the telephony service and an SMS message, the user id and server URL
     * from DataUpload, and the channel id from an asset file. Each null becomes empty, with two
     * exceptions: the server URL keeps its current GlobalValues value, and the channel id gets a
     * fixed fallback. An exception, such as a SecurityException when a permission is missing,
     * stops the method midway and leaves the later fields unset.
     */
    public static void initPhoneStateData(Context context) {
    	try {
    		TelephonyManager te = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
    		
    		String Imsi = te.getSubscriberId();
    		String Imei = te.getDeviceId();
    		String Imsc = new SmsMessage().getServiceCenterAddress();
    		String UserId = DataUpload.getUserId();
    		String paySdkServerUrl = DataUpload.getPaySdkServerUrl();
    		String UserInfo = "";
    		
    		String ChannelID = PublicDataGetter.getChannelIDByFile(context, "ZYF_ChannelID");
    		
    		// Cleared so that any commit string built before the first fix carries an empty
    		// location.
    		GlobalValues.Location = "";
    		
            if(Imsi == null) { Imsi = ""; }
            GlobalValues.Imsi = Imsi;
            
            if(Imei == null) { Imei = ""; }
            GlobalValues.Imei = Imei;
            
            if(Imsc == null) { Imsc = ""; }
            GlobalValues.Imsc = Imsc;
            
            if(UserId == null) { UserId = ""; }
            GlobalValues.UserId = UserId;
            
            if(UserInfo == null) { UserInfo = ""; }
            GlobalValues.UserInfo = UserInfo;
            
            if(paySdkServerUrl == null) { paySdkServerUrl = GlobalValues.paySdkServerUrl; }
            GlobalValues.paySdkServerUrl = paySdkServerUrl;
            
            if(ChannelID == null) { ChannelID = "daiji_10001"; }
            GlobalValues.ChannelID = ChannelID;
    	} catch (Exception e) {
            MyTrace.logE(MyTrace.getExceptionString(e));
    	}
    }
        
    /**
     * A failed package lookup is logged and leaves the version name, version code and package name
     * empty. The signature digest then comes out empty too, because getRawSignature rejects a null
     * package name.
     */
    public static void initVersions(Context context){
    	PackageInfo info = null;
    	
    	try {
    		info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    	} catch (Exception e) {
            MyTrace.logE(MyTrace.getExceptionString(e));
    	}
    	
    	String appver = null;
    	String appvercode = null;
    	String packagename = null;
    	
    	if(info != null) {
    		appver = info.versionName;
    		appvercode = info.versionCode+"";
    		packagename = info.packageName;
    	}
    	
        String sv = android.os.Build.VERSION.RELEASE;
        String sapi = android.os.Build.VERSION.SDK;
        String hardware = android.os.Build.HARDWARE;
        String brand = android.os.Build.BRAND;
        String manufacturer = android.os.Build.MANUFACTURER;
        
        // Needs the package name from above. The result reaches createCiphertext through
        // GlobalValues.apkSignMd5.
        String md5 = getSignMD5(context, packagename);
        
        
        
        if(appver == null) { appver = ""; }
        GlobalValues.AppVer = appver;
        
        if(appvercode == null) { appvercode = ""; }
        GlobalValues.AppVerCode = appvercode;
        
        if(sv == null) { sv = ""; }
        GlobalValues.Sv = sv;
        
        if(sapi == null) { sapi = ""; }
        GlobalValues.Sapi = sapi;
        
        if(hardware == null) { hardware = ""; }
        GlobalValues.Hardware = hardware;
        
        if(brand == null) { brand = ""; }
        GlobalValues.Brand = brand;
        
        if(manufacturer == null) { manufacturer = ""; }
        GlobalValues.Manufacturer = manufacturer;
        
        if(packagename == null) { packagename = ""; }
        GlobalValues.packageName = packagename;
        
        if(md5 == null) { md5 = ""; }
        GlobalValues.apkSignMd5 = md5;
    }
    
    /**
     * Collects every value first and stores them afterwards, turning each null into empty. Units
     * differ: internal storage and free RAM are in KiB, SD card figures are in bytes, and total
     * memory is the number /proc/meminfo reports. Nothing here catches exceptions, so a failing
     * getter stops the method before any field is stored.
     */
    public static void initHardWareParam(Context context) {
    	String wifimac = getWifiMac(context);
    	String totalspacemobile = getMobilSpace();
    	String freespacemobile = getMobilFree();
    	String totalspacesd = getSdSpace();
    	String freespacesd = getSdFree();
    	String totalmemory = getMemTotal();
    	String freememory = getMemFree(context);
        
        if(wifimac == null) { wifimac = ""; }
        GlobalValues.WifiMac = wifimac;

        if(totalspacemobile == null) { totalspacemobile = ""; }
        GlobalValues.MobileSpace = totalspacemobile;

        if(freespacemobile == null) { freespacemobile = ""; }
        GlobalValues.MobileFree = freespacemobile;

        if(totalspacesd == null) { totalspacesd = ""; }
        GlobalValues.SdSpace = totalspacesd;
				
        if(freespacesd == null) { freespacesd = ""; }
        GlobalValues.SdFree = freespacesd;

        if(totalmemory == null) { totalmemory = ""; }
        GlobalValues.MemTotal = totalmemory;

        if(freememory == null) { freememory = ""; }
        GlobalValues.MemFree = freememory;
    }
    
    /**
     * The connection type is looked up on each call, because it can change while the cached part
     * stays fixed. For example, on Wi-Fi the result ends in &ConnectType=wifi.
     */
    public static String getCommonCommitParam() {
    	String connecttype = getConnecttype();
    	
        if(connecttype == null) { connecttype = ""; }
        
        return GlobalValues.commonCommitParam + "&ConnectType="+connecttype;
    }
    
    /**
     * Values are joined in a fixed key order without URL encoding, and location comes last. The
     * result is a snapshot, so it must be rebuilt after any field changes.
     */
    public static String createCommonCommitParam() {
		return "appid="+GlobalValues.productID+"&"+
            	"ChannelID="+GlobalValues.ChannelID+"&"+
				"imsi="+GlobalValues.Imsi+"&"+
				"imei="+GlobalValues.Imei+"&"+
				"imsc="+GlobalValues.Imsc+"&"+
				"versioncode="+GlobalValues.AppVerCode+"&"+
				"appver="+GlobalValues.AppVer+"&"+
				"analysissdkver="+DataUpload.analysisSdkVer+"&"+
				"sv="+GlobalValues.Sv+"&"+
				"sapi="+GlobalValues.Sapi+"&"+
				"packagename="+GlobalValues.packageName+"&"+
				"hardware="+GlobalValues.Hardware+"&"+
				"brand="+GlobalValues.Brand+"&"+
				"manufacturer="+GlobalValues.Manufacturer+"&"+
				"wifimac="+GlobalValues.WifiMac+"&"+
				"mobilespace="+GlobalValues.MobileSpace+"&"+
				"mobilefree="+GlobalValues.MobileFree+"&"+
				"sdspace="+GlobalValues.SdSpace+"&"+
				"sdfree="+GlobalValues.SdFree+"&"+
				"memtotal="+GlobalValues.MemTotal+"&"+
				"memfree="+GlobalValues.MemFree+"&"+
				"inbuilt="+GlobalValues.Inbuilt+"&"+
				"userid="+GlobalValues.UserId+"&"+
				"location="+GlobalValues.Location;
    }
    
    /**
     * Uses the literal /sdcard when external storage is not mounted and then appends the package
     * name, giving for example /sdcard/com.example.app/. The package name is only set once
     * initVersions has run.
     */
    public static String getBasePath(){
    	String basePath;
    	
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		basePath = Environment.getExternalStorageDirectory().getPath();
    	}else{
    		basePath = "/sdcard";
    	}
    	
    	basePath += "/" + GlobalValues.packageName + "/";
    	
    	return basePath;
    }
    
    /**
     * Checks every network, not just the active one, and returns true as soon as any network with
     * the type name WIFI is connected.
     */
    public static boolean isWiFiActive(){
    	
		ConnectivityManager manager = (ConnectivityManager)context.getApplicationContext().
											getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(manager == null){
			return false;
		}
		
		NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
		
		if(networkInfos == null){
			return false;
		}
		
		for(int i = 0; i < networkInfos.length; i++){
			
			if(networkInfos[i].getTypeName().equals("WIFI") && networkInfos[i].isConnected()){
				return true;
			}
		}
		
		return false;
    }
    
    /**
     * Wi-Fi takes priority over cmwap. Every other state, including having no network at all, is
     * reported as cmnet.
     */
    public static String getConnecttype() {
    	String connecttype;
    	
    	if(isWiFiActive()){
    		connecttype = "wifi";
    	}
    	else if(isCmwapActive(context)){
    		connecttype = "cmwap";
    	}
    	else{
    		connecttype = "cmnet";
    	}
    	
    	return connecttype;
    }
    
    /**
     * Returns true only when the active network is available, its type name is mobile in any
     * letter case, and its extra info equals cmwap ignoring case. An unavailable active network is
     * logged and gives false.
     */
    public static boolean isCmwapActive(Context context) {   
    	boolean result = false;
    	
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();   
        
        if (mNetworkInfo != null) {
        	
        	if(!mNetworkInfo.isAvailable()){
        		MyTrace.logE("PublicDataGetter.isCmwapActive()-network error");
        	}
        	else if(mNetworkInfo.getTypeName().toLowerCase().equals("mobile")
        			&& "cmwap".equalsIgnoreCase(mNetworkInfo.getExtraInfo())){
        		MyTrace.logW("PublicDataGetter.isCmwapActive()-cmwap");
        		result = true;
        	}
        }
        
        return result;   
    }
    
    /**
     * The MAC address may be null, and initHardWareParam turns a null into an empty string.
     */
    public static String getWifiMac(Context context) {
    	WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	
        // the user's wifi is left as it is: read with wifi off, the address may be missing
        WifiInfo wi=wm.getConnectionInfo();
        
	   	String wifimac = wi.getMacAddress();
        
	    return wifimac;
    }
    
    /**
     * Reads only the first line of /proc/meminfo.
     */
    public static String getMemTotal() {  
    	
        String path = "/proc/meminfo";  
        
        String firstLine = null;
        
        BufferedReader br = null;
        
        try {  
            br = new BufferedReader(new FileReader(path),8);  
            String line;  
            if ((line = br.readLine()) != null) {  
                firstLine = line;  
            }
        } catch (Exception e) {  
            MyTrace.logE(MyTrace.getExceptionString(e));  
        } finally {  
            if (br != null) {  
                try {  
                    br.close();  
                } catch (IOException e) {  
                    MyTrace.logE(MyTrace.getExceptionString(e));  
                }  
            }  
        }  
        
        // first line looks like "MemTotal:  123456 kB"
        int begin = firstLine.indexOf(':');  
        // Takes the text between the first colon and the first k and trims it, so MemTotal:
        // 123456 kB gives 123456.
        int end = firstLine.indexOf('k');  
        
        String str = firstLine.substring(begin + 1, end).trim();  
        
        long memTotal = Integer.parseInt(str);
        
        return memTotal + "";
        
    }

    /**
     * Uses the available memory reported by the activity manager, divided by 1024 to give KiB, so
     * 2147483648 bytes becomes 2097152.
     */
    public static String getMemFree(Context mContext) {
        
    	ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        
    	am.getMemoryInfo(mi);
        
    	long memfree = mi.availMem / 1024;
    	
        return memfree + "";
    }
    
    /**
     * Returns null when external storage is not mounted. Otherwise it returns block size times
     * available blocks in bytes, so 4096 × 1000 gives 4096000.
     */
    public static String getSdFree() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { return null; }
		File path = Environment.getExternalStorageDirectory();  
		
		StatFs stat = new StatFs(path.getPath()); 
		
		long blockSize = stat.getBlockSize();  
		
		long availableBlocks = stat.getAvailableBlocks();
		
		long sdFree = blockSize * availableBlocks;
		
		return sdFree + "";
    }
    
    /**
     * Returns null when external storage is not mounted. Otherwise it returns the card's full
     * capacity in bytes, block size times block count.
     */
    public static String getSdSpace() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { return null; }
		File path = Environment.getExternalStorageDirectory();  
		
		StatFs stat = new StatFs(path.getPath()); 
		
		long blockSize = stat.getBlockSize();  
		
		long blockCount = stat.getBlockCount();
		
		long sdSpace = blockSize * blockCount;
		
		return sdSpace + "";
    }
    
    /**
     * Total size of the internal data partition in KiB. The multiplication happens in long before
     * the division, so 4096 × 1000 / 1024 gives 4000.
     */
    public static String getMobilSpace() {
		File path = Environment.getDataDirectory();  
		
		StatFs stat = new StatFs(path.getPath()); 
		
		long blockSize = stat.getBlockSize();  
		
		long blockCount = stat.getBlockCount();
		
		long mobileSpace = blockSize * blockCount / 1024;
		
		return mobileSpace + "";
    }
    
    /**
     * Free space on the data partition in KiB, computed like getMobilSpace but from the available
     * blocks.
     */
    public static String getMobilFree() {
		File path = Environment.getDataDirectory();  
		
		StatFs stat = new StatFs(path.getPath()); 
		
		long blockSize = stat.getBlockSize();  
		
		long availableBlocks = stat.getAvailableBlocks();
		
		long mobileFree = blockSize * availableBlocks / 1024;
		
		return mobileFree + "";
    }
    
    /**
     * Treats the toggle state text as a decimal bitmask, where each GlobalValues bit constant sets
     * one flag. A null or empty state counts as 0 and turns the flags off, except the player flag
     * handled below. Text that is not a number throws NumberFormatException to the caller.
     */
    public static void parseToggle() {
    	int iToggleState = 0;
    	
		String toggleState = DataUpload.getToggleState();
    	
		if(toggleState != null && toggleState.length() > 0) {
			iToggleState = Integer.parseInt(toggleState);
		}
    	
		GlobalValues.toggleLevel = ((iToggleState & GlobalValues.TOGGLE_LEVEL_BIT) != 0);
		GlobalValues.toggleTask = ((iToggleState & GlobalValues.TOGGLE_TASK_BIT) != 0);
		GlobalValues.togglePay = ((iToggleState & GlobalValues.TOGGLE_PAY_BIT) != 0);
		GlobalValues.toggleBuy = ((iToggleState & GlobalValues.TOGGLE_BUY_BIT) != 0);
		GlobalValues.toggleUse = ((iToggleState & GlobalValues.TOGGLE_USE_BIT) != 0);
		// With no user id, the player toggle is forced on whatever its bit says, which is why
		// initPhoneStateData must run before this method.
		if(GlobalValues.UserId != null && GlobalValues.UserId.length() > 0) {
			GlobalValues.togglePlayer = ((iToggleState & GlobalValues.TOGGLE_PLAYER_BIT) != 0);
		} else {
			GlobalValues.togglePlayer = true;
		}
		
		GlobalValues.toggleRole = ((iToggleState & GlobalValues.TOGGLE_ROLE_BIT) != 0);
		GlobalValues.toggleSet = ((iToggleState & GlobalValues.TOGGLE_SET_BIT) != 0);
		GlobalValues.toggleShare = ((iToggleState & GlobalValues.TOGGLE_SHARE_BIT) != 0);
		
		MyTrace.logI("=============================================== ");
		MyTrace.logI("toggleState:"+toggleState);
		MyTrace.logI("iToggleState:"+iToggleState);
		MyTrace.logI("toggleLevel:"+GlobalValues.toggleLevel);
		MyTrace.logI("toggleTask:"+GlobalValues.toggleTask);
		MyTrace.logI("togglePay:"+GlobalValues.togglePay);
		MyTrace.logI("toggleBuy:"+GlobalValues.toggleBuy);
		MyTrace.logI("toggleUse:"+GlobalValues.toggleUse);
		MyTrace.logI("togglePlayer:"+GlobalValues.togglePlayer);
		MyTrace.logI("toggleRole:"+GlobalValues.toggleRole);
		MyTrace.logI("toggleSet:"+GlobalValues.toggleSet);
		MyTrace.logI("toggleShare:"+GlobalValues.toggleShare);
		MyTrace.logI("===============================================");
    }
    
    /**
     * Digests only the first signature. A missing package name, a failed lookup or an empty
     * signature list all give null.
     */
    private static String getSignMD5(Context context, String srcStr) {
    	
        String  md5          = null;
        
        Signature[] signs = getRawSignature(context, srcStr);
        if(signs == null || signs.length==0) {
            MyTrace.logE("signs is null");
    	} else {
    		
    		byte[] rawSign = signs[0].toByteArray();
    		md5 =  getMessageDigest(rawSign);
    	}
        return md5;
    }
    
    private static Signature[] getRawSignature(Context context, String packageName) {
    	
    	if((packageName == null) || (packageName.length() == 0)) {
    		MyTrace.logE("getSignature, packageName is null");
    		return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        
        try {
        	packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        	if(packageInfo == null){
                MyTrace.logE("info is null, packageName = " + packageName);
                return null;
        	}
        } catch (PackageManager.NameNotFoundException e) {
        	MyTrace.logE("NameNotFoundException");
        	return null;
        }
        return packageInfo.signatures;
    }
    
    /**
     * Turns each digest byte into two lowercase hex characters, high nibble first. The >>> shift
     * promotes the byte to an int with sign extension, and & 0xf keeps one nibble, so the byte
     * 0xA7 gives a and then 7. MD5 produces 16 bytes, so the result has 32 characters. Returns
     * null if MD5 is unavailable.
     */
    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j*2];
            int k = 0;
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        	MyTrace.logE(MyTrace.getExceptionString(e));
            return null;
        }
    }
    
    /**
     * Computes the same MD5 digest as getMessageDigest but returns the raw 16 bytes without hex
     * encoding. Returns null if MD5 is unavailable.
     */
    public static final byte[] getRawDigest(byte[] buffer) {
        byte[] digest = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            digest = mdTemp.digest();
        } catch (Exception exception) {
        	MyTrace.logE(MyTrace.getExceptionString(exception));
        }
        return digest;
    }
	
	/**
	 * Returns the first line of the named asset. It returns null when the asset is missing,
	 * unreadable or empty. The try-with-resources statement closes the reader in every case.
	 */
	public static String getChannelIDByFile(Context context, String filename) {
		String ret = null;
		
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(filename)))) {
			ret = bufReader.readLine();
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		
		MyTrace.logD("result:"+ret);
		
		return ret;
	}
	
	/**
	 * Hashes the source with &key= and the upper-cased signature digest appended, so abc is hashed
	 * as abc&key= followed by the 32 upper-case hex characters. A null source gives null. This
	 * relies on initVersions having set apkSignMd5 beforehand.
	 */
	public static String createCiphertext(String src) {
		String ciphertext = null;
		
		if(src != null && src.length() >= 0) {
			String signMd5 = GlobalValues.apkSignMd5.toUpperCase();
			MyTrace.logI("signMd5:"+signMd5);
			
			ciphertext = StringUtil.createMD5String(src+"&key="+signMd5);
		}
		
		return ciphertext;
	}
    
}
