/*
 * Generic response envelope: callers check code for success and then read the typed payload from
 * object.
 */
package com.zenmelia.lonsdle.obj;

/**
 * 接口返回的统一结构：{code, message, object}
 */
public class BaseModel<T> {
	/**
	 * Defaults to 0 when the JSON lacks the field, which does not count as success.
	 */
	private int code;//返回码（1--成功）
	private String message;//提示信息
	private T object;//返回数据
	/**
	 * 请求编号，由BaseAsyncTask设置，不从返回的json中解析
	 */
	private transient int infCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getObject() {
		return object;
	}

	public int getInfCode() {
		return infCode;
	}

	public void setInfCode(int infCode) {
		this.infCode = infCode;
	}

}
