package com.torlavex.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages. The list is never null, since the message screens take its size directly.
 */
public class MessageList extends BaseList {

	private static final long serialVersionUID = -6243937407718862052L;

	private List<Message> list = new ArrayList<Message>();

	public List<Message> getList() {
		return list;
	}

	public void setList(List<Message> list) {
		this.list = list == null ? new ArrayList<Message>() : list;
	}

	public static MessageList parse(String result) {
		return JSON.parseObject(result, MessageList.class);
	}
}
