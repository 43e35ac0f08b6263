package com.torlavex.model;

/**
 * One message of the message center, bound by fastjson from "MessageContent" and "CreateTime"
 * (YYYYMMDDHHMMSS).
 */
public class Message {

	private String messageContent;
	private String createTime;

	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
