/*
 * Binds a push payload with fastjson. parse fills the two fields through the setters, and a
 * missing BizCode leaves bizCode at 0, which matches none of the listed codes.
 */
package com.torlavex.model;

import com.alibaba.fastjson.JSON;

/**
 * A push payload: {"BizCode":1,"Content":"..."}. BizCode 10 conflict, 1 new order, 9 paid,
 * 6 chosen.
 */
public class Notification {

	private int bizCode;
	private String content;

	public int getBizCode() {
		return bizCode;
	}
	public void setBizCode(int bizCode) {
		this.bizCode = bizCode;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public static Notification parse(String result) {
		return JSON.parseObject(result, Notification.class);
	}
}
