/*
 * Saves an HTTP response body to a file under a base directory through IHttpListener callbacks.
 * connectCallback settles the file name (the constructor's, else the server's reduced to its last
 * path element), creates the directory and opens the stream. readCallback appends each chunk, and
 * completeCallback flushes and closes the stream, after which getFileFullPath gives the path. It
 * sends no request body and never assigns requestDataBuff, so getResultDataBuff returns null.
 */
package com.kj.common.util.http;

import com.kj.common.util.log.MyTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DefaultDownlaodListener implements IHttpListener {
	FileOutputStream downloadFileStream = null;
	String downloadBasePath = null;
	String downloadFullPath = null;
	String downloadFileName = null;
	int fileSize = 0;
	int downloadedSize = 0;
	private byte[] requestDataBuff = null;

	public DefaultDownlaodListener(String downloadBasePath) {
		MyTrace.logI("DefaultDownlaodListener()  basePath:" + downloadBasePath);
		this.downloadFullPath = null;
		this.downloadFileStream = null;
		this.downloadBasePath = downloadBasePath;
		this.downloadFileName = null;
	}

	public DefaultDownlaodListener(String downloadBasePath , String downloadFileName) {
		this.downloadFullPath = null;
		this.downloadFileStream = null;
		this.downloadBasePath = downloadBasePath;
		this.downloadFileName = downloadFileName;
	}

	public void connectCallback(int status , String fileName , int fileSize) {
		if((downloadFileName == null) && (fileName != null)) {
			// A server name of "../x/a.txt" becomes "a.txt"; an empty name, "." or ".." yields
			// null, and then no file is opened.
			downloadFileName = getPlainFileName(fileName);
		}
		this.fileSize = fileSize;

		boolean createDownloadPathResult = createDownloadPath();
		if((downloadFileName != null) && (createDownloadPathResult == true)) {
			// The base path is joined without a separator, so it must end with one, e.g.
			// "/data/dl/" + "a.txt".
			downloadFullPath = downloadBasePath + downloadFileName;
			try {
				downloadFileStream = new FileOutputStream(downloadFullPath);
			} catch (FileNotFoundException e) {
				MyTrace.logE(MyTrace.getExceptionString(e));
			}
		}
		MyTrace.logI("connectCallback()  status:" + status + ", size:" + fileSize + ", filename=" + fileName);
	}

	private static String getPlainFileName(String name) {
		String plainName = new File(name).getName();
		if(plainName.length() == 0 || plainName.equals(".") || plainName.equals("..")) {
			return null;
		}
		return plainName;
	}

	public boolean createDownloadPath() {
		boolean result = true;
		File file = new File(downloadBasePath);
		// The return value of mkdirs is not used; a second exists check decides the result.
		if(file.exists() == false) {
			file.mkdirs();
			// 看是否创建成功
			if(file.exists() == false) {
				result = false;
			}
		}
		return result;
	}

	public void errorCallback(int status , String desc) {
	}

	public void completeCallback(int status , String fileName) {
		MyTrace.logI("completeCallback!");

		// close file stream
		if(downloadFileStream != null) {
			try {
				downloadFileStream.flush();
				downloadFileStream.close();
				// Nulled so that a repeated completeCallback skips the stream.
				downloadFileStream = null;
			} catch (IOException e) {
				MyTrace.logE(MyTrace.getExceptionString(e));
			}
		}
	}

	public byte[] writeCallback(int status) {
		return null;
	}

	public void readCallback(int status , byte[] data , int len) {
		// If the file could not be opened, chunks are dropped but still counted in downloadedSize.
		if(downloadFileStream != null) {
			try {
				downloadFileStream.write(data , 0 , len);
			} catch (IOException e) {
				MyTrace.logE(MyTrace.getExceptionString(e));
			}
		}
		// For example, a fileSize of 2000 and 500 bytes received give a percent of 25 below.
		downloadedSize = downloadedSize + len;
		// the size is 0 when the server sent no Content-Length
		int percent = fileSize > 0 ? downloadedSize * 100 / fileSize : 0;
	}

	public byte[] getResultDataBuff() {
		return requestDataBuff;
	}

	public String getFileFullPath() {
		return downloadFullPath;
	}
}
