/*
 * Carries the server's logout reply plus a forced flag; isMutilLogin is true only when forced
 * equals MUTI_LOGIN (1), obj is "person" and act is "logout", all at once.
 */
package com.nd.tq.association.core.user.model;

import android.text.TextUtils;

import com.nd.tq.association.core.BaseResponse;

/**
 * 退出服务器bean
 */
public class Logout extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private int forced;
	
	/**
	 * 设置被迫下线的标志位
	 * @param forced
	 */
	public void setForced (int forced){
		this.forced = forced;
	}
	
	/**
	 * 检测是否是多人登陆被下线
	 * @return
	 */
	public boolean isMutilLogin(){
		if ((!TextUtils.isEmpty(obj) && !TextUtils.isEmpty(act)) && forced == MUTI_LOGIN
				&& obj.equals("person") && act.equals("logout")) {
			return true;
		}
		return false;
	}
	
	public static int MUTI_LOGIN = 1;
	
}
