/*
 * Holds one courier's account and profile, including company and branch, work and auth status,
 * rating figures, login token and payment-password flag. parse builds it from a JSON string with
 * fastjson, unlike the other models here, which use Gson. Fastjson fills the object through its
 * setters, so the setter names decide which JSON keys are read. The object is Serializable so it
 * can be handed between components whole, and toString lists every field.
 */
package com.torlavex.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Courier implements Serializable{

	/**
	 * Changing this value makes earlier serialized Courier objects fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 5322878313972713437L;
			
	/**
	 * The ids, statuses and timestamps are strings and carry no checks, so callers must compare
	 * them as text; "1" and 1 do not match.
	 */
	private String courierId;
	private String companyBranchId;
	private String companyId;
	private String companyName;
	private String companyShortName;
	private String companyBranchName;
	private String userName;
	private String mobile;
	private String RecomdCode;
	private String withdrawPassword;
	private String recordStatus;
	private String workStatus;
	private String serviceTime;
	/**
	 * Stars starts at 0.0 so a courier whose JSON has no rating still reads as zero rather than
	 * relying on the field default.
	 */
	private float Stars = 0.0f;
	private String score;
	private int services;
	private String pigeons;
	/**
	 * pickupRate and services stay 0 when their keys are absent, since fastjson only calls a
	 * setter for a key it finds.
	 */
	private double pickupRate;
	private String authStatus;
	private String createTime;
	private String modifyTime;
	private String isUseFirstPolicy;
	private String iDCard;
	private String token;
	/**
	 * Starts false, so a response that omits this key is treated as having no payment password.
	 */
	private boolean isHavePayPassword = false;
	
	public String getCourierId() {
		return courierId;
	}
	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}
	public String getCompanyBranchId() {
		return companyBranchId;
	}
	public void setCompanyBranchId(String companyBranchId) {
		this.companyBranchId = companyBranchId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public String getCompanyBranchName() {
		return companyBranchName;
	}
	public void setCompanyBranchName(String companyBranchName) {
		this.companyBranchName = companyBranchName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRecomdCode() {
		return RecomdCode;
	}
	public void setRecomdCode(String recomdCode) {
		RecomdCode = recomdCode;
	}
	public String getWithdrawPassword() {
		return withdrawPassword;
	}
	public void setWithdrawPassword(String withdrawPassword) {
		this.withdrawPassword = withdrawPassword;
	}
	public String getRecordStatus() {
		return recordStatus;
	}
	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public float getStars() {
		return Stars;
	}
	public void setStars(float stars) {
		Stars = stars;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getServices() {
		return services;
	}
	public void setServices(int services) {
		this.services = services;
	}
	public String getPigeons() {
		return pigeons;
	}
	public void setPigeons(String pigeons) {
		this.pigeons = pigeons;
	}
	public double getPickupRate() {
		return pickupRate;
	}
	public void setPickupRate(double pickupRate) {
		this.pickupRate = pickupRate;
	}
	public String getAuthStatus() {
		return authStatus;
	}
	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getIsUseFirstPolicy() {
		return isUseFirstPolicy;
	}
	public void setIsUseFirstPolicy(String isUseFirstPolicy) {
		this.isUseFirstPolicy = isUseFirstPolicy;
	}
	/**
	 * The lowercase i after get follows the field name; fastjson derives the property name from
	 * this setter and getter pair, so renaming them changes which JSON key is matched.
	 */
	public String getiDCard() {
		return iDCard;
	}
	public void setiDCard(String iDCard) {
		this.iDCard = iDCard;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Uses a get prefix instead of the usual is prefix for a boolean, so the property name
	 * fastjson and other bean tools see comes from these method names.
	 */
	public boolean getIsHavePayPassword() {
		return isHavePayPassword;
	}
	public void setIsHavePayPassword(boolean isHavePayPassword) {
		this.isHavePayPassword = isHavePayPassword;
	}

	@Override
	public String toString() {
		return "Courier{" +
				"courierId='" + courierId + '\'' +
				", companyBranchId='" + companyBranchId + '\'' +
				", companyId='" + companyId + '\'' +
				", companyName='" + companyName + '\'' +
				", companyShortName='" + companyShortName + '\'' +
				", companyBranchName='" + companyBranchName + '\'' +
				", userName='" + userName + '\'' +
				", mobile='" + mobile + '\'' +
				", RecomdCode='" + RecomdCode + '\'' +
				", withdrawPassword='" + withdrawPassword + '\'' +
				", recordStatus='" + recordStatus + '\'' +
				", workStatus='" + workStatus + '\'' +
				", serviceTime='" + serviceTime + '\'' +
				", Stars=" + Stars +
				", score='" + score + '\'' +
				", services=" + services +
				", pigeons='" + pigeons + '\'' +
				", pickupRate=" + pickupRate +
				", authStatus='" + authStatus + '\'' +
				", createTime='" + createTime + '\'' +
				", modifyTime='" + modifyTime + '\'' +
				", isUseFirstPolicy='" + isUseFirstPolicy + '\'' +
				", iDCard='" + iDCard + '\'' +
				", token='" + token + '\'' +
				", isHavePayPassword=" + isHavePayPassword +
				'}';
	}
	/**
	 * Fastjson matches JSON keys to the setters above and leaves any unmatched field at its
	 * initial value; malformed text makes it throw JSONException.
	 */
	public static Courier parse(String result) {
		return JSON.parseObject(result, Courier.class);
	}
}
