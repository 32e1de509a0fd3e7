package com.kj.common.util.http;

/**
 * 单向HTTP GET请求，返回数据读入缓冲区，没有要提交的数据
 */
public class DefaultBufferedGetListener extends DefaultBufferedPostListener {

	public DefaultBufferedGetListener() {
		super(null , 0);
	}
}
