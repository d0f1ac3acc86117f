package com.zenmelia.lonsdle.obj;

public class CreateAddressObj {
	private String tId;//地址id
	private String provinceId;//省id
	private String cityId;//市id
	private String districtId;//区id
	private String provinceName;//省名
	private String cityName;//市名
	private String districtName;//区名
	private String street;//街道地址
	private String zip;//邮编
	private String tel;//电话
	private String name;//收货人
	private String isdefault;//是否默认（1--是）

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

}
