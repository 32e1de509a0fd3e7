package com.kj.common.util.http;

import com.kj.common.util.log.MyTrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request on the calling thread and reports it to the config's listener.
 * connectCallback is called for every request, also when the connection failed, so that the
 * listener's buffer always exists; then readCallback for each chunk and completeCallback, or
 * errorCallback when there is no answer.
 */
public class UtilNet {
	private HttpRequestConfig config = null;

	public UtilNet(HttpRequestConfig config) {
		this.config = config;
	}

	public void execute() {
		IHttpListener listener = config.listener;
		if(config.method == HttpRequestConfig.HTTP_REQUEST_METHOD_GET) {
			UtilHttpGet httpGet = new UtilHttpGet(config.context , config.url);
			httpGet.init(config.connTimeOut , config.readTimeOut);
			listener.connectCallback(httpGet.getResponseCode() , httpGet.getDownloadFileName() , httpGet.getContentLength());
			readResponse(httpGet.getResponseInputStream() , httpGet.getResponseCode());
			return;
		}

		int responseCode = 0;
		int contentLength = 0;
		InputStream responseInputStream = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(config.url).openConnection();
			connection.setConnectTimeout(config.connTimeOut);
			connection.setReadTimeout(config.readTimeOut);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			byte[] data;
			while((data = listener.writeCallback(DefaultBufferedPostListener.buffSize)) != null) {
				out.write(data);
			}
			out.close();
			responseCode = connection.getResponseCode();
			contentLength = connection.getContentLength();
			responseInputStream = connection.getInputStream();
		} catch (Exception e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		listener.connectCallback(responseCode , null , contentLength);
		readResponse(responseInputStream , responseCode);
	}

	private void readResponse(InputStream in , int status) {
		IHttpListener listener = config.listener;
		if(in == null) {
			listener.errorCallback(status , "no response from " + config.url);
			return;
		}
		byte[] buff = new byte[4096];
		try {
			int len;
			while((len = in.read(buff)) != -1) {
				listener.readCallback(status , buff , len);
			}
			in.close();
			listener.completeCallback(status , config.url);
		} catch (IOException e) {
			MyTrace.logE(MyTrace.getExceptionString(e));
			listener.errorCallback(status , e.toString());
		}
	}
}
