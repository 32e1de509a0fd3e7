/*
 * Carries the settings for one HTTP request: URL, method code, Android context, the IHttpListener
 * that receives callbacks, and connect and read timeouts.
 */
package com.kj.common.util.http;

import android.content.Context;

/**
 * Http请求行为封装
 * 
 */
public class HttpRequestConfig {
	public static final int HTTP_REQUEST_METHOD_GET = 0;
	public static final int HTTP_REQUEST_METHOD_POST = 1;

	/**
	 * Both timeout fields start at 200000 unless the constructor is given other values.
	 */
	public static final int HTTP_REQUEST_DEFAULT_TIMEOUT = 200 * 1000;

	public String url = "";
	public int method = HTTP_REQUEST_METHOD_GET;
	public Context context = null;
	public IHttpListener listener = null;
	public int connTimeOut = HTTP_REQUEST_DEFAULT_TIMEOUT;
	public int readTimeOut = HTTP_REQUEST_DEFAULT_TIMEOUT;

	public HttpRequestConfig(String url , int method , Context context , IHttpListener listener , int connTimeOut , int readTimeOut) {
		this.url = url;
		this.method = method;
		this.context = context;
		this.listener = listener;
		this.connTimeOut = connTimeOut;
		this.readTimeOut = readTimeOut;
	}
}
