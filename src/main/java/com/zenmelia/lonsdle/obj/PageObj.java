/*
 * Holds one text value, checked_at, with no format check; it is null until set.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class PageObj implements Serializable {
	//请求参数，版本检查时间
	protected String checked_at;

	public String getChecked_at() {
		return checked_at;
	}

	public void setChecked_at(String checked_at) {
		this.checked_at = checked_at;
	}
}
