/*
 * Read-only city entry pairing an id with a display name.
 */
package com.zenmelia.lonsdle.obj;

public class CityListObj {
	private String tId;//市id
	private String name;//市名

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

}
