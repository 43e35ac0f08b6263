/*
 * Holds one express bill as read from JSON with Gson, with ids, area, weight, bar code and money
 * figures. Identity rests only on the bar code: equals and hashCode both use it, so bills parsed
 * at different times with the same bar code count as one in a HashSet or as a HashMap key. Every
 * other field can differ between two equal bills.
 */
package com.torlavex.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class ExpressBill implements Serializable {
	
	private static final long serialVersionUID = 5106245013720973172L;
	
	/**
	 * Gson matches JSON keys to these capitalised field names, so a renamed field stays at its
	 * default after parse.
	 */
	private String ExpressBillId;
	private String ExpressOrderId;
	private String CompanyShortName;
	private int AreaId;
	private String AreaFullName;
	private int Weight;
	private String BarCode;
	private String Subsidy;
	/**
	 * Free and Profit are doubles, so sums of many bills can pick up binary rounding error in the
	 * last digits.
	 */
	private double Free;
	private double Profit;
	private String ReceiverName;
	private String ReceiverMobile;
	
	public String getExpressBillId() {
		return ExpressBillId;
	}
	public void setExpressBillId(String expressBillId) {
		ExpressBillId = expressBillId;
	}
	public String getExpressOrderId() {
		return ExpressOrderId;
	}
	public void setExpressOrderId(String expressOrderId) {
		ExpressOrderId = expressOrderId;
	}
	public String getCompanyShortName() {
		return CompanyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		CompanyShortName = companyShortName;
	}
	public int getAreaId() {
		return AreaId;
	}
	public void setAreaId(int areaId) {
		AreaId = areaId;
	}
	public String getAreaFullName() {
		return AreaFullName;
	}
	public void setAreaFullName(String areaFullName) {
		AreaFullName = areaFullName;
	}
	public int getWeight() {
		return Weight;
	}
	public void setWeight(int weight) {
		Weight = weight;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public String getSubsidy() {
		return Subsidy;
	}
	public void setSubsidy(String subsidy) {
		Subsidy = subsidy;
	}
	public double getFree() {
		return Free;
	}
	public void setFree(double free) {
		Free = free;
	}
	public double getProfit() {
		return Profit;
	}
	public void setProfit(double profit) {
		Profit = profit;
	}
	
	public String getReceiverMobile() {
		return ReceiverMobile;
	}
	public void setReceiverMobile(String receiverMobile) {
		ReceiverMobile = receiverMobile;
	}
	public String getReceiverName() {
		return ReceiverName;
	}
	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}
	@Override
	public String toString() {
		return "ExpressBill{" +
				"ExpressBillId='" + ExpressBillId + '\'' +
				", ExpressOrderId='" + ExpressOrderId + '\'' +
				", CompanyShortName='" + CompanyShortName + '\'' +
				", AreaId=" + AreaId +
				", AreaFullName='" + AreaFullName + '\'' +
				", Weight=" + Weight +
				", BarCode='" + BarCode + '\'' +
				", Subsidy='" + Subsidy + '\'' +
				", Free=" + Free +
				", Profit=" + Profit +
				", ReceiverName='" + ReceiverName + '\'' +
				", ReceiverMobile='" + ReceiverMobile + '\'' +
				'}';
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if(o != null && o instanceof ExpressBill) {
			ExpressBill other = (ExpressBill) o;
			// A null bar code on either bill compares unequal.
			equal = getBarCode() != null && getBarCode().equals(other.getBarCode());
		}
		// For example two bills both with bar code "A1" are equal even if their weights or
		// receivers differ.
		return equal;
	}

	@Override
	public int hashCode() {
		// Hashes only the bar code to stay consistent with equals. Changing the bar code of a bill
		// already stored in a HashSet leaves it in the old bucket, where lookups no longer find
		// it.
		return getBarCode() == null ? 0 : getBarCode().hashCode();
	}
	
	/**
	 * Creates a new Gson per call; malformed JSON throws JsonSyntaxException rather than returning
	 * a partial bill.
	 */
	public static ExpressBill parse(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result, ExpressBill.class);
	}
}
