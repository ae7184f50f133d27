/*
 * Generic reply envelope: a numeric error code, a message and a typed payload, plus infCode, which
 * the client sets so one onSuccess callback can tell which request answered.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 接口返回的结果：error_code为0表示成功
 */
public class BaseModel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 未收到回复时不为0，不会当作成功 */
	private int error_code = -1;
	private String error_desc;
	/**
	 * The payload type is fixed by the caller's TypeToken, e.g. BaseModel<PwdInfo> for the
	 * password request.
	 */
	private T data;
	/** 接口编号，本地设置 */
	private int infCode;

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_desc() {
		return error_desc;
	}

	public void setError_desc(String error_desc) {
		this.error_desc = error_desc;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getInfCode() {
		return infCode;
	}

	public void setInfCode(int infCode) {
		this.infCode = infCode;
	}
}
