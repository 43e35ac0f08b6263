package com.torlavex.model;

import java.io.Serializable;

/**
 * Base of the paged lists: total is the full count of matching rows on the server.
 */
public class BaseList implements Serializable {

	private static final long serialVersionUID = 2208470119431522874L;

	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
