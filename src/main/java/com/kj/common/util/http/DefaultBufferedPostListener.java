/*
 * Sends one in-memory request body and gathers the response into a growable byte array through
 * IHttpListener callbacks. connectCallback must run before readCallback, because only
 * connectCallback allocates the receive buffer that each chunk is appended to at currentPos.
 */
package com.kj.common.util.http;

import com.kj.common.util.log.MyTrace;

import java.util.Arrays;

/**
 * 双向HTTP请求，适合于返回数据量很小，且能一次性将数据全部读取完的情况
 */
public class DefaultBufferedPostListener implements IHttpListener {

	// action state
	private byte[] postDataBuff = null;
	private int postDataLen = 0;
	private int postTotal = 0;
	private byte[] requestDataBuff = null;
	int currentPos = 0;
	boolean isSended = false;

	// buffer size
	public static final int buffSize = 100 * 1024;

	public DefaultBufferedPostListener(byte[] postdata , int datalen) {
		this.postDataBuff = postdata;
		this.postDataLen = datalen;
		this.postTotal = 0;
	}

	public void connectCallback(int status , String params , int fileSize) {
		requestDataBuff = new byte[buffSize];
		currentPos = 0;
	}

	public void completeCallback(int status , String fileName) {
		MyTrace.logI("DefaultBufferedGetListener.completeCallback()");
	}

	public void errorCallback(int status , String desc) {

	}

	public byte[] writeCallback(int len) {
		byte[] data = null;

		// Hands over the whole body on the first call and null afterwards, ignoring len: with
		// datalen 10, the first call returns the buffer and sets postTotal to 10, so the second
		// returns null.
		if(this.postDataLen > this.postTotal) {
			data = this.postDataBuff;
			this.postTotal = this.postDataLen;
		}

		return data;
	}

	public void readCallback(int status , byte[] data , int len) {
		MyTrace.logI("readCallback() len:" + len);
		if(currentPos + len > requestDataBuff.length) {
			// Grows to double the size or to exactly fit the chunk, whichever is larger: at
			// currentPos 100000 with a 102400-byte array, a 5000-byte chunk grows it to 204800.
			requestDataBuff = Arrays.copyOf(requestDataBuff , Math.max(requestDataBuff.length * 2 , currentPos + len));
		}
		System.arraycopy(data , 0 , requestDataBuff , currentPos , len);
		currentPos += len;
	}

	public byte[] getResultDataBuff() {
		return requestDataBuff;
	}

}
