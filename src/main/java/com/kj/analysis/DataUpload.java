/*
 * Reports level, task, pay, buy, role, share and player events to a statistics server, and fetches
 * feature toggles from it. Each report checks that a user id is known and that its toggle in
 * GlobalValues is on. It then builds a query fragment, stores it in requestString and starts a new
 * thread that prepends common parameters, appends a signature, URL-encodes the whole string and
 * sends a GET; share reports POST an XML body instead. Begin/finish pairs share static state: the
 * level begin writes GameData's act and level for the level end, the buy start sets buyType/buyId
 * for the buy finish, and the pay begin saves cash and item name for the pay result, so the begin
 * call must come first. Player and toggle replies are parsed for tagged values, which are
 * persisted through PersistenceData and copied into GlobalValues.
 */
package com.kj.analysis;

import com.kj.common.data.GameData;
import com.kj.common.data.GlobalValues;
import com.kj.common.data.PersistenceData;
import com.kj.common.data.PublicDataGetter;
import com.kj.common.data.ShareConfigData;
import com.kj.common.util.http.DefaultBufferedGetListener;
import com.kj.common.util.http.DefaultBufferedPostListener;
import com.kj.common.util.http.HttpRequestConfig;
import com.kj.common.util.http.UtilNet;
import com.kj.common.util.log.MyTrace;
import com.kj.common.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataUpload {
	public static final String analysisSdkVer = "1.0.0";
	
	/**
	 * Each endpoint below is used by the upload method of the matching kind. The level endpoint
	 * serves both level reports and the buy endpoint serves both buy reports; all except the share
	 * endpoint receive a URL-encoded GET query after '?'.
	 */
	public static final String uploadToggleInfoUrl = "http://data.stats.example/toggle.htm";
	
	public static final String uploadPlayerInfoUrl = "http://data.stats.example/player.htm";
	
	public static final String uploadTaskInfoUrl = "http://data.stats.example/task.htm";
	
	public static final String uploadLevelInfoUrl = "http://data.stats.example/level.htm";
	
	public static final String uploadPayInfoUrl = "http://data.stats.example/pay.htm";
	
	public static final String uploadBuyInfoUrl = "http://data.stats.example/buy.htm";
	
	public static final String uploadRoleInfoUrl = "http://data.stats.example/role.htm";
		
	public static final String uploadShareInfoUrl = "http://data.stats.example/share.htm";
	
	/**
	 * Tag pairs searched with StringUtil.getStringByTag. The server URL pair is read from
	 * uploadPlayerInfo's reply, and the state pair from uploadToggleInfo's reply.
	 */
	public static final String PAYSDK_SERVER_URL_BEGIN = "<zhiyifu>";
	public static final String PAYSDK_SERVER_URL_END = "</zhiyifu>";
	public static final String PAYSDK_TOGGLE_STATE_BEGIN = "<state>";
	public static final String PAYSDK_TOGGLE_STATE_END = "</state>";
	
	/**
	 * Wraps the player id in uploadPlayerInfo's reply; the text between the tags becomes
	 * GlobalValues.UserId.
	 */
	public static final String PLAYER_ID_BEGIN = "<playerid>";
	public static final String PLAYER_ID_END = "</playerid>";
		
	/**
	 * TOGGLE_PAYTYPE_ZHIYIFU is the value uploadToggleInfo stores when the toggle reply has no pay
	 * type or an empty one.
	 */
	public static final String TOGGLE_PAYTYPE_ZHIYIFU = "zhiyifu";
	public static final String TOGGLE_PAYTYPE_UNI = "uni";
	public static final String TOGGLE_PAYTYPE_NONE = "none";
	
	public static final String TOGGLE_PAYTYPE_BEGIN = "<paytype>";
	public static final String TOGGLE_PAYTYPE_END = "</paytype>";
	
	/**
	 * PersistenceData keys, each with a get/put pair at the end of the class.
	 */
	public static final String KEY_TOGGLE_PAYTYPE = "payToggleType";
	public static final String KEY_TOGGLE_STATE = "payToggleState";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_PAYSDK_URL = "paySdkSrverUrl";
	
	/**
	 * Item indices chosen by the latest uploadBuyStartInfo, which overwrites them on each call.
	 * uploadBuyFinishInfo rebuilds its item fields from them and refuses to report while either is
	 * still 0.
	 */
	public static int buyType = 0;
	public static int buyId = 0;
			
	/**
	 * Fragment or XML body of the latest upload, written on the calling thread before the worker
	 * thread starts. uploadToggleInfo sets it to an empty string.
	 */
	public static String requestString = null;
	
	/** 每幕对应的关卡编号，下标即上报的关卡序号 */
	public static final int[][] levels = { 
		{0},
		{0,23,24,40,41,42,43,44},
		{0,47,49,45,46,48,50,51},
		{0,52,53,54,55,56,57,59}
		};
    
	/**
	 * 道具信息通过 type（购买类别）和 id（具体购买项目）两个下标共同定位
	 */
	public static String[][] buyItemNames = {
			{""},
			{"","10格能量","30格能量","60格能量","120格能量"},
			{"","1000金币","3000金币","6000金币","12000金币"},
			{"","关卡道具"},
			{"","角色1","角色2","角色3"}
	};
	/**
	 * Quantity sent as buynumber, indexed by [type][id] like buyItemNames. Row 0 and column 0 are
	 * placeholders, so 1-based type and id index directly.
	 */
	public static String[][] buyItemConsts = {
			{""},
			{"","10","30","60","120"},
			{"","1000","3000","6000","12000"},
			{"","随机"},
			{"","1","1","1"}
	};
	/**
	 * Price sent as buycoin, with the same indexing. For example type 1, id 2 gives buyname 30格能量,
	 * buynumber 30, buycointype 1 and buycoin 60.
	 */
	public static String[][] buyItemCoins = {
			{""},
			{"","20","60","120","238"},
			{"","10","30","60","120"},
			{"","500"},
			{"","0","2000","500"}
	};
	/** 道具币种。 第一为表示类别 ，  1 表示货币币种，    2表示游戏币种 */
	public static int[][]  buyCointypes = {
			{1},
			{1,1,1,1,1,1},
			{1,1,1,1,1,1},
			{2,2},
			{1,2,2,1}
	};
	/**
	 * Role names indexed by role id from 1, with index 0 as a placeholder; uploadRoleInfo sends
	 * roleNames[id] as rolecurname.
	 */
	public static String[] roleNames = {
			"",
			"角色1","角色2","角色3"
	};
			
	/** cmd:levelstart=2-1  */
	public static String uploadLevelBeginInfo(int curtain, int level) {
		// Skips the report when no user id is known or level reporting is off. The caller gets
		// null in every case, so the outcome shows only in the log.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleLevel == false)) {
			MyTrace.logE("DataUpload.uploadLevelBeginInfo()  err:UserId is null");
			return null;
		}
		
		// Both must be positive; curtain also picks a row of levels, whose row 0 holds only a
		// placeholder.
		if (curtain <= 0 || level <= 0) {
			MyTrace.logE("DataUpload.uploadLevelBeginInfo() serious err:curtain or level is nagative or zero!");
			return null;
		}
		
		// Finds the level number's position in the act's row of levels. For example curtain 2 and
		// level 45 find index 3, giving levelstart=2-3; a level absent from the row leaves index
		// 0.
		int levelIndex = 0;
		for (int i = 0; i < DataUpload.levels[curtain].length; ++i) {
			if (DataUpload.levels[curtain][i] == level) {
				levelIndex = i;
				break;
			}
		}
		// Stored as strings in GameData so the later uploadLevelEndInfo reports the same act and
		// level index.
		GameData.currentCurtain = "" + curtain;
		GameData.currentLevel = "" + levelIndex;
		
		final String subParam = "levelstart="+curtain+"-"+levelIndex;
		requestString = subParam;
		// The network request runs on a new thread so the caller is not blocked; every call starts
		// its own thread.
		new Thread(){
			@Override
			public void run() {
				MyTrace.logI("DataUpload.uploadLevelBeginInfo()  --  v");
                // Common parameters come first, then the event fragment and connection type. The
                // signature is computed over this string and appended, and only then is the entire
                // query URL-encoded in one piece, '&' and '=' included.
                String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
                String reqStr = null;
                try {
                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
                	MyTrace.logD("\tparam:" + param);
                	param = URLEncoder.encode(param, "utf-8");
                	reqStr = DataUpload.uploadLevelInfoUrl + "?" + param;
                	MyTrace.logD("\twhole request string:" + reqStr);
                } catch (UnsupportedEncodingException e) {
                	MyTrace.logE(MyTrace.getExceptionString(e));
                }
                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
                // Both timeouts use the library default, and the listener buffers the reply.
                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET,
                                PublicDataGetter.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
                UtilNet un = new UtilNet(hrc);
                un.execute();
                // The reply bytes are read from the listener right after execute returns, then
                // trimmed and only logged; nothing is parsed from a level report.
                String result = new String(initListener.getResultDataBuff()).trim();
                MyTrace.logD("\tresult:" + result);
                MyTrace.logD("DataUpload.uploadLevelBeginInfo()  --  ^");
			}
		}.start();
		return null;
	}
	
	/** cmd:levelfinish=2-1&levelscore=3  */
	public static String uploadLevelEndInfo(int numberStar) {
		// Same guard as uploadLevelBeginInfo: a user id must be known and the level toggle on.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleLevel == false)) {
			MyTrace.logE("DataUpload.uploadLevelEndInfo()  err:UserId is null");
			return null;
		}
		
		// Uses the act and level index stored by the latest uploadLevelBeginInfo. For example
		// after levelstart=2-3 and three stars, the fragment is levelfinish=2-3&levelscore=3.
		final String subParam = "levelfinish=" + GameData.currentCurtain + "-" + GameData.currentLevel + "&levelscore=" + numberStar;
		requestString = subParam;
		// Built, signed, encoded and sent to the level endpoint in the same way as the begin
		// report.
		new Thread(){
			@Override
			public void run() {
				MyTrace.logI("DataUpload.uploadLevelEndInfo()  --  v");
                String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
                String reqStr = null;
                try {
                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
                	MyTrace.logD("\tparam:" + param);
                	param = URLEncoder.encode(param, "utf-8");
                	reqStr = DataUpload.uploadLevelInfoUrl + "?" + param;
                	MyTrace.logD("\twhole requese string:" + reqStr);
                } catch (UnsupportedEncodingException e) {
                	MyTrace.logE(MyTrace.getExceptionString(e));
                }
                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET,
                                PublicDataGetter.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
                UtilNet un = new UtilNet(hrc);
                un.execute();
                String result = new String(initListener.getResultDataBuff()).trim();
                MyTrace.logD("\tresult:" + result);
                MyTrace.logI("DataUpload.uploadLevelEndInfo()  --  ^");
			}
		}.start();
		return null;
	}
	
	/**
	 *cmd:tasknewstart=101
	tasknewfinish=101&taskscore=4
	taskdailystart=201
	taskdailyfinish=201&taskscore=2
	 */
	public static String uploadTaskInfo(final String subParam) {
		// Guarded by the task toggle rather than the level toggle. The caller supplies the whole
		// task fragment, which is checked only for null.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleTask == false)) {
			MyTrace.logE("DataUpload.uploadTaskInfo()  err:UserId is null");
		} else if (subParam == null) {
			MyTrace.logE("DataUpload.uploadTaskInfo()  serious err:subParam is null");
		} else {
			// requestString changes only when a request is actually started.
			requestString = subParam;
			new Thread(){
				@Override
				public void run() {
					MyTrace.logI("DataUpload.uploadTaskInfo()  --  v");
					// Same build, sign, encode and GET steps as the level reports, sent to the
					// task endpoint.
					String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
	                String reqStr = null;
	                try {
	                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
	                	MyTrace.logD("\tparam:" + param);
	                	param = URLEncoder.encode(param, "utf-8");
	                	reqStr = DataUpload.uploadTaskInfoUrl + "?" + param;
	                	MyTrace.logD("\twhole request string:" + reqStr);
	                } catch (UnsupportedEncodingException e) {
	                	MyTrace.logE(MyTrace.getExceptionString(e));
	                }
	                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
	                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, 
	                						PublicDataGetter.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
	                UtilNet un = new UtilNet(hrc);
	                un.execute();
	                String result = new String(initListener.getResultDataBuff()).trim();
	                MyTrace.logD("\tresult:" + result);
	                MyTrace.logI("DataUpload.uploadTaskInfo()  --  ^");
				}
			}.start();
		}
		return null;
	}
	
	/** 
	 * cmd:paycash=6&paytype=1&payprops=10格能量&paypropsnumber=1&paylevel=1-1&payrank=1-1
	 */
	public static void uploadPayBeginInfo(String cash, String itemName) {
		// Both values are saved in GameData for uploadPayResultInfo, which refuses to report while
		// either is still null.
		if (cash == null || itemName == null) {
			MyTrace.logE("DataUpload.uploadPayBeginInfo()  err:cash or itemName is none");
		} else {
			// Pay type, item count, level and rank are fixed here, and the result report repeats
			// the same fixed values.
			String paytype = "1";
			String paypropsnumber = "1";
			String paylevel = "1-1";
			String payrank = "1-1";
			
			GameData.itemName = itemName;
			GameData.cash = cash;
			
			// Delegates to uploadPayInfo, which applies the user id and pay toggle guard. GameData
			// is updated even if that guard then drops the report.
			uploadPayInfo("paycash="+cash+"&paytype="+paytype+"&payprops="+itemName+"&paypropsnumber="+paypropsnumber+"&paylevel="+paylevel+"&payrank="+payrank);
		}
	}
	
	/**
	 * cmd:paycash=6&paytype=1&payprops=10格能量&paypropsnumber=1&paylevel=1-1&payrank=1-1&orderid=123456&payresult=1 
	 */
	public static void uploadPayResultInfo(boolean isSucc) {
		// Needs a prior uploadPayBeginInfo to have filled cash and item name in GameData.
		if (GameData.cash == null || GameData.itemName == null) {
			MyTrace.logE("DataUpload.uploadPayResultInfo()  err:cash or itemName is none!");
		} else {
			String cash = GameData.cash;
			String itemName = GameData.itemName;
			String paytype = "1";
			String paypropsnumber = "1";
			String paylevel = "1-1";
			String payrank = "1-1";
			String orderId = GameData.orderID;
			// Same fields as the begin report plus orderid and payresult, where payresult is 1 for
			// success and 0 otherwise.
			uploadPayInfo("paycash="+cash+"&paytype="+paytype+"&payprops="+itemName+"&paypropsnumber="+paypropsnumber+"&paylevel="+paylevel+"&payrank="+payrank+"&orderid="+orderId + "&payresult=" + (isSucc ? "1" : "0"));
		}
	}
	
	/**
	 * Sends any pay fragment to the pay endpoint on a new thread, but only when a user id is known
	 * and the pay toggle is on.
	 */
	public static String uploadPayInfo(final String subParam) {
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.togglePay == false)) {
			MyTrace.logE("DataUpload.uploadPayInfo()  err:UserId is null");
		} else {
			requestString = subParam;
			new Thread(){
				@Override
				public void run() {
					MyTrace.logI("DataUpload.uploadPayInfo()  --  v");
					// Built, signed, URL-encoded and sent by GET like the other reports; the reply
					// is only logged.
					String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
	                String reqStr = null;
	                try {
	                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
	                	MyTrace.logD("\tparam:" + param);
	                	param = URLEncoder.encode(param, "utf-8");
	                	reqStr = DataUpload.uploadPayInfoUrl + "?" + param;
	                	MyTrace.logD("\twhole request string:" + reqStr);
	                } catch (UnsupportedEncodingException e) {
	                	MyTrace.logE(MyTrace.getExceptionString(e));
	                }
	                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
	                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, 
	                						PublicDataGetter.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
	                UtilNet un = new UtilNet(hrc);
	                un.execute();
	                String result = new String(initListener.getResultDataBuff()).trim();
	                MyTrace.logD("\tresult:" + result);
	                MyTrace.logI("DataUpload.uploadPayInfo()  --  ^");
				}
			}.start();
		}
		return null;
	}
	
	/**
	 * cmd:buystart=1&buyname=10格能量&buynumber=10&buycointype=1&buycoin=20&buylevel=1-1 
	 */
	public static String uploadBuyStartInfo(int type, int id) {
		// The first guard needs a user id and the buy toggle. The second needs a positive type and
		// id, because both index the item tables from 1.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleBuy == false)) {
			MyTrace.logE("DataUpload.uploadBuyStartInfo() err:UserId is null");
		} else if (type <=0 || id <= 0) {
			MyTrace.logE("DataUpload.uploadBuyStartInfo() err:type or id is negative or zero!");
		} else {
			// Looks up name, quantity, coin type and price by [type][id]. For example type 2, id 3
			// gives buyname=6000金币&buynumber=6000&buycointype=1&buycoin=60.
			final String subParam = "buystart=1&buyname="+buyItemNames[type][id]+"&buynumber="+buyItemConsts[type][id]+"&buycointype="+buyCointypes[type][id]+"&buycoin="+buyItemCoins[type][id]+"&buylevel=1-1";
			// Remembered so uploadBuyFinishInfo can describe the same item; each new start
			// overwrites them.
			buyType = type;
			buyId = id;
			requestString = subParam;
			new Thread(){
				@Override
				public void run() {
					MyTrace.logD("DataUpload.uploadBuyStartInfo()  --  v");
					// Same GET steps as the other reports, sent to the buy endpoint.
					String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
	                String reqStr = null;
	                try {
	                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
	                	MyTrace.logD("\tparam:" + param);
	                	param = URLEncoder.encode(param, "utf-8");
	                	reqStr = DataUpload.uploadBuyInfoUrl + "?" + param;
	                	MyTrace.logD("\twhole request string:" + reqStr);
	                } catch (UnsupportedEncodingException e) {
	                	MyTrace.logE(MyTrace.getExceptionString(e));
	                }
	                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
	                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET,
	                                PublicDataGetter.getContext(),  initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
	                UtilNet un = new UtilNet(hrc);
	                un.execute();
	                String result = new String(initListener.getResultDataBuff()).trim();
					MyTrace.logD("\tresult:" + result);
					MyTrace.logD("DataUpload.uploadBuyStartInfo()  --  ^");
				}
			}.start();
		}
		return null;
	}
	
	/**
	 * cmd:rolecurid=1&rolecurname=角色1&rolecurrank=1
	 */
	public static void uploadRoleInfo(int id, int level) {
		// Requires a user id and the role toggle, then a positive id and level.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleRole == false)) {
			MyTrace.logE("DataUpload.uploadRoleInfo() err:UserId is null");
		} else if (id <= 0 || level <= 0) {
			MyTrace.logE("DataUpload.uploadRoleInfo() err:id or level is negative or zero!");
		} else {
			// The id picks the role name: id 2 and level 5 give
			// rolecurid=2&rolecurname=角色2&rolecurrank=5. The chained assignment also stores the
			// fragment in requestString.
			final String subParam = requestString = "rolecurid="+id+"&rolecurname="+roleNames[id]+"&rolecurrank="+level;
			new Thread(){
				@Override
				public void run() {
					MyTrace.logD("DataUpload.uploadRoleInfo()  --  v");
					// Sent by GET to the role endpoint in the same way as the other reports.
					String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
	                String reqStr = null;
	                try {
	                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
	                	MyTrace.logD("\tparam:" + param);
	                	param = URLEncoder.encode(param, "utf-8");
	                	reqStr = DataUpload.uploadRoleInfoUrl + "?" + param;
	                	MyTrace.logD("\twhole request string:" + reqStr);
	                } catch (UnsupportedEncodingException e) {
	                	MyTrace.logE(MyTrace.getExceptionString(e));
	                }
	                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
	                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, 
	                						PublicDataGetter.getContext(),  initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
	                UtilNet un = new UtilNet(hrc);
	                un.execute();
	                String result = new String(initListener.getResultDataBuff()).trim();
					MyTrace.logD("\tresult:" + result);
					MyTrace.logD("DataUpload.uploadRoleInfo()  --  ^");
				}
			}.start();
		}
	}
	
	/**
	 * status: 0表示未完成，1表示完成
	 * cmd:buyfinish=1&buyname=10格能量&buynumber=10&buycointype=1&buycoin=20&buylevel=1-1 
	 */
	public static String uploadBuyFinishInfo(int status) {
		// Requires a user id and the buy toggle, like the start report.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleBuy == false)) {
			MyTrace.logE("DataUpload.uploadBuyFinishInfo() err:UserId is none");
		} else {
			// Reuses the item recorded by the latest uploadBuyStartInfo. With both indices still
			// 0, no start has been recorded and the report is dropped.
			int type = buyType;
			int id = buyId;
			if (type <=0 || id <= 0) {
				MyTrace.logE("uploadBuyFinishInfo()  err:type or id is nagative or zero");
			} else {
				// Same item fields as the start report, but buyfinish carries the given status
				// instead of the fixed 1.
				final String subParam = requestString = "buyfinish="+status+"&buyname="+buyItemNames[type][id]+"&buynumber="+buyItemConsts[type][id]+"&buycointype="+buyCointypes[type][id]+"&buycoin="+buyItemCoins[type][id]+"&buylevel=1-1";
				new Thread(){
					@Override
					public void run() {
						MyTrace.logI("DataUpload.uploadBuyFinishInfo()  --  v");
						// Sent to the same buy endpoint as the start report.
						String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&connecttype=" + PublicDataGetter.getConnecttype();
		                String reqStr = null;
		                try {
		                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
		                	MyTrace.logD("\tparam:" + param);
		                	param = URLEncoder.encode(param, "utf-8");
		                	reqStr = DataUpload.uploadBuyInfoUrl + "?" + param;
		                	MyTrace.logD("\twhole request string:" + reqStr);
		                } catch (UnsupportedEncodingException e) {
		                	MyTrace.logE(MyTrace.getExceptionString(e));
		                }
		                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
		                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, 
		                						PublicDataGetter.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
		                UtilNet un = new UtilNet(hrc);
		                un.execute();
		                String result = new String(initListener.getResultDataBuff()).trim();
						MyTrace.logD("\tresult:" + result);
						MyTrace.logI("DataUpload.uploadBuyFinishInfo()  --  ^");
					}
				}.start();
			}
		}
		return null;
	}
	
	public static String uploadPlayerInfo(final String subParam) {
		// Has no user id or toggle guard, and its reply can supply the player id that the other
		// methods' guards need.
		if (subParam == null) {
			MyTrace.logE("DataUpload.uploadPlayerInfo() serious err:subParam is null!");
		} else {
			requestString = subParam;
			new Thread(){
				@Override
				public void run() {
					MyTrace.logI("DataUpload.uploadPlayerInfo()  --  v");
					// Appends playerid from GlobalValues.UserId after the caller's fragment, then
					// signs, encodes and sends like the other GET reports.
					String param = PublicDataGetter.createCommonCommitParam() + "&" + subParam + "&" + "playerid=" + GlobalValues.UserId + "&connecttype=" + PublicDataGetter.getConnecttype();
	                String reqStr = null;
	                try {
	                	param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
	                	MyTrace.logD("\tparam:" + param);
	                	param = URLEncoder.encode(param, "utf-8");
	                	reqStr = DataUpload.uploadPlayerInfoUrl + "?" + param;
	                	MyTrace.logD("\twhole request string:" + reqStr);
	                } catch (UnsupportedEncodingException e) {
	                	MyTrace.logE(MyTrace.getExceptionString(e));
	                }
	                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
	                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET,
	                                PublicDataGetter.getContext(),  initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT); 
	                UtilNet un = new UtilNet(hrc);
	                un.execute();
	                String result = new String(initListener.getResultDataBuff()).trim();
					MyTrace.logD("\tresult:" + result);
					if (result != null) {
						// Each tagged value found is both persisted and copied into GlobalValues.
						// Guards in this class therefore see a new user id at once, and getUserId
						// can read it back through PersistenceData.
						String playerid = StringUtil.getStringByTag(result, PLAYER_ID_BEGIN, PLAYER_ID_END);
						if (playerid != null) {
							putUserId(playerid);
							GlobalValues.UserId = playerid;
							MyTrace.logD("\tUserId:" + GlobalValues.UserId);
							 
						}
						
						// When this lookup gives null, the stored URL and
						// GlobalValues.paySdkServerUrl keep their previous values.
						String paySdkServerUrl = StringUtil.getStringByTag(result, PAYSDK_SERVER_URL_BEGIN, PAYSDK_SERVER_URL_END);
						if (paySdkServerUrl != null) {
							putPaySdkServerUrl(paySdkServerUrl);
							GlobalValues.paySdkServerUrl = paySdkServerUrl;
							MyTrace.logD("\tpaySdkServerUrl:" + GlobalValues.paySdkServerUrl);
						}
						
					}
					MyTrace.logI("DataUpload.uploadPlayerInfo()  --  ^");
				}
			}.start();
		}
		return null;
	}
	
	/** cmd:<uni><shareplatid>“平台ID”</shareplatid><shareplatname>“平台名称”</shareplatname><shareto></shareto><sharecontent>“分享内容”</sharecontent><param>“其他参数”</param></uni>  */
	public static void uploadShareDInfo(int id, String name) {
		// Requires a user id and the share toggle.
		if ((GlobalValues.UserId == null) || (GlobalValues.UserId.length() <= 0) || (GlobalValues.toggleShare == false)) {
			MyTrace.logE("DataUpload.uploadShareDInfo()  err:UserId is null");
			return ;
		}
		
		// Unlike the GET reports, common parameters are signed on the calling thread without
		// connecttype. They are placed unencoded inside the body's param element.
		String commonParam = PublicDataGetter.createCommonCommitParam();
		commonParam += "&"+"signmsg="+PublicDataGetter.createCiphertext(commonParam);
		
		// XML body with the platform id and name, an empty shareto element, and share content
		// whose headline, image, body and url come from ShareConfigData.
		final String subParam = requestString = "<uni><shareplatid>"+id+"</shareplatid><shareplatname>"+name+"</shareplatname><shareto></shareto>" +
				"<sharecontent><headline>"+ShareConfigData.shareConfigHeadLine+"</headline><img>"+ShareConfigData.shareConfigImg+"</img><body>"+
				ShareConfigData.shareConfigBody+"</body><url>"+ShareConfigData.shareConfigUrl+"</url></sharecontent>"+
				"<param>"+commonParam+"</param></uni>";
		new Thread(){
			@Override
			public void run() {
				MyTrace.logI("DataUpload.uploadShareDInfo()  --  v");
				MyTrace.logD("\trequest url:" + DataUpload.uploadShareInfoUrl);
				MyTrace.logD("\trequestString:" + subParam);
				
				String reqStr = DataUpload.uploadShareInfoUrl;
                
                // 用字节长度而非字符数，避免中文内容被截断
                byte[] body = subParam.getBytes();
                // The listener gets the body bytes and their byte count; getBytes uses the
                // platform default charset.
                DefaultBufferedPostListener initListener = 
                	new DefaultBufferedPostListener(body, body.length);
                // POST to the share endpoint with no query string; the reply is only logged.
                HttpRequestConfig hrc = new HttpRequestConfig(reqStr,
                								HttpRequestConfig.HTTP_REQUEST_METHOD_POST,
                                                PublicDataGetter.getContext(), 
                                                initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
                UtilNet un = new UtilNet(hrc);
                un.execute();
                String result = new String(initListener.getResultDataBuff()).trim();
                MyTrace.logD("\tresult:" + result);
                MyTrace.logI("DataUpload.uploadShareDInfo()  --  ^");
			}
		}.start();
	}
	
	/*********************************************************************************
	 * 函数名称：uploadToggleInfo 
	 * 功能描述：从服务器获取开关项的信息
	 * 输入参数：无 
	 * 输出参数：无  
	 * 返回值：String
	 **********************************************************************************/
	public static String uploadToggleInfo() {
		// Sent without any user id or toggle check; requestString is cleared because this request
		// has no event fragment.
		requestString = "";
		new Thread(){
			@Override
			public void run() {
				MyTrace.logI("DataUpload.uploadToggleInfo()  --  v");
				// The query holds only the common parameters and connection type, signed and
				// URL-encoded like the other GET requests.
				String param = PublicDataGetter.createCommonCommitParam() + "&connecttype=" + PublicDataGetter.getConnecttype();
                String reqStr = null;
                try {
                	 param += "&signmsg=" + PublicDataGetter.createCiphertext(param);
                	 MyTrace.logD("\tparam:" + param);
                	 param = URLEncoder.encode(param, "utf-8");
                	 reqStr = DataUpload.uploadToggleInfoUrl + "?" + param;
                	 MyTrace.logD("\trequest whole string:" + reqStr);
                } catch (UnsupportedEncodingException e) {
                	MyTrace.logE(MyTrace.getExceptionString(e));
                }
                DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
                HttpRequestConfig hrc = new HttpRequestConfig(reqStr, HttpRequestConfig.HTTP_REQUEST_METHOD_GET,
                                PublicDataGetter.getContext(), 
                                initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT); 
                UtilNet un = new UtilNet(hrc);
                un.execute();
                String result = new String(initListener.getResultDataBuff()).trim();
                MyTrace.logD("\tresult:" + result);
                if (result != null) {
                	String state = StringUtil.getStringByTag(result, DataUpload.PAYSDK_TOGGLE_STATE_BEGIN, DataUpload.PAYSDK_TOGGLE_STATE_END);
                	MyTrace.logD("\tstate:" + state);
                	// A non-empty state is persisted and copied to GlobalValues.toggleState.
                	// PublicDataGetter.parseToggle is called only after both are done.
                	if(state != null && state.length() > 0){                 
                		putToggleState(state);
                		GlobalValues.toggleState = state;
                		PublicDataGetter.parseToggle();
                	}
                	
                	// An empty or missing pay type falls back to TOGGLE_PAYTYPE_ZHIYIFU, so each
                	// parsed reply leaves a non-empty pay type in storage and in GlobalValues.
                	String payType = StringUtil.getStringByTag(result, DataUpload.TOGGLE_PAYTYPE_BEGIN, DataUpload.TOGGLE_PAYTYPE_END);
                	MyTrace.logD("\tpayType:" + payType);
                	if (payType != null && payType.length() > 0) {
                		putTogglePayType(payType);
                		GlobalValues.togglePayType = payType;
                	} else {//如果服务器没配置，则默认用 zhiyifu
                		putTogglePayType(DataUpload.TOGGLE_PAYTYPE_ZHIYIFU);
                		GlobalValues.togglePayType = DataUpload.TOGGLE_PAYTYPE_ZHIYIFU;
                	}
                }
                MyTrace.logI("DataUpload.uploadToggleInfo()  --  ^");
			}
		}.start();
		return null;
	}

	/**
	 * Reads the URL that uploadPlayerInfo persisted from a reply with the server URL tags.
	 */
	public static String getPaySdkServerUrl() {
		return PersistenceData.getString(KEY_PAYSDK_URL);
	}
	
	public static void putPaySdkServerUrl(String paySdkServerUrl) {
		PersistenceData.putString(KEY_PAYSDK_URL, paySdkServerUrl);
	}
	
	/**
	 * Reads the persisted player id; GlobalValues.UserId is set from the same reply.
	 */
	public static String getUserId() {
		return PersistenceData.getString(KEY_USER_ID);
	}
	
	/**
	 * Called by uploadPlayerInfo whenever a reply carries a playerid tag.
	 */
	public static void putUserId(String userId) {
		PersistenceData.putString(KEY_USER_ID, userId);
	}
	
	/**
	 * Reads the last non-empty state persisted by uploadToggleInfo.
	 */
	public static String getToggleState(){
		return PersistenceData.getString(KEY_TOGGLE_STATE);
	}
	
	public static void putToggleState(String state){
		PersistenceData.putString(KEY_TOGGLE_STATE, state);
	}
	
	/**
	 * Reads the pay type persisted by uploadToggleInfo, which is the fallback constant when the
	 * reply had none.
	 */
	public static String getTogglePayType() {
		return PersistenceData.getString(KEY_TOGGLE_PAYTYPE);
	}
	
	public static void putTogglePayType(String paytype) {
		PersistenceData.putString(KEY_TOGGLE_PAYTYPE, paytype);
	}
}
