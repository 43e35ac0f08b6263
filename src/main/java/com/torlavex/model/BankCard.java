/*
 * Holds one bank card record that is built from a JSON string with Gson and can be passed between
 * components through Java serialization. Each field has a plain getter and setter with no checks,
 * and toString prints every field for logging or debugging. The int fields carry flags and codes
 * as numbers, while the ids and timestamps stay as strings exactly as they arrive in the JSON.
 */
package com.torlavex.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class BankCard implements Serializable {

	/**
	 * Changing this value makes earlier serialized BankCard objects fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 9142276627433739339L;
	/**
	 * Gson maps JSON keys to field names by default, so these capitalised names must match the
	 * keys exactly, and renaming a field silently leaves it null after parse.
	 */
	private String UserBankCardId;
	private String UserId;
	private String UserType;
	private String BankCardCode;
	private String BankName;
	private String BankAccountName;
	/**
	 * These int fields keep 0 when their key is absent from the JSON, so a missing flag cannot be
	 * told apart from an explicit 0.
	 */
	private int IsDefault;
	private int RecordStatus;
	private int BankAccountType;
	private String CreateTime;
	private String ModifyTime;
	
	public String getUserBankCardId() {
		return UserBankCardId;
	}
	public void setUserBankCardId(String userBankCardId) {
		UserBankCardId = userBankCardId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getBankCardCode() {
		return BankCardCode;
	}
	public void setBankCardCode(String bankCardCode) {
		BankCardCode = bankCardCode;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getBankAccountName() {
		return BankAccountName;
	}
	public void setBankAccountName(String bankAccountName) {
		BankAccountName = bankAccountName;
	}
	public int getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}
	public int getRecordStatus() {
		return RecordStatus;
	}
	public void setRecordStatus(int recordStatus) {
		RecordStatus = recordStatus;
	}
	public int getBankAccountType() {
		return BankAccountType;
	}
	public void setBankAccountType(int bankAccountType) {
		BankAccountType = bankAccountType;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getModifyTime() {
		return ModifyTime;
	}
	public void setModifyTime(String modifyTime) {
		ModifyTime = modifyTime;
	}
	
	
	@Override
	public String toString() {
		return "BankCard{" +
				"UserBankCardId='" + UserBankCardId + '\'' +
				", UserId='" + UserId + '\'' +
				", UserType='" + UserType + '\'' +
				", BankCardCode='" + BankCardCode + '\'' +
				", BankName='" + BankName + '\'' +
				", BankAccountName='" + BankAccountName + '\'' +
				", IsDefault=" + IsDefault +
				", RecordStatus=" + RecordStatus +
				", BankAccountType=" + BankAccountType +
				", CreateTime='" + CreateTime + '\'' +
				", ModifyTime='" + ModifyTime + '\'' +
				'}';
	}
	
	/**
	 * Builds a new Gson on each call and fills the fields by name; malformed JSON makes Gson throw
	 * JsonSyntaxException instead of returning a partial card.
	 */
	public static BankCard parse(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result, BankCard.class);
	}
}
