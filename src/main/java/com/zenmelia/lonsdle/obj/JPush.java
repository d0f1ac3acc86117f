/*
 * Holds a member id and a circle id, both strings, with getters only.
 */
package com.zenmelia.lonsdle.obj;

public class JPush {
	private String consumerId;//会员id
	private String circleTypeId;//圈子id

	public String getConsumerId() {
		return consumerId;
	}

	public String getCircleTypeId() {
		return circleTypeId;
	}

}
