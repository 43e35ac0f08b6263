/*
 * Holds a money total and a list of account log entries, with each entry recording a transaction's
 * type, number, creation time, amount and a type description. Both classes are plain Serializable
 * beans with getters and setters, so an instance can be placed in an Intent or Bundle whole.
 * Entries are non-static inner instances, so each one keeps a reference to an enclosing
 * TradeDetailModel and must be created through one.
 */
package com.torlavex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeDetailModel implements Serializable {
	/**
	 * Starts at 0 until a constructor or setter replaces it.
	 */
	private double Money = 0;
	/**
	 * Starts as an empty list, so the no-arg constructor never leaves it null; the two-argument
	 * constructor and the setter store whatever list they are given, including null.
	 */
	private ArrayList<accountLogModel> AccountLog = new ArrayList<TradeDetailModel.accountLogModel>();

	public TradeDetailModel() {
		super();
	}

	public TradeDetailModel(double money, ArrayList<accountLogModel> accountLog) {
		super();
		Money = money;
		AccountLog = accountLog;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this model.
	 */
	public ArrayList<accountLogModel> getAccountLog() {
		return AccountLog;
	}

	public void setAccountLog(ArrayList<accountLogModel> accountLog) {
		AccountLog = accountLog;
	}

	@Override
	public String toString() {
		return "TradeDetailModel [Money=" + Money + ", AccountLog="
				+ AccountLog + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

	/**
	 * As an inner class it is serialized together with its enclosing TradeDetailModel, which is
	 * why the outer class must also be Serializable.
	 */
	public class accountLogModel implements Serializable {

		public accountLogModel() {
			super();
		}

		/**
		 * Sets every field except TranTypeDesc, which can only be filled through its setter.
		 */
		public accountLogModel(String tranType, String tranNo,
				String createTime, double tranAmount) {
			super();
			TranType = tranType;
			TranNo = tranNo;
			CreateTime = createTime;
			TranAmount = tranAmount;
		}

		private String TranType;
		private String TranNo;
		private String CreateTime;
		private double TranAmount;
		private String TranTypeDesc;

		public String getTranType() {
			return TranType;
		}

		public void setTranType(String tranType) {
			TranType = tranType;
		}

		public String getTranNo() {
			return TranNo;
		}

		public void setTranNo(String tranNo) {
			TranNo = tranNo;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public double getTranAmount() {
			return TranAmount;
		}

		public void setTranAmount(double tranAmount) {
			TranAmount = tranAmount;
		}

		public String getTranTypeDesc() {
			return TranTypeDesc;
		}

		public void setTranTypeDesc(String tranTypeDesc) {
			TranTypeDesc = tranTypeDesc;
		}

		@Override
		public String toString() {
			// Leaves out TranTypeDesc, and prints each of the other four fields twice, once
			// directly and once through its getter.
			return "accountLogModel [TranType=" + TranType + ", TranNo="
					+ TranNo + ", CreateTime=" + CreateTime + ", TranAmount="
					+ TranAmount + ", getTranType()=" + getTranType()
					+ ", getTranNo()=" + getTranNo() + ", getCreateTime()="
					+ getCreateTime() + ", getTranAmount()=" + getTranAmount()
					+ ", getClass()=" + getClass() + ", hashCode()="
					+ hashCode() + ", toString()=" + super.toString() + "]";
		}

	}

}
