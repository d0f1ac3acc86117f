/*
 * One district, held as an id string and a name string with getters.
 */
package com.zenmelia.lonsdle.obj;

public class DistinctListObj {
	private String tId;//区id
	private String name;//区名

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

}
