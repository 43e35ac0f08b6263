/*
 * Carries one courier pickup order as a mutable bean: addresses, weight, fee, three parallel
 * rebate groups (sender, courier, branch), payment, rating, grab counters and timestamps, plus a
 * nested CancelLog and a list of ExpressBill. The static parse turns a backend JSON string into an
 * instance through fastjson, which fills the bean's properties from matching JSON keys and also
 * builds the nested cancel log and bill list. Identity rests solely on ExpressOrderId: equals and
 * hashCode read nothing else, so two parsed copies of the same order count as one entry in a set.
 * No method validates or derives values; every field holds whatever the caller or the JSON
 * supplied.
 */
package com.torlavex.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, cancelLog and bills included; CancelLog below is itself
 * Serializable, so the nested log can be written along with the order.
 */
public class ExpressOrder implements Serializable {

	
	/**
	 * Pinned so serialized forms stay readable after the class is recompiled with compatible
	 * changes; a different value makes reading streams written under the old one throw
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1289081370038474418L;
	
	/**
	 * ExpressOrderId:快递订单Id
	 */
	private String ExpressOrderId;
	/**
	 * CourierId:快递员Id
	 */
	private String CourierId;
	
	/**
	 * UserId:用户Id
	 */
	private String UserId;
	
	/**
	 * OrderNo:订单编号
	 */
	private String OrderNo;
	
	/**
	 * StartAreaId:起始区域Id
	 */
	private int StartAreaId;
	
	/**
	 * StartAreaFullName:发货地址
	 */
	private String StartAreaFullName;
	
	/**
	 * StartAreaDetail:起始区域详细地址
	 */
	private String StartAreaDetail="";
	
	/**
	 * EndAreaId:目的区域Id
	 */
	private int EndAreaId;
	
	/**
	 * EndAreaFullName:收货地址
	 */
	private String EndAreaFullName;
	
	/**
	 * EndAreaDetail:目的区域详细地址
	 */
	private String EndAreaDetail;
	
	/**
	 * Count:物品总个数
	 */
	private int Count;
	
	/**
	 * WeightScope:重量范围
	 */
	private int WeightScope;
	
	/**
	 * TakeExpressTime:期望取件时间
	 */
	private String TakeExpressTime;
	
	
	/**
	 * Fee:总费用
	 */
	private double Fee;
	
	/**
	 * RealTotalWeight:称重之后的总重量
	 */
	private double RealTotalWeight;
	
	
	/**
	 * RealTakeDateTime:称重时间
	 */
	private String RealTakeDateTime;
	
	/**
	 * PickType:取件类型
	 */
	private int PickType = 0;
	
	/**
	 * The sender rebate is kept as three independent fields: this type, the value below and
	 * UserRebet. Nothing in the class computes UserRebet from the other two, so whoever fills the
	 * order must keep them consistent.
	 */
	private int UserRebetType;
	
	private double UserRebetValue;
	
	
	/**
	 * UserRebet：寄件人返利
	 */
	private double UserRebet;
	
	/**
	 * UserRebetPolicyId: 寄件人返利的政策ID
	 */
	private String UserRebetPolicyId;
	
	/**
	 * Same type, value, amount and policy id shape as the sender rebate, again with no derivation
	 * between them inside this class.
	 */
	private int CourierRebetType;
	
	/**
	 * The explicit 0 here and on CourierRebet equals Java's default for a double field, so a fresh
	 * order reads 0.0 either way.
	 */
	private double CourierRebetValue = 0;
	
	/**
	 * CourierRebet：快递员返利
	 */
	private double CourierRebet = 0;	
	
	/**
	 * CourierRebetPolicyId: 快递员返利的政策Id
	 */
	private String CourierRebetPolicyId;
	
	/**
	 * Branch rebate follows the same type, value, amount and policy id pattern; its value and
	 * amount start at 0.0 by default.
	 */
	private int BranchRebetType;
	
	private double BranchRebetValue;
	
	/**
	 * BranchRebet：网点返利
	 */
	private double BranchRebet;	
	
	/**
	 * BranchRebetPolicyId: 网点返利的政策Id
	 */
	private String BranchRebetPolicyId;
	
	
	/**
	 * OrderStatus:订单状态
	 */
	private int OrderStatus;
	
	/**
	 * PayType：支付方式
	 */
	private String PayType;
	
	/**
	 * PayStatus：支付状态
	 */
	private int PayStatus;
	
	/**
	 * PayDateTime：支付日期
	 */
	private String PayDateTime;
	
	/**
	 * Stars：等级
	 */
	private String Stars;
	
	/**
	 * Score：积分
	 */
	private String Score;
	
	/**
	 * EvalDateTime:评论日期
	 */
	private String EvalDateTime;
	
	/**
	 * PreResponseAll:预抢总数
	 */
	private int PreResponseAll;
	
	/**
	 * ResponseNum:已抢个数
	 */
	private int ResponseNum;
	
	/**
	 * NoResponseNum:未抢个数
	 */
	private int NoResponseNum;
	
	/**
	 * IgnoreNum:抢过没有接单
	 */
	private int IgnoreNum;
	
	/**
	 * RecordStatus:记录状态
	 */
	private int RecordStatus;
	
	/**
	 * CreateDate: 创建日期
	 */
	private String CreateDate;
	
	/**
	 * CreateTime: 创建时间
	 */
	private String CreateTime;
	
	/**
	 * ModifyTime: 修改时间
	 */
	private String ModifyTime;
	
	/**
	 * Lower-case unlike its neighbours, and its setter needs this. because the parameter has the
	 * same name; like every field except ExpressOrderId, it plays no part in equals or hashCode.
	 */
	private int grabStatus;
	
	/**
	 * NickName： Nickname
	 */
	private String NickName;
	
	/**
	 * Mobile: Mobile
	 */
	private String Mobile;
	/**
	 * 取消原因
	 */
	private String ReasonRemark = "";
	
	/**
	 * 优惠金额
	 */
	private double ServiceAmount = 0;
	
	/**
	 * CancelLog 取消log
	 */
	private CancelLog cancelLog;
	
	/**
	 * 运单信息
	 */
	private List<ExpressBill> bills;
	
	/**
	 * 快递员最小利润金额
	 */
	private double CourierMinReturnProfit = 0;


	public String getExpressOrderId() {
		return ExpressOrderId;
	}


	/**
	 * ExpressOrderId is the only input to equals and hashCode, so changing it on an order already
	 * stored in a HashSet, or used as a HashMap key, leaves that entry under its old hash, where
	 * lookups no longer find it.
	 */
	public void setExpressOrderId(String expressOrderId) {
		ExpressOrderId = expressOrderId;
	}


	public String getCourierId() {
		return CourierId;
	}


	public void setCourierId(String courierId) {
		CourierId = courierId;
	}


	public String getUserId() {
		return UserId;
	}


	public void setUserId(String userId) {
		UserId = userId;
	}


	public String getOrderNo() {
		return OrderNo;
	}


	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}


	public int getStartAreaId() {
		return StartAreaId;
	}


	public void setStartAreaId(int startAreaId) {
		StartAreaId = startAreaId;
	}


	public String getStartAreaFullName() {
		return StartAreaFullName;
	}


	public void setStartAreaFullName(String startAreaFullName) {
		StartAreaFullName = startAreaFullName;
	}


	/**
	 * Returns an empty string rather than null on a fresh order because of the field initializer;
	 * it becomes null only if the setter receives null.
	 */
	public String getStartAreaDetail() {
		return StartAreaDetail;
	}


	public void setStartAreaDetail(String startAreaDetail) {
		StartAreaDetail = startAreaDetail;
	}


	public int getEndAreaId() {
		return EndAreaId;
	}


	public void setEndAreaId(int endAreaId) {
		EndAreaId = endAreaId;
	}


	public String getEndAreaFullName() {
		return EndAreaFullName;
	}


	public void setEndAreaFullName(String endAreaFullName) {
		EndAreaFullName = endAreaFullName;
	}


	/**
	 * Unlike StartAreaDetail, this field has no initializer, so a fresh order returns null here;
	 * callers that treat the two details alike should check for null.
	 */
	public String getEndAreaDetail() {
		return EndAreaDetail;
	}


	public void setEndAreaDetail(String endAreaDetail) {
		EndAreaDetail = endAreaDetail;
	}


	public int getCount() {
		return Count;
	}


	public void setCount(int count) {
		Count = count;
	}


	public int getWeightScope() {
		return WeightScope;
	}


	public void setWeightScope(int weightScope) {
		WeightScope = weightScope;
	}


	public String getTakeExpressTime() {
		return TakeExpressTime;
	}


	public void setTakeExpressTime(String takeExpressTime) {
		TakeExpressTime = takeExpressTime;
	}


	public double getFee() {
		return Fee;
	}


	/**
	 * Fee is a double, so sums such as 0.1 plus 0.2 give 0.30000000000000004; nothing in this
	 * class rounds it.
	 */
	public void setFee(double fee) {
		Fee = fee;
	}


	public double getRealTotalWeight() {
		return RealTotalWeight;
	}


	public void setRealTotalWeight(double realTotalWeight) {
		RealTotalWeight = realTotalWeight;
	}


	public String getRealTakeDateTime() {
		return RealTakeDateTime;
	}


	public void setRealTakeDateTime(String realTakeDateTime) {
		RealTakeDateTime = realTakeDateTime;
	}


	/**
	 * PickType starts at 0 through its initializer, the same value an int field would get by
	 * default.
	 */
	public int getPickType() {
		return PickType;
	}


	public void setPickType(int pickType) {
		PickType = pickType;
	}


	public int getUserRebetType() {
		return UserRebetType;
	}


	public void setUserRebetType(int userRebetType) {
		UserRebetType = userRebetType;
	}


	public double getUserRebetValue() {
		return UserRebetValue;
	}


	public void setUserRebetValue(double userRebetValue) {
		UserRebetValue = userRebetValue;
	}


	public double getUserRebet() {
		return UserRebet;
	}


	public void setUserRebet(double userRebet) {
		UserRebet = userRebet;
	}


	public String getUserRebetPolicyId() {
		return UserRebetPolicyId;
	}


	public void setUserRebetPolicyId(String userRebetPolicyId) {
		UserRebetPolicyId = userRebetPolicyId;
	}


	public int getCourierRebetType() {
		return CourierRebetType;
	}


	public void setCourierRebetType(int courierRebetType) {
		CourierRebetType = courierRebetType;
	}


	public double getCourierRebetValue() {
		return CourierRebetValue;
	}


	public void setCourierRebetValue(double courierRebetValue) {
		CourierRebetValue = courierRebetValue;
	}


	public double getCourierRebet() {
		return CourierRebet;
	}


	public void setCourierRebet(double courierRebet) {
		CourierRebet = courierRebet;
	}


	public String getCourierRebetPolicyId() {
		return CourierRebetPolicyId;
	}


	public void setCourierRebetPolicyId(String courierRebetPolicyId) {
		CourierRebetPolicyId = courierRebetPolicyId;
	}


	public int getBranchRebetType() {
		return BranchRebetType;
	}


	public void setBranchRebetType(int branchRebetType) {
		BranchRebetType = branchRebetType;
	}


	public double getBranchRebetValue() {
		return BranchRebetValue;
	}


	public void setBranchRebetValue(double branchRebetValue) {
		BranchRebetValue = branchRebetValue;
	}


	public double getBranchRebet() {
		return BranchRebet;
	}


	public void setBranchRebet(double branchRebet) {
		BranchRebet = branchRebet;
	}


	public String getBranchRebetPolicyId() {
		return BranchRebetPolicyId;
	}


	public void setBranchRebetPolicyId(String branchRebetPolicyId) {
		BranchRebetPolicyId = branchRebetPolicyId;
	}


	public int getOrderStatus() {
		return OrderStatus;
	}


	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}


	public String getPayType() {
		return PayType;
	}


	public void setPayType(String payType) {
		PayType = payType;
	}


	public int getPayStatus() {
		return PayStatus;
	}


	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}


	public String getPayDateTime() {
		return PayDateTime;
	}


	public void setPayDateTime(String payDateTime) {
		PayDateTime = payDateTime;
	}


	/**
	 * Stars and Score are kept as strings, so any numeric comparison needs parsing by the caller;
	 * null or non-numeric text is passed through unchanged.
	 */
	public String getStars() {
		return Stars;
	}


	public void setStars(String stars) {
		Stars = stars;
	}


	public String getScore() {
		return Score;
	}


	public void setScore(String score) {
		Score = score;
	}


	public String getEvalDateTime() {
		return EvalDateTime;
	}


	public void setEvalDateTime(String evalDateTime) {
		EvalDateTime = evalDateTime;
	}


	public int getPreResponseAll() {
		return PreResponseAll;
	}


	/**
	 * PreResponseAll, ResponseNum, NoResponseNum and IgnoreNum are each set independently, and the
	 * class keeps no sum between them. For example, ResponseNum 3 and NoResponseNum 2 can coexist
	 * with PreResponseAll 0.
	 */
	public void setPreResponseAll(int preResponseAll) {
		PreResponseAll = preResponseAll;
	}


	public int getResponseNum() {
		return ResponseNum;
	}


	public void setResponseNum(int responseNum) {
		ResponseNum = responseNum;
	}


	public int getNoResponseNum() {
		return NoResponseNum;
	}


	public void setNoResponseNum(int noResponseNum) {
		NoResponseNum = noResponseNum;
	}
	


	public int getIgnoreNum() {
		return IgnoreNum;
	}


	public void setIgnoreNum(int ignoreNum) {
		IgnoreNum = ignoreNum;
	}


	public int getRecordStatus() {
		return RecordStatus;
	}


	public void setRecordStatus(int recordStatus) {
		RecordStatus = recordStatus;
	}


	public String getCreateDate() {
		return CreateDate;
	}


	/**
	 * CreateDate and CreateTime are separate strings with no format checked here, so either can be
	 * set without the other.
	 */
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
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


	public int getGrabStatus() {
		return grabStatus;
	}


	public void setGrabStatus(int grabStatus) {
		this.grabStatus = grabStatus;
	}
	


	public String getNickName() {
		return NickName;
	}


	public void setNickName(String nickName) {
		NickName = nickName;
	}


	public String getMobile() {
		return Mobile;
	}


	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	

	/**
	 * Starts as an empty string like StartAreaDetail, so a fresh order returns an empty string
	 * instead of null.
	 */
	public String getReasonRemark() {
		return ReasonRemark;
	}


	public void setReasonRemark(String reasonRemark) {
		ReasonRemark = reasonRemark;
	}

	public double getServiceAmount() {
		return ServiceAmount;
	}


	public void setServiceAmount(double serviceAmount) {
		ServiceAmount = serviceAmount;
	}

	/**
	 * An int overload beside the double one. A call such as setServiceAmount(5) picks this exact
	 * match and stores 5.0, the same result the double setter would give.
	 */
	public void setServiceAmount(int serviceAmount) {
		ServiceAmount = serviceAmount;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding or removing bills through it changes
	 * this order; it is null until set or parsed.
	 */
	public List<ExpressBill> getBills() {
		return bills;
	}


	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this order.
	 */
	public void setBills(List<ExpressBill> bills) {
		this.bills = bills;
	}


	public double getCourierMinReturnProfit() {
		return CourierMinReturnProfit;
	}


	/**
	 * Defaults to 0.0 through its initializer; no method here compares it with Fee or the rebates.
	 */
	public void setCourierMinReturnProfit(double courierMinReturnProfit) {
		CourierMinReturnProfit = courierMinReturnProfit;
	}


	/**
	 * Two orders are equal when their ExpressOrderIds are equal, and every other field is ignored.
	 * A null id on either order compares unequal. A subclass instance with the same id also counts
	 * as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		
		if(null!=obj&&obj instanceof ExpressOrder){
			ExpressOrder order = (ExpressOrder)obj;
			// The null check on this side keeps equals from throwing, while a null id on the other
			// side simply fails String.equals. With a null id the result is false even when an
			// order is compared with itself.
			isEqual = this.getExpressOrderId() != null && this.getExpressOrderId().equals(order.getExpressOrderId());
		}
		
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id. Equal orders always share one non-null id and therefore one
		// String hash, which keeps hashCode consistent with equals; for example, two orders with
		// id A1 but different fees get the same hash and compare equal.
		return getExpressOrderId() == null ? 0 : getExpressOrderId().hashCode();
	}
	
	/**
	 * Delegates to fastjson, which builds a new ExpressOrder and fills it from matching JSON keys,
	 * including the nested cancel log object and the bill array; malformed JSON throws
	 * JSONException.
	 */
	public static ExpressOrder parse(String result){
		return JSON.parseObject(result, ExpressOrder.class);
	}
	
	

	
	/**
	 * ExpressOrder.CancelLog names the same nested type as CancelLog; the qualified form changes
	 * nothing.
	 */
	public ExpressOrder.CancelLog getCancelLog() {
		return cancelLog;
	}


	public void setCancelLog(ExpressOrder.CancelLog cancelLog) {
		this.cancelLog = cancelLog;
	}


	@Override
	public String toString() {
		// Prints most fields but not cancelLog; bills appear through the list's own toString,
		// which calls each ExpressBill's toString.
		return "ExpressOrder [ExpressOrderId=" + ExpressOrderId + ", CourierId=" + CourierId
				+ ", UserId=" + UserId + ", OrderNo=" + OrderNo
				+ ", StartAreaId=" + StartAreaId + ", StartAreaFullName="
				+ StartAreaFullName + ", StartAreaDetail=" + StartAreaDetail
				+ ", EndAreaId=" + EndAreaId + ", EndAreaFullName="
				+ EndAreaFullName + ", EndAreaDetail=" + EndAreaDetail
				+ ", Count=" + Count + ", WeightScope=" + WeightScope
				+ ", TakeExpressTime=" + TakeExpressTime + ", Fee=" + Fee
				+ ", RealTotalWeight=" + RealTotalWeight
				+ ", RealTakeDateTime=" + RealTakeDateTime + ", PickType="
				+ PickType + ", UserRebetType=" + UserRebetType
				+ ", UserRebetValue=" + UserRebetValue + ", UserRebet="
				+ UserRebet + ", UserRebetPolicyId=" + UserRebetPolicyId
				+ ", CourierRebetType=" + CourierRebetType
				+ ", CourierRebetValue=" + CourierRebetValue
				+ ", CourierRebet=" + CourierRebet
				+ ", CourierRebetPolicyId=" + CourierRebetPolicyId
				+ ", BranchRebetType=" + BranchRebetType
				+ ", BranchRebetValue=" + BranchRebetValue + ", BranchRebet="
				+ BranchRebet + ", BranchRebetPolicyId=" + BranchRebetPolicyId
				+ ", OrderStatus=" + OrderStatus + ", PayType=" + PayType
				+ ", PayStatus=" + PayStatus + ", PayDateTime=" + PayDateTime
				+ ", Stars=" + Stars + ", Score=" + Score + ", EvalDateTime="
				+ EvalDateTime + ", PreResponseAll=" + PreResponseAll
				+ ", ResponseNum=" + ResponseNum + ", NoResponseNum="
				+ NoResponseNum + ", IgnoreNum=" + IgnoreNum
				+ ", RecordStatus=" + RecordStatus + ", CreateDate="
				+ CreateDate + ", CreateTime=" + CreateTime + ", ModifyTime="
				+ ModifyTime + ", grabStatus=" + grabStatus + ", NickName="
				+ NickName + ", Mobile=" + Mobile + ", ReasonRemark="
				+ ReasonRemark + ", ServiceAmount=" + ServiceAmount
				+ ", bills=" + bills + ", CourierMinReturnProfit="
				+ CourierMinReturnProfit + "]";
	}


	/**
	 * A static nested class, so it is created and parsed without an enclosing ExpressOrder. Every
	 * field is a String, including RecordStatus, which is an int in ExpressOrder.
	 */
	public static class CancelLog implements Serializable{
		private String   UserType;
		private String  ExpressOrderId;
		private String  ReasonType;
		private String  RecordStatus;
		private String  CreateTime;
		private String  ModifyTime;
		private String  UserId;
		private String ReasonRemark;
		
		
		/**
		 * Declaring the eight-argument constructor removes Java's implicit no-argument one, so
		 * this explicit constructor is what keeps new CancelLog() available for empty instances
		 * that setters then fill.
		 */
		public CancelLog() {
			super();
		}
		
		/**
		 * All eight parameters are Strings, so a swapped argument still compiles. The order is
		 * user type, order id, reason type, record status, create time, modify time, user id,
		 * reason remark.
		 */
		public CancelLog(String userType, String expressOrderId,
				String reasonType, String recordStatus, String createTime,
				String modifyTime, String userId, String reasonRemark) {
			super();
			UserType = userType;
			ExpressOrderId = expressOrderId;
			ReasonType = reasonType;
			RecordStatus = recordStatus;
			CreateTime = createTime;
			ModifyTime = modifyTime;
			UserId = userId;
			ReasonRemark = reasonRemark;
		}

		public String getUserType() {
			return UserType;
		}

		public void setUserType(String userType) {
			UserType = userType;
		}

		public String getExpressOrderId() {
			return ExpressOrderId;
		}

		public void setExpressOrderId(String expressOrderId) {
			ExpressOrderId = expressOrderId;
		}

		public String getReasonType() {
			return ReasonType;
		}

		public void setReasonType(String reasonType) {
			ReasonType = reasonType;
		}

		public String getRecordStatus() {
			return RecordStatus;
		}

		public void setRecordStatus(String recordStatus) {
			RecordStatus = recordStatus;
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

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getReasonRemark() {
			return ReasonRemark;
		}

		public void setReasonRemark(String reasonRemark) {
			ReasonRemark = reasonRemark;
		}
		
		/**
		 * This is an instance method, so it needs a CancelLog, such as new CancelLog(), and leaves
		 * that object unchanged. The result is a separate object built from the JSON.
		 */
		public CancelLog parse(String result){
			return JSON.parseObject(result, CancelLog.class);
		}

		@Override
		public String toString() {
			// Each field is printed twice, once directly and once through its getter. The output
			// then adds the class, an identity hashCode from Object (CancelLog does not override
			// it) and Object's own toString, which is the class name, an at sign and that hash in
			// hex.
			return "CancelLog [UserType=" + UserType + ", ExpressOrderId="
					+ ExpressOrderId + ", ReasonType=" + ReasonType
					+ ", RecordStatus=" + RecordStatus + ", CreateTime="
					+ CreateTime + ", ModifyTime=" + ModifyTime + ", UserId="
					+ UserId + ", ReasonRemark=" + ReasonRemark
					+ ", getUserType()=" + getUserType()
					+ ", getExpressOrderId()=" + getExpressOrderId()
					+ ", getReasonType()=" + getReasonType()
					+ ", getRecordStatus()=" + getRecordStatus()
					+ ", getCreateTime()=" + getCreateTime()
					+ ", getModifyTime()=" + getModifyTime() + ", getUserId()="
					+ getUserId() + ", getReasonRemark()=" + getReasonRemark()
					+ ", getClass()=" + getClass() + ", hashCode()="
					+ hashCode() + ", toString()=" + super.toString() + "]";
		}
		
		
		

	}
	
	

	
}
