/*
 * Wraps one PageObj, reachable by subclasses and same-package classes through the protected field.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class InfoObj implements Serializable {
//把返回的页面信息存下来（仅存检查时间）
	protected PageObj page;

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}


}
