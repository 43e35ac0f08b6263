/*
 * Shared int codes; Login uses LOGIN_CONFLICT to open LoginConflict and FIRST_LOGIN with its
 * welcome notification.
 */
package com.torlavex.common;

public interface Constant {
	public int SUCCESS = 200;
	public int FAIL = 400;
	public int PAGE_SIZE = 10;
	public int LOGIN_CONFLICT = 3306;
	public int FIRST_LOGIN = 1001;
	int TIMEOUT_CONNECTION = 8000;
	int TIMEOUT_SOCKET = 8000;
}
