package com.torlavex.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The envelope of every backend answer: {"code":0,"msg":"","data":...}. Code 0 is success,
 * 3306 a login conflict.
 */
public class MessageResult {

	/**
	 * Code given to a body that is not an envelope.
	 */
	private static final int CODE_UNREADABLE = -1;

	private int code;
	private String msg;
	/**
	 * JSON text of "data" (a string value as is), or null.
	 */
	private String data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "MessageResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
	}

	/**
	 * Never throws: a body that cannot be read gives CODE_UNREADABLE with a message.
	 */
	public static MessageResult parse(String result) {
		MessageResult r = new MessageResult();
		try {
			JSONObject json = JSON.parseObject(result);
			if (json == null || !json.containsKey("code")) {
				throw new IllegalArgumentException("no envelope");
			}
			r.code = json.getIntValue("code");
			r.msg = json.getString("msg");
			Object value = json.get("data");
			if (value != null) {
				r.data = value instanceof String ? (String) value : JSON.toJSONString(value);
			}
		} catch (RuntimeException e) {
			r.code = CODE_UNREADABLE;
			r.msg = "服务器返回的数据无法识别";
		}
		return r;
	}
}
