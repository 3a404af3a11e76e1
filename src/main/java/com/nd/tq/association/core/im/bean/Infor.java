package com.nd.tq.association.core.im.bean;

import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.ui.im.common.ImConsts;

public class Infor {

	private int id;
	private int notifyId;//通知id
	private String uid;//会话对象id（私聊为发送者id，群聊为群id）
	private String icon;//用户头像或者群图标
	private String msg;//消息
	private int unread;//未读消息数
	private String rName;//私聊时为消息发送者的名称，群聊时为群组名称
	private String sName;
	private int time;//消息时间
	private int isHint;//是否提醒
	private int type;//1:私聊，2:群聊
	

	public Infor() {
		super();
	}
	/**
	 * Starts a conversation entry from one record. The icon and name come from the sender for type
	 * 1 and from the group otherwise. unread is 1 for an unread record and 0 otherwise. Each call
	 * takes a new notifyId from the dao.
	 */
	public Infor(ChatRecord chat) {
		//根据一条聊天记录新建会话信息
		this.uid = chat.getUid();
		if(chat.getType() == ImConsts.CHATTYPE_PERSONAL){//私聊
			this.icon = chat.getIcon();
			this.rName = chat.getFromName();
		}else{//群聊
			this.icon = chat.getGroupIcon();
			this.rName = chat.getGroupName();
		}
		if(chat.getISRead()==0)
			this.unread = 1;
		else 
			this.unread = 0;
		this.msg = chat.getMessage();
		this.notifyId = MsgDaoFactory.getInstance().getInforDao().creatId();
		this.time = chat.getCreatedAt();
	}
	
	/**
	 * Merges a new record into an existing entry. Text, time and icon come from the record, while
	 * id, notifyId and isHint are kept from the entry. unread adds up, so 3 stored plus one unread
	 * record gives 4. The notifyId created by this(chat) is replaced by the stored one.
	 */
	public Infor(ChatRecord chat,Infor infor) {
		//在已有会话信息基础上合并新消息
		this(chat);
		this.id = infor.getId();
		this.unread += infor.getUnread();
		this.notifyId = infor.getNotifyId();
		this.isHint = infor.getIsHint();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public String getrName() {
		return rName;
	}
	public void setrName(String rName) {
		this.rName = rName;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;		
	}
	public int getNotifyId() {
		return notifyId;
	}
	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}	
	public int getIsHint() {
		return isHint;
	}
	public void setIsHint(int isHint) {
		this.isHint = isHint;
	}
	
}
