/*
 * Static app-wide settings: promotion URL paths, request and result codes for handing data between
 * screens, share text, social SDK keys, file names and tab type keys, plus a mutable static list
 * that any screen can reach.
 */
package com.torlavex.common;

import com.torlavex.model.ExpressOrder;

import java.util.ArrayList;

/**
 * 存储常量
 * 
 */
public class UserConstant {
	public static final String getgiftUrl = "promotion/getticket?recommendCode=";
	public static final String RecommonQrUrl = "promotion/qrcode?c=";
	public static final String sharegiftUrl = "promotion/index";
	public static boolean flagDouble = true;
	/**
	 * 界面传值code
	 */
	public static int RequestCode = 0x01;
	/**
	 * ResultCode and ResultCode_share are both 0x02, and RequestCode_share equals
	 * ResultCode_tobereceice at 0x03, so these codes cannot be told apart by value alone.
	 */
	public static int ResultCode = 0x02;
	public static int ResultCode_tobereceice = 0x03;
	public static int ResultCode_share = 0x02;
	public static int RequestCode_share = 0x03;
	
	/**
	 * 全局变量存储待支付快递单
	 */
	public static ArrayList<ExpressOrder> waitPayList = new ArrayList<ExpressOrder>();
	/**
	 * 分享文字
	 */
	public static String shareTitle = "一大波快递猿正向你靠近，首单直降5元";
	public static String shareContent = "注册新用户即刻领取10元大礼包，同时为好友赢得10元奖励";
	/** APP_ID 是每个开发者应用的唯一标记 */
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String AppSecret = "YOUR_WECHAT_APP_SECRET";
	public static String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/** 新浪微博 */
	public static String REDIRECT_URL = "http://www.sina.com";
	public static String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	public final static String PATHName_sys = "sysconfig.txt";
	public static String PATH = "/sdcard/dreaming/usermessage/";
	/**
	 * Login writes the raw login response to a file of this name under the app's files directory,
	 * not under PATH.
	 */
	public static String PATHName = "usermessage.txt";
	public static boolean FlagLog = true;

	/**
	 * 选项卡竞价订单传值
	 */
	public static String Type_contendOrder = "contendOrder";
	public static String Type_toBeReceived = "toBeReceived";
	public static String Type_pay = "pay";

}
