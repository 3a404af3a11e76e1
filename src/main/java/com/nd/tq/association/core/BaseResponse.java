/*
 * Base for parsed server replies. It carries the common envelope fields (session, io, obj, act,
 * error code and messages) plus a local failure flag. The static praseJson methods build a
 * subclass either from the whole JSONObject, or from one named member with the envelope fields
 * read from the top level. Subclasses then test obj and act to tell which call answered.
 */
package com.nd.tq.association.core;

import android.text.TextUtils;

import com.android.smart.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文件               ：BaseResponse.java
 *
 * 功能描述   ：返回消息基类
 */
public class BaseResponse implements Serializable {

	protected String sess;
    /**
     * io:成功 失败
     */
	protected String io;

    /**
     * 成功情况下的obj
     */
	protected String obj;

    /**
     * 成功情况下的act
     */
    protected String act;

    /**
     * 错误码
     */
	protected String derr;

    /**
     * 中文信息提示
     */
	protected String uerr;

    /**
     * 字符串信息提示
     */
	protected String ustr;

	/**
	 * 自定义的失败
	 */
	protected boolean isFail = false;

	public String getSess() {
		return sess;
	}

	public void setSess(String sess) {
		this.sess = sess;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String type) {
		this.obj = type;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getDerr() {
		return derr;
	}

	public void setDerr(String derr) {
		this.derr = derr;
	}

	public String getUerr() {
		return uerr;
	}

	public void setUerr(String uerr) {
		this.uerr = uerr;
	}
 
	public String getUstr() {
		return ustr;
	}

	public void setUstr(String ustr) {
		this.ustr = ustr;
	}

	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}

	/**
	 * An error means a non-empty uerr or ustr, or setFail(true). io and derr are not consulted, so
	 * a reply with only derr set counts as no error.
	 */
	public boolean isError() {
		return (!TextUtils.isEmpty(uerr)) || (!TextUtils.isEmpty(ustr)) || isFail;
	}

	/**
	 * 返回data解析内容
	 */
	public static <T extends BaseResponse> T praseJson(JSONObject data, Class<T> object) {
		// Null data yields null. Otherwise the whole object's text goes to JsonUtil.toObject, and
		// no envelope fields are copied separately.
		if (data != null) {
			return JsonUtil.toObject(data.toString(), object);
		} else {
			return null;
		}
	}

    /**
     * 返回data解析内容，并填入公共的返回字段
     */
	public static <T extends BaseResponse> T praseJson(JSONObject data, String name, Class<T> object) {
		T result = null;
		try {
			if (data == null) result = null;
			else {
				if (data.has(name)) {
					Object tmpData = data.get(name);
					if (tmpData != null) {
						result = JsonUtil.toObject(tmpData.toString(), object);
					}
				}
				// If name is absent or its value maps to nothing, a blank instance is made by
				// newInstance, which needs a public no-arg constructor. Any exception here leads
				// to a null return.
				if (result == null) {
					result = object.newInstance();
				}

				if (result != null) {
                    // Envelope fields come from the top-level data, not from the named member.
                    // optString gives "" for a missing key, so after this path these fields are
                    // never null.
                    result.setSess(data.optString("sess"));
                    result.setIo(data.optString("io"));
                    result.setObj(data.optString("obj"));
                    result.setAct(data.optString("act"));
                    result.setDerr(data.optString("derr"));
                    result.setUerr(data.optString("uerr"));
                    result.setUstr(data.optString("ustr"));
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
