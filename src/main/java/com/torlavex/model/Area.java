package com.torlavex.model;

import java.io.Serializable;

/**
 * A row of table Area (AreaID, ParentID, Name, PinYinName, FullName); the database helper fills
 * the fields whose names match those columns. The province/city/district fields are not columns:
 * SelectArea uses them to carry a chosen area between screens.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = -3350377411306285012L;

	private int areaID;
	private int parentID;
	private String name;
	private String pinYinName;
	private String fullName;

	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String district;
	private String districtId;
	/**
	 * 1 province, 2 city, 3 district.
	 */
	private int type;

	public int getAreaID() {
		return areaID;
	}
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public void setType(int type) {
		this.type = type;
	}
}
