package com.kj.common.push;

/**
 * One file of a pushed app to fetch: its URL and the name it is saved under.
 */
public class DownLoadResNode {
	private String url;

	private String fileName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
