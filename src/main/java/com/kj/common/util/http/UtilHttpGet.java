/*
 * Opens an HTTP GET for one URL and exposes the status code, a buffered body stream, the
 * Content-Length and a file name taken from the headers. Callers construct it, then call init
 * before reading any getter. init either sends the request through Apache HttpClient with a fixed
 * proxy, when PublicDataGetter reports CMWAP active, or opens an HttpURLConnection with the given
 * timeouts. Exceptions are logged and swallowed, so a responseCode of 0 or a null stream marks a
 * failure. getEncoding uses none of this state.
 */
package com.kj.common.util.http;

import android.content.Context;

import com.kj.common.data.PublicDataGetter;
import com.kj.common.util.log.MyTrace;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP GET协议实现
 * http实现具体流程如下： 
 * 1、通过uri打开URL连接， 用httpUrlConnection = (HttpURLConnection)uri.openConnection();获得HttpURLConnection 
 * 2、设置链接时间参数，setConnectTimeout(int)、setReadTimeout(int) 
 * 3、连接httpUrlConnection.connect();获得返回码 
 */
public class UtilHttpGet {
	private String url = "";
	private HttpResponse httpResponse = null;
	private HttpURLConnection httpUrlConnection = null;
	private BufferedInputStream responseInputStream = null;
	private String downloadFileName = null;

	private Context context = null;
	/**
	 * Starts as NETWORK_WIFI, and init can only switch it to NETWORK_CMWAP, never back, so once
	 * the proxy path is taken, later init calls on the same instance keep it.
	 */
	private int networkStyle = NETWORK_WIFI;
	private int responseCode = 0;
	private int contentLength = 0;

	// 支持的网络类型
	public static final int NETWORK_CMWAP = 0; // CMWAP网络
	public static final int NETWORK_CMNET = 1; // CMNET网络
	public static final int NETWORK_WIFI = 2; // WIFI网络

	/**
	 * http下载器构造函数
	 * 
	 * @param url
	 *        下载地址
	 */
	public UtilHttpGet(Context context , String url) {
		this.context = context;
		this.url = url;
		networkStyle = NETWORK_WIFI;
		responseCode = 0;
		contentLength = 0;
	}

	public void init(int connTimeOut , int readTimeOut) {
		MyTrace.logI("UtilHttpGet::init()  enter");

		// 认断是否cmwap网络
		if(PublicDataGetter.isCmwapActive(context)) {
			networkStyle = NETWORK_CMWAP;
		}

		// The CMWAP path ignores both timeouts and never fills contentLength or downloadFileName,
		// which then stay 0 and null.
		if(networkStyle == NETWORK_CMWAP) {
			initCmwapResponse();
		} else {
			initHttpUrlConnection(connTimeOut , readTimeOut);
		}
	}

	public BufferedInputStream getResponseInputStream() {
		return responseInputStream;
	}

	public int getResponseCode() {
		return responseCode;
	}

	private void initHttpUrlConnection(int connTimeOut , int readTimeOut) {
		try {
			URL uri = new URL(url);
			httpUrlConnection = (HttpURLConnection) uri.openConnection();
			httpUrlConnection.setConnectTimeout(connTimeOut);
			httpUrlConnection.setReadTimeout(readTimeOut);
			httpUrlConnection.connect();
			// The status is read before getInputStream, so when that call throws, as
			// HttpURLConnection does for error statuses, responseCode is kept while
			// responseInputStream stays null.
			responseCode = httpUrlConnection.getResponseCode();
			responseInputStream = new BufferedInputStream(httpUrlConnection.getInputStream());

			// get and parse the filename
			Map<String , List<String>> heads = httpUrlConnection.getHeaderFields();
			MyTrace.logI(heads.toString());
			parseDownloadFileName();

			// get the filesize
			String contentLengthStr = httpUrlConnection.getHeaderField("Content-Length");
			// A malformed value makes parseInt throw into the catch below, leaving contentLength
			// at 0.
			if(null != contentLengthStr) {
				this.contentLength = Integer.parseInt(contentLengthStr);
			}
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
	}

	/**
	 * Needs the connection opened by initHttpUrlConnection. Content-Disposition takes priority:
	 * when it is present but has no filename parameter, Content-Location is not consulted and the
	 * name stays null.
	 */
	public void parseDownloadFileName() {
		String contentDisposition = httpUrlConnection.getHeaderField("Content-Disposition");
		String contentLocation = httpUrlConnection.getHeaderField("Content-Location");
		if(null != contentDisposition) {
			// §filename=NetworkBox_Outercall.txt
			// the name ends at the next parameter and may be quoted; no filename parameter gives no name
			int nameAt = contentDisposition.indexOf("filename=");
			if(nameAt >= 0) {
				// For example, 'attachment; filename="a b.txt"; size=3' gives '"a b.txt"; size=3',
				// then '"a b.txt"' after the split, then 'a b.txt' once the quotes are removed.
				downloadFileName = contentDisposition.substring(nameAt + "filename=".length()).split(";")[0].trim().replace("\"", "");
			}
		} else if(null != contentLocation) {
			// Content-Location=RouterBootstrapBox_Outercall.txt
			downloadFileName = contentLocation.substring(contentLocation.lastIndexOf("/") + 1);
		}
	}

	int getContentLength() {
		return this.contentLength;
	}

	String getDownloadFileName() {
		return this.downloadFileName;
	}

	private void initCmwapResponse() {
		try {
			String CMWAP_DEFAULT_IP = "10.0.0.172";
			int CMWAP_DEFAULT_PORT = 80;

			HttpHost proxy = new HttpHost(CMWAP_DEFAULT_IP , CMWAP_DEFAULT_PORT , "http");
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY , proxy);

			HttpGet get = new HttpGet(this.url);

			HttpHost target = new HttpHost(CMWAP_DEFAULT_IP , CMWAP_DEFAULT_PORT , "http");

			httpResponse = httpClient.execute(target , get);
			responseCode = httpResponse.getStatusLine().getStatusCode();

			responseInputStream = new BufferedInputStream(httpResponse.getEntity().getContent());
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
	};

	/**
	 * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and returns the first whose
	 * encode-then-decode round trip reproduces str, so a plain ASCII string reports GB2312. A null
	 * str, or no match, returns an empty string.
	 */
	public String getEncoding(String str) {
		String encode = "GB2312";
		try {
			if(str.equals(new String(str.getBytes(encode) , encode))) { return encode; }
		} catch (Exception exception) {}
		encode = "ISO-8859-1";
		try {
			if(str.equals(new String(str.getBytes(encode) , encode))) { return encode; }
		} catch (Exception exception1) {}
		encode = "UTF-8";
		try {
			if(str.equals(new String(str.getBytes(encode) , encode))) { return encode; }
		} catch (Exception exception2) {}
		encode = "GBK";
		try {
			if(str.equals(new String(str.getBytes(encode) , encode))) { return encode; }
		} catch (Exception exception3) {

		}
		return "";
	}
};
