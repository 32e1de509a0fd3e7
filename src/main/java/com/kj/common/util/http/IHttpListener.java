package com.kj.common.util.http;

/**
 * Callbacks of one request run by UtilNet: connect, then write (POST), read, and complete or error.
 */
public interface IHttpListener {
	public void connectCallback(int status , String fileName , int size);

	public void readCallback(int status , byte[] data , int len);

	public byte[] writeCallback(int len);

	public void completeCallback(int status , String param);

	public void errorCallback(int status , String desc);

	public byte[] getResultDataBuff();
}
