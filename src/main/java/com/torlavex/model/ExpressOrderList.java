/*
 * Wraps a list of ExpressOrder and an int array of counts on top of BaseList; parse turns a JSON
 * response into one, with fastjson building each list element as an ExpressOrder.
 */
package com.torlavex.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ExpressOrderList extends BaseList{
	
	
	private static final long serialVersionUID = 5413714637213740736L;
	
	/**
	 * CourierOrderCount:订单总数
	 */
	private int[] CourierOrderCount;
	
	/**
	 * list:订单列表
	 */
	private List<ExpressOrder> list;

	/**
	 * Returns the array itself, so writes through it change this object.
	 */
	public int[] getCourierOrderCount() {
		return CourierOrderCount;
	}

	public void setCourierOrderCount(int[] courierOrderCount) {
		CourierOrderCount = courierOrderCount;
	}

	public List<ExpressOrder> getList() {
		return list;
	}

	public void setList(List<ExpressOrder> list) {
		this.list = list;
	}
	
	/**
	 * 将后台返回的json字符串转换为对应的Bean
	 * @param result 返回的json字符串
	 * @return ExpressOrderList
	 */
	public static ExpressOrderList parse(String result) {
		return JSON.parseObject(result, ExpressOrderList.class);
	}
}
