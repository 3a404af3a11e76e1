/*
 * Keeps chat state shared across the app in one lazily created instance: a list of chat records,
 * an id string and two flags for daemon and paused-activity state. A separate static list of
 * strings, the message acknowledgement list, is public and read through getNoAckMsgList.
 */
package com.nd.tq.association.core.im.data;

import com.nd.tq.association.core.im.bean.ChatRecord;

import java.util.ArrayList;
import java.util.List;

public class ChatGlobalVariable {

	/**
	 * Recreates the list if the public field was set to null, so callers always get a non-null
	 * list.
	 */
	public static ArrayList<String> getNoAckMsgList() {
		if(noAckMsgList == null)
		{
			noAckMsgList = new ArrayList<String>();
		}
		return noAckMsgList;
	}

	public static ArrayList<String> noAckMsgList = new ArrayList<String>();//消息确认链表
	private List<ChatRecord> omsMsgList;
	private String multptid;
	private boolean isdaemon;
	private boolean isactivityonpause;
	
	private static ChatGlobalVariable instance;
	
	private ChatGlobalVariable() {
		
	}
	
	public static ChatGlobalVariable getInstance(){
		if(instance==null){
			instance = new ChatGlobalVariable();
		}
	    return ChatGlobalVariable.instance;
	}
	
	public String getMultptid() {
		return multptid;
	}
	public void setMultptid(String multptid) {
		this.multptid = multptid;
	}
	public List<ChatRecord> getOmsMsgList() {
		if(omsMsgList==null){
			omsMsgList = new ArrayList<ChatRecord>();
		}
		return omsMsgList;
	}
	
	public boolean isIsactivityonpause() {
		return isactivityonpause;
	}

	public void setIsactivityonpause(boolean isactivityonpause) {
		this.isactivityonpause = isactivityonpause;
	}

	public boolean isIsdaemon() {
		return isdaemon;
	}

	public void setIsdaemon(boolean isdaemon) {
		this.isdaemon = isdaemon;
	}
	
}
