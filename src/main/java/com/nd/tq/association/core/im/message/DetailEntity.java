/*
 * Holds one row of the chat display: the chat record, its time and the previous time, whether the
 * current user sent it, a send-state flag, and a friend or group kind.
 */
package com.nd.tq.association.core.im.message;

import com.nd.tq.association.core.im.bean.ChatRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * 展示类
 */
public class DetailEntity {
	/** 好友 */
	public static final int FRIEND = 0;
	/** 群组 */
	public static final int GROUP = 1;

	private String imgUrl;
	private boolean isMySay;
	/**
	 * whoSay takes FRIEND or GROUP. msgState starts as true, so a new entity counts as sent until
	 * it is set to false.
	 */
	private int showType;// 控制显示样式时用
	private Date preDate;
	private Date date;
	private ChatRecord msg;
	// 发送者对话类型 0好友 1群
	private int whoSay;
	// 是否发送消息 true表示成功（并非服务器返回来的，例如群组消息统一设置为成功），false失败
	// 自身的消息，如果成功的话，会由成功变为true
	private boolean msgState = true;
	
	//群聊中索引用的生成id
	private String generateId;

	public DetailEntity(Date date, ChatRecord msg, int whoSay) {
		this.date = date;
		this.msg = msg;
		this.whoSay = whoSay;
	}

	public DetailEntity() {
	}

	/**
	 * The first call with preDate unset copies date and keeps it, so a later setDate does not
	 * change what this returns.
	 */
	public Date getPreDate() {
		if (preDate == null) {
			preDate = date;
		}
		return preDate;
	}

	public void setPreDate(Date preDate) {
		this.preDate = preDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isMySay() {
		return isMySay;
	}

	public void setMySay(boolean isMySay) {
		this.isMySay = isMySay;
	}

	public ChatRecord getMsg() {
		return msg;
	}

	public void setMsg(ChatRecord msg) {
		this.msg = msg;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * The int is in seconds. The cast to long comes before the multiplication by 1000, because the
	 * product for current timestamps overflows an int. For example, 1 becomes 1000 ms.
	 */
	public void setDate(int date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(((long) date) * 1000);
		this.date = c.getTime();
	}

	public Date getDate() {
		return date;
	}

	public int getWhoSay() {
		return whoSay;
	}

	public void setWhoSay(int whoSay) {
		this.whoSay = whoSay;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public boolean isMsgState() {
		return msgState;
	}

	public void setMsgState(boolean msgState) {
		this.msgState = msgState;
	}

	public String getGenerateId() {
		return generateId;
	}

	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

}
