/*
 * Holds eleven backend settings for the user app, each one a raw String, filled from JSON by the
 * static parse and printed by toString. Nothing converts or checks the values: fee standards,
 * pickup times, area limits and the courier company setting all stay as text for callers to parse.
 * A setting absent from the JSON stays null.
 */
package com.torlavex.model;

import com.alibaba.fastjson.JSON;

/**
 * 用户参数，后台的各种参数
 */
public class SysConfigModel {
    private String APP_USER_PARAM_PILOT_ADDRESS;             //寄件地址范围
    private String APP_USER_PARAM_NORMAL_PICKUP;             //普通费用标准
    private String APP_USER_PARAM_NORMAL_PICKUP_REMARK;      //普通费用标准规则说明
    private String APP_USER_PARAM_URGENT_PICKUP;              //加急费用标准
    private String APP_USER_PARAM_URGENT_PICKUP_REMARK;      //加急费用标准规则说明
    private String APP_USER_PARAM_URGENT_NIGHT;              //加急急送费用标准
    private String APP_USER_PARAM_URGENT_NIGHT_REMARK;       //加急急送规则说明
    /**
     * The start time and the end time below are independent strings; nothing here checks their
     * format or that the start comes before the end.
     */
    private String APP_USER_PARAM_PICKUP_START_TIME;         //拣货开始时间
    private String APP_USER_PARAM_PICKYP_END_TIME;           //拣货结束时间
    private String APP_USER_PARAM_PILOT_AREASET;             //寄件范围限制(省市县)
    private String APP_USER_PARAM_EXPRESS_COMPANY;           //合作快递公司

    /**
     * Like every getter here, returns the stored string unchanged, or null if the JSON lacked the
     * key.
     */
    public String getAPP_USER_PARAM_PILOT_ADDRESS() {
        return APP_USER_PARAM_PILOT_ADDRESS;
    }

    /**
     * Setters store the argument as given, so a later getter or toString shows exactly what was
     * set, null included.
     */
    public void setAPP_USER_PARAM_PILOT_ADDRESS(String APP_USER_PARAM_PILOT_ADDRESS) {
        this.APP_USER_PARAM_PILOT_ADDRESS = APP_USER_PARAM_PILOT_ADDRESS;
    }

    public String getAPP_USER_PARAM_NORMAL_PICKUP() {
        return APP_USER_PARAM_NORMAL_PICKUP;
    }

    public void setAPP_USER_PARAM_NORMAL_PICKUP(String APP_USER_PARAM_NORMAL_PICKUP) {
        this.APP_USER_PARAM_NORMAL_PICKUP = APP_USER_PARAM_NORMAL_PICKUP;
    }

    public String getAPP_USER_PARAM_NORMAL_PICKUP_REMARK() {
        return APP_USER_PARAM_NORMAL_PICKUP_REMARK;
    }

    public void setAPP_USER_PARAM_NORMAL_PICKUP_REMARK(String APP_USER_PARAM_NORMAL_PICKUP_REMARK) {
        this.APP_USER_PARAM_NORMAL_PICKUP_REMARK = APP_USER_PARAM_NORMAL_PICKUP_REMARK;
    }

    public String getAPP_USER_PARAM_URGENT_PICKUP() {
        return APP_USER_PARAM_URGENT_PICKUP;
    }

    public void setAPP_USER_PARAM_URGENT_PICKUP(String APP_USER_PARAM_URGENT_PICKUP) {
        this.APP_USER_PARAM_URGENT_PICKUP = APP_USER_PARAM_URGENT_PICKUP;
    }

    public String getAPP_USER_PARAM_URGENT_PICKUP_REMARK() {
        return APP_USER_PARAM_URGENT_PICKUP_REMARK;
    }

    public void setAPP_USER_PARAM_URGENT_PICKUP_REMARK(String APP_USER_PARAM_URGENT_PICKUP_REMARK) {
        this.APP_USER_PARAM_URGENT_PICKUP_REMARK = APP_USER_PARAM_URGENT_PICKUP_REMARK;
    }

    public String getAPP_USER_PARAM_URGENT_NIGHT() {
        return APP_USER_PARAM_URGENT_NIGHT;
    }

    public void setAPP_USER_PARAM_URGENT_NIGHT(String APP_USER_PARAM_URGENT_NIGHT) {
        this.APP_USER_PARAM_URGENT_NIGHT = APP_USER_PARAM_URGENT_NIGHT;
    }

    public String getAPP_USER_PARAM_URGENT_NIGHT_REMARK() {
        return APP_USER_PARAM_URGENT_NIGHT_REMARK;
    }

    public void setAPP_USER_PARAM_URGENT_NIGHT_REMARK(String APP_USER_PARAM_URGENT_NIGHT_REMARK) {
        this.APP_USER_PARAM_URGENT_NIGHT_REMARK = APP_USER_PARAM_URGENT_NIGHT_REMARK;
    }

    public String getAPP_USER_PARAM_PICKUP_START_TIME() {
        return APP_USER_PARAM_PICKUP_START_TIME;
    }

    public void setAPP_USER_PARAM_PICKUP_START_TIME(String APP_USER_PARAM_PICKUP_START_TIME) {
        this.APP_USER_PARAM_PICKUP_START_TIME = APP_USER_PARAM_PICKUP_START_TIME;
    }

    /**
     * The PICKYP spelling is shared by the getter, the setter and the field, so renaming it
     * changes the property name that callers and JSON binding use.
     */
    public String getAPP_USER_PARAM_PICKYP_END_TIME() {
        return APP_USER_PARAM_PICKYP_END_TIME;
    }

    public void setAPP_USER_PARAM_PICKYP_END_TIME(String APP_USER_PARAM_PICKYP_END_TIME) {
        this.APP_USER_PARAM_PICKYP_END_TIME = APP_USER_PARAM_PICKYP_END_TIME;
    }

    /**
     * Returned as the raw backend string; no split into province, city and county happens in this
     * class.
     */
    public String getAPP_USER_PARAM_PILOT_AREASET() {
        return APP_USER_PARAM_PILOT_AREASET;
    }

    public void setAPP_USER_PARAM_PILOT_AREASET(String APP_USER_PARAM_PILOT_AREASET) {
        this.APP_USER_PARAM_PILOT_AREASET = APP_USER_PARAM_PILOT_AREASET;
    }

    public String getAPP_USER_PARAM_EXPRESS_COMPANY() {
        return APP_USER_PARAM_EXPRESS_COMPANY;
    }

    public void setAPP_USER_PARAM_EXPRESS_COMPANY(String APP_USER_PARAM_EXPRESS_COMPANY) {
        this.APP_USER_PARAM_EXPRESS_COMPANY = APP_USER_PARAM_EXPRESS_COMPANY;
    }

    /**
     * Wraps each value in single quotes, so a null setting prints as 'null' and an empty one as
     * '', which tells the two apart in logs.
     */
    @Override
    public String toString() {
        return "SysConfigModel{" +
                "APP_USER_PARAM_PILOT_ADDRESS='" + APP_USER_PARAM_PILOT_ADDRESS + '\'' +
                ", APP_USER_PARAM_NORMAL_PICKUP='" + APP_USER_PARAM_NORMAL_PICKUP + '\'' +
                ", APP_USER_PARAM_NORMAL_PICKUP_REMARK='" + APP_USER_PARAM_NORMAL_PICKUP_REMARK + '\'' +
                ", APP_USER_PARAM_URGENT_PICKUP='" + APP_USER_PARAM_URGENT_PICKUP + '\'' +
                ", APP_USER_PARAM_URGENT_PICKUP_REMARK='" + APP_USER_PARAM_URGENT_PICKUP_REMARK + '\'' +
                ", APP_USER_PARAM_URGENT_NIGHT='" + APP_USER_PARAM_URGENT_NIGHT + '\'' +
                ", APP_USER_PARAM_URGENT_NIGHT_REMARK='" + APP_USER_PARAM_URGENT_NIGHT_REMARK + '\'' +
                ", APP_USER_PARAM_PICKUP_START_TIME='" + APP_USER_PARAM_PICKUP_START_TIME + '\'' +
                ", APP_USER_PARAM_PICKYP_END_TIME='" + APP_USER_PARAM_PICKYP_END_TIME + '\'' +
                ", APP_USER_PARAM_PILOT_AREASET='" + APP_USER_PARAM_PILOT_AREASET + '\'' +
                ", APP_USER_PARAM_EXPRESS_COMPANY='" + APP_USER_PARAM_EXPRESS_COMPANY + '\'' +
                '}';
    }

    /**
     * Delegates to fastjson to build a new instance from the JSON text; malformed input throws
     * JSONException, and keys that match no property are skipped.
     */
    public static SysConfigModel parse(String result){

        return JSON.parseObject(result, SysConfigModel.class);

    }
}
