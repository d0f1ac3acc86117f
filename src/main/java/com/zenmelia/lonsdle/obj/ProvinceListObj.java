/*
 * One province, held as an id string and a name string with getters.
 */
package com.zenmelia.lonsdle.obj;

public class ProvinceListObj {
	private String tId;//省id
	private String name;//省名

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

}
