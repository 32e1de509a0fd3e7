/*
 * Plain data holder for one push message: its type and text, target app details, three image
 * references, a notification id and a list of download nodes. Every field is private and reached
 * through a getter and setter pair that neither checks nor copies the value. Apart from the
 * defaults set at creation, every value comes from whoever fills the node.
 */
package com.kj.common.push;

import java.util.LinkedList;
import java.util.List;

public class MspNode {
	private int type;

	private String apppackagename;

	private String title;

	private String content;

	private String directUrl;

	private String appName;

	/**
	 * Size, version, update time and similar details are kept as strings exactly as set. Nothing
	 * here parses them into numbers or dates.
	 */
	private String appSize;

	private String appversion;

	private String appfreq;

	private String appuptime;

	private String applang;

	private String appauthor;

	private String appdescription;

	/**
	 * isDirectDown and clearNotify are strings, not booleans, so any test on them is a string
	 * comparison made outside this class.
	 */
	private String isDirectDown;

	private String clearNotify;

	private String img1;

	private String img2;

	private String img3;

	/**
	 * Starts at 1 rather than 0, so a node whose id is never set keeps 1.
	 */
	private int notiId = 1;

	/**
	 * The constructor creates this as an empty LinkedList, so getDownloadList returns a usable
	 * list until setDownloadList replaces it.
	 */
	private List<DownLoadResNode> downloadList;

	/**
	 * Defaults to 1 and is stored as given, with no range check.
	 */
	private int storageEnable = 1;

	private String appTitle;

	/**
	 * Stays null until setCurrentDownloadNode is called. Nothing in this class keeps it in step
	 * with downloadList.
	 */
	private DownLoadResNode currentDownloadNode = null; // 当前下载的任务节点

	private String appIconUrl;

	public MspNode() {
		downloadList = new LinkedList<DownLoadResNode>();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getApppackagename() {
		return apppackagename;
	}

	public void setApppackagename(String apppackagename) {
		this.apppackagename = apppackagename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getAppfreq() {
		return appfreq;
	}

	public void setAppfreq(String appfreq) {
		this.appfreq = appfreq;
	}

	public String getAppuptime() {
		return appuptime;
	}

	public int getNotiId() {
		return notiId;
	}

	public void setNotiId(int notiId) {
		this.notiId = notiId;
	}

	public void setAppuptime(String appuptime) {
		this.appuptime = appuptime;
	}

	public String getApplang() {
		return applang;
	}

	public void setApplang(String applang) {
		this.applang = applang;
	}

	public String getAppauthor() {
		return appauthor;
	}

	public void setAppauthor(String appauthor) {
		this.appauthor = appauthor;
	}

	public String getAppdescription() {
		return appdescription;
	}

	public void setAppdescription(String appdescription) {
		this.appdescription = appdescription;
	}

	/**
	 * Returns the list object itself, so items added through it change this node's list.
	 */
	public List<DownLoadResNode> getDownloadList() {
		return downloadList;
	}

	/**
	 * Replaces the whole list reference. Passing null makes getDownloadList return null
	 * afterwards.
	 */
	public void setDownloadList(List<DownLoadResNode> downloadList) {
		this.downloadList = downloadList;
	}

	public String getIsDirectDown() {
		return isDirectDown;
	}

	public void setIsDirectDown(String isDirectDown) {
		this.isDirectDown = isDirectDown;
	}

	public String getClearNotify() {
		return clearNotify;
	}

	public void setClearNotify(String clearNotify) {
		this.clearNotify = clearNotify;
	}

	public int getStorageEnable() {
		return storageEnable;
	}

	public void setStorageEnable(int storageEnable) {
		this.storageEnable = storageEnable;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public DownLoadResNode getCurrentDownloadNode() {
		return currentDownloadNode;
	}

	public void setCurrentDownloadNode(DownLoadResNode currentDownloadNode) {
		this.currentDownloadNode = currentDownloadNode;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

}
