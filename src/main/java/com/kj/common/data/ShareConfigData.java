/*
 * Fetches share settings (headline, image address, body text and target URL) from a server, keeps
 * them in persistent storage and hands them to native code. uploadGetShareDataInfo sends a GET
 * request on a new thread and passes the trimmed reply to parseShareConfigDataString. That method
 * saves the four values when all four tag lookups return non-null, then reloads the static fields
 * from storage. updateShareConfigData pushes those fields to the native side, using the built-in
 * defaults if any field is still null. Both synchronized static methods lock on the class, so a
 * parse and an update never interleave.
 */
package com.kj.common.data;

import com.kj.common.util.http.DefaultBufferedGetListener;
import com.kj.common.util.http.HttpRequestConfig;
import com.kj.common.util.http.UtilNet;
import com.kj.common.util.log.MyTrace;
import com.kj.common.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
* @功能 ：分享配置数据
*/
public class ShareConfigData {
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_HEADLINE_BEGIN =  "<headline>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_HEADLINE_END =  "</headline>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_IMG_BEGIN =  "<img>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_IMG_END =  "</img>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_BODY_BEGIN =  "<body>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_BODY_END =  "</body>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_URL_BEGIN =  "<url>";
	/**
	 * 分享配置数据标签
	 */
	public static final String TOGGLE_SHAREDATAGET_URL_END =  "</url>";
	
	
	/**
	 * 自定义分享配置 Http协议下 默认数据
	 */
	public static final String SHARE_CONFIG_DEFAULT_HEADLINE = "云霄飞斗";
	/**
	 * 自定义分享配置 Http协议下 默认数据
	 */
	public static final String SHARE_CONFIG_DEFAULT_IMG = "http://app.sample-games.example/app/aviators.apk/share.png";
	/**
	 * 自定义分享配置 Http协议下 默认数据
	 */
	public static final String SHARE_CONFIG_DEFAULT_BODY = 
			"《云霄飞斗》是一款节奏紧张的战斗游戏，玩家在游戏中扮演飞行者的角色。只有飞的更高，更快才能保证自己不受到攻击，安全获得好名次。赶快下载体验吧！" +
			"http://store.sample-games.example/";
	/**
	 * 自定义分享配置 Http协议下 默认数据
	 */
	public static final String SHARE_CONFIG_DEFAULT_URL = "http://sharesdk.store.sample-games.example/m2FIZ";
	
	
	/**
	 * 文件名标识
	 */
	public static final String SHARE_CONFIG_HEADLINE = "share_config_headline";
	/**
	 * Keys under which PersistenceData stores each value. The get/put pairs below read and write
	 * these same keys, so renaming one leaves any value already saved under the old key unread.
	 */
	public static final String SHARE_CONFIG_IMG = "share_config_img";
	public static final String SHARE_CONFIG_BODY = "share_config_body";
	public static final String SHARE_CONFIG_URL = "share_config_url";
	
	/**
	 * 记录拉去的分享标题 记录在文件中
	 */
	public static String getShareConfigHeadLine(){
		
		return PersistenceData.getString(SHARE_CONFIG_HEADLINE);
	}
	/**
	 * 记录拉去的分享标题 记录在文件中
	 */
	public static void putShareConfigHeadLine(String headLine){
		PersistenceData.putString(SHARE_CONFIG_HEADLINE, headLine);
	}
	
	/**
	 * 记录拉去的分享图片地址 记录在文件中
	 */
	public static String getShareConfigImg(){
		
		return PersistenceData.getString(SHARE_CONFIG_IMG);
	}
	/**
	 * 记录拉去的分享图片地址
	 */
	public static void putShareConfigImg(String img){
		PersistenceData.putString(SHARE_CONFIG_IMG, img);
	}
	
	/**
	 * 记录拉去的分享内容 记录在文件中
	 * 
	 */
	public static String getShareConfigBody(){
		
		return PersistenceData.getString(SHARE_CONFIG_BODY);
	}
	/**
	 * 记录拉去的分享内容 
	 */
	public static void putShareConfigBody(String body){
		PersistenceData.putString(SHARE_CONFIG_BODY, body);
	}
	
	/**
	 * 记录拉去的跳转地址
	 */
	public static String getShareConfigUrl(){
		
		return PersistenceData.getString(SHARE_CONFIG_URL);
	}
	
	/**
	 * 记录拉去的跳转地址
	 */
	public static void putShareConfigUrl(String url){
		PersistenceData.putString(SHARE_CONFIG_URL, url);
	}
	
	/**
	 * 分享配置 请求路径
	 */
	public static final String uploadGetShareDataInfoUrl = "http://data.sample-games.example/getsharedata.htm";
	
	/**
	 * 拉取分享配置
	 */
	public static void uploadGetShareDataInfo(){
		// The request runs on its own thread, so the caller returns at once. The static fields are
		// refreshed only when this thread reaches the parse step.
		new Thread()
		{
			public void run()
			{
				MyTrace.logI("ShareConfigData.uploadGetShareDataInfo()  --  v");

				// signmsg is computed over the parameter string as it stands before signmsg is
				// appended. Any parameter meant to be covered by it has to be added before that
				// step.
				String param = PublicDataGetter.createCommonCommitParam()+"&connecttype="+PublicDataGetter.getConnecttype();
				
				String sendString = null;
				try {
					param = param
							+ "&signmsg="
							+ PublicDataGetter.createCiphertext(param);
					
					MyTrace.logD("\tparam:" + param);
					
					// 编码
					param = URLEncoder.encode(param, "utf-8");
					
					
					sendString = uploadGetShareDataInfoUrl + "?" + param;
					
					MyTrace.logD("whole request string:" + sendString);

				} catch (UnsupportedEncodingException e) {
					MyTrace.logE(MyTrace.getExceptionString(e));
				}

				// 调用网络接口
				DefaultBufferedGetListener initListener = new DefaultBufferedGetListener();
				// 通过 url发送 http get 请求，url为固定参数
				HttpRequestConfig drc = new HttpRequestConfig(sendString, HttpRequestConfig.HTTP_REQUEST_METHOD_GET, PublicDataGetter
						.getContext(), initListener, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT, HttpRequestConfig.HTTP_REQUEST_DEFAULT_TIMEOUT);
				UtilNet dm = new UtilNet(drc);
				
				dm.execute();
				
				// The listener's buffer becomes a string in the platform default charset and is
				// trimmed. It is parsed whether or not it holds the expected tags, because the
				// parser falls back to stored values.
				String result = new String(initListener.getResultDataBuff()).trim();
				parseShareConfigDataString(result);
				
				MyTrace.logD("\tresult:" + result);
				
				MyTrace.logI("ShareConfigData.uploadGetShareDataInfo()  --  ^");
			}
		}.start();
	}
	
	/**
	 * The nested checks write storage only as a complete set. For example, a reply with headline,
	 * img and body but no url writes nothing. The fields are then reloaded from whatever was saved
	 * earlier. The reload at the end also runs when result is null.
	 */
	static synchronized void parseShareConfigDataString(String result){
		MyTrace.logI("ShareConfigData.parseShareConfigDataString()  --  v");

		if(result != null){
										
			String headline = StringUtil.getStringByTag(result, TOGGLE_SHAREDATAGET_HEADLINE_BEGIN, TOGGLE_SHAREDATAGET_HEADLINE_END);
			if(headline != null){
				
				String img =  StringUtil.getStringByTag(result, TOGGLE_SHAREDATAGET_IMG_BEGIN, TOGGLE_SHAREDATAGET_IMG_END);
				if(img != null){
					
					String body = StringUtil.getStringByTag(result, TOGGLE_SHAREDATAGET_BODY_BEGIN, TOGGLE_SHAREDATAGET_BODY_END);
					if(body != null){
						
						String url = StringUtil.getStringByTag(result, TOGGLE_SHAREDATAGET_URL_BEGIN, TOGGLE_SHAREDATAGET_URL_END);
						if(url != null){
							
							ShareConfigData.putShareConfigHeadLine(headline);
							ShareConfigData.putShareConfigImg(img);
							ShareConfigData.putShareConfigBody(body);
							ShareConfigData.putShareConfigUrl(url);
						}
					}						
				}					
			}				
		}
		
		// Reading back from storage rather than from the local variables keeps the fields equal to
		// what is persisted, whether or not this reply was saved.
		shareConfigHeadLine = ShareConfigData.getShareConfigHeadLine();
		shareConfigImg = ShareConfigData.getShareConfigImg();
		shareConfigBody = ShareConfigData.getShareConfigBody();
		shareConfigUrl = ShareConfigData.getShareConfigUrl();
		
		MyTrace.logD("\tshareConfigHeadLine:" + shareConfigHeadLine);
		MyTrace.logD("\tshareConfigImg:" + shareConfigImg);
		MyTrace.logD("\tshareConfigBody:" + shareConfigBody);
		MyTrace.logD("\tshareConfigUrl:" + shareConfigUrl);
		
		
		MyTrace.logI("ShareConfigData.parseShareConfigDataString()  --  ^");
	}
	
	public static String shareConfigHeadLine;
	
	public static String shareConfigImg;
	
	public static String shareConfigBody;
	
	public static String shareConfigUrl;
	
	/**
	 * The fallback is all-or-nothing: if even one field is null, all four take the defaults, so a
	 * stored headline is never paired with a default image. The fields stay null until
	 * parseShareConfigDataString has run, so calling this first sends the defaults.
	 */
	public static synchronized void updateShareConfigData(){
		
		if(shareConfigHeadLine == null || shareConfigImg == null || shareConfigBody == null || shareConfigUrl == null){
			
			//任意一项为空，则使用默认数据
			shareConfigHeadLine = SHARE_CONFIG_DEFAULT_HEADLINE;
			shareConfigImg = SHARE_CONFIG_DEFAULT_IMG;
			shareConfigBody = SHARE_CONFIG_DEFAULT_BODY;
			shareConfigUrl = SHARE_CONFIG_DEFAULT_URL;
		}
		
		// The strings are passed in the order headline, image, body, url, matching the native
		// method's parameter list.
		nativeUpdateShareCofnigData(shareConfigHeadLine, shareConfigImg, shareConfigBody, shareConfigUrl);
	}
	
	
    /**
     * 更新数据
     */
    static native void nativeUpdateShareCofnigData(String headLine, String img, String body, String url);
}
