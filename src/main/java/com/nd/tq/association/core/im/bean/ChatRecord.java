/*
 * Holds one chat message together with its sender, conversation and display details, and is
 * Serializable so it can be passed or stored whole. parse builds a record from a push JSON object,
 * fill copies another record's fields into this one, and addImgMsg collects image or smiley parts
 * that imgMsgToStr joins back into a tagged string. analyMessage hands the record to
 * AnalyMessageHelper, and toDisplayMsg turns parsedMsg plus the image list into a short preview
 * SpannableString through Smileyhelper.
 */
package com.nd.tq.association.core.im.bean;

import android.text.SpannableString;

import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.core.im.message.ImageMessage;
import com.nd.tq.association.core.im.smiley.Smileyhelper;
import com.nd.tq.association.ui.im.common.ImConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChatRecord implements Serializable{
	/**
	 * 对象序列 
	 */
	private static final long serialVersionUID = 1L;  
	private static final String tag = "ChatRecord";	 
	private int id;
	private String chatId;
	private int createdAt;
	private String icon;//头像
	private String groupIcon;//群聊时的图标
	private String fromName;//发送者名称
	private String groupName;//群名称
	private String uidFrom;//消息发送者
	private String uidTo;//默认：我的id
	private String uid;//会话对象id（私聊为发送者id，群聊为群id）
	/**
	 * Set by the constructor or parse; parse uses ImConsts.CHATTYPE_PERSONAL or
	 * ImConsts.CHATTYPE_GROUP.
	 */
	private int type;//1:私聊，2:群聊
	private String message;
	private int isRead;
	private int isLast;//是否是最后一条消息
	private long msgid;  //消息ID
	public static final int MSG_A2A = 0;
	public static final int MSG_AUDIO = 20480;
	private String parsedMsg;
	/**
	 * Starts at 0; fill does not touch it, so a record keeps its own value after copying.
	 */
	private int isFail = 0;
	private String msgType;
	/**
	 * Null until addImgMsg or setImagemsgList; in toDisplayMsg the i-th placeholder character is
	 * paired with the i-th entry here.
	 */
	private List<ImageMessage> imagemsgList;
	/**
	 * Starts as an empty string and changes only through parse or setLevel; fill leaves it
	 * unchanged.
	 */
	private String level = "";


	public ChatRecord() {
		super();
	}

	public ChatRecord(int type) {
		super();
		this.type = type;
	}

	/**
	 * Copies each field of rd except isFail and level; the image list is assigned by reference, so
	 * both records then share one list and clear on either empties it for both.
	 */
	public void fill(ChatRecord rd) {
		this.id = rd.getId();
		this.chatId = rd.getChatId();
		this.createdAt = rd.getCreatedAt();
		this.uidFrom = rd.getUidFrom();
		this.uid = rd.getUid();
		this.uidTo = rd.getUidTo();
		this.type = rd.getType();
		this.message = rd.getMessage();
		this.parsedMsg = rd.getParsedMsg();
		this.isRead  = rd.getISRead();
		this.isLast = rd.getIsLast();
		this.msgid = rd.getMsgid();
		this.msgType = rd.getMsgType();
		this.icon = rd.getIcon();
		this.fromName = rd.getFromName();
		this.imagemsgList = rd.getImagemsgList();
		this.groupName = rd.getGroupName();
		this.groupIcon = rd.getGroupIcon();
	}

	public int getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}

	public String getUidFrom() {
		return uidFrom;
	}

	public void setUidFrom(String uidFrom) {
		this.uidFrom = uidFrom;
	}

	public String getUidTo() {
		return uidTo;
	}

	public void setUidTo(String uidTo) {
		this.uidTo = uidTo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getISRead() {
		return isRead;
	}

	public void setISRead(int isRead) {
		this.isRead = isRead;
	}
	
	public int getIsLast() {
		return isLast;
	}

	public void setIsLast(int isLast) {
		this.isLast = isLast;
	}

	public void setUid(String uId) {
		this.uid = uId;
	}
	
	public String getUid() {
		return uid;
	}

	public static String getTag() {
		return tag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	
	public String getParsedMsg() {
		return parsedMsg;
	}

	public void setParsedMsg(String parsedMsg) {
		this.parsedMsg = parsedMsg;
	}
	
	public List<ImageMessage> getImagemsgList() {
		return imagemsgList;
	}

	public void setImagemsgList(List<ImageMessage> imagemsgList) {
		this.imagemsgList = imagemsgList;
	}
	
	/**
	 * Creates the list on first use; a null imgmsg is still added, and imgMsgToStr later skips it.
	 */
	public void addImgMsg(ImageMessage imgmsg)
	{
		if(this.imagemsgList == null)
		{
			this.imagemsgList = new ArrayList<ImageMessage>();
		}
		this.imagemsgList.add(imgmsg);
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getIsFail() {
		return isFail;
	}

	public void setIsFail(int isFail) {
		this.isFail = isFail;
	}
	
	/**
	 * Keeps the list object and empties it in place; parsedMsg and the other fields are left as
	 * they are.
	 */
	public void clear()
	{
		this.message = null;
		if(imagemsgList != null)
			imagemsgList.clear();
	}
	
	/**
	 * Returns an empty string when no list exists; otherwise wraps the toString of each non-null
	 * entry between the &<img> and <img>& markers, so an empty list still gives "&<img><img>&".
	 */
	public String imgMsgToStr()
	{
		if(imagemsgList==null)
		{
			return "";
		}
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("&<img>");
		Iterator<ImageMessage> iter = imagemsgList.iterator();

		while(iter.hasNext())
		{
			//将表情编码插入字符串。
			ImageMessage imgmsg = iter.next();
			if(imgmsg != null)
			{
				strbuf.append(imgmsg.toString());
			}
		}
		strbuf.append("<img>&");
		return strbuf.toString();
	}
	public void analyMessage(){
		AnalyMessageHelper.getInstance().analyReceiveMessage(this);
	}
	
	/**
	 * Returns null when parsedMsg is null or when nothing but placeholders or whitespace remains.
	 */
	public SpannableString toDisplayMsg() {
		 int countIndex = 0;
		 int start = 0;
		 String text = getParsedMsg();
		 if(text == null){
			 return null;
		 }
		 // Drops one trailing newline so the preview does not end on a line break.
		 if(text!=null&&text.length()!=0&&text.lastIndexOf("\n")==text.length()-1){
			 text=text.substring(0, text.length()-1);
		 }
		 // Keeps only the first 6 characters, e.g. "abcdefgh" becomes "abcdef..."; placeholders
		 // cut off here are not counted below.
		 if(text.length()>6){
			 text=text.substring(0, 6)+"...";
		 }
		 int counter = 0;
		 for (int i = 0; i < text.length(); i++) {
			  if (text.charAt(i) == '\uFFFC') { 
			      counter++;
			  }
		  }
		 List<ImageMessage> imgMsglist = getImagemsgList();
		 if(imgMsglist != null && imgMsglist.size() != 0){


		  for(int i = 0; i < counter; i++){
			  ImageMessage imageMessage = imgMsglist.get(i);
			  switch (imageMessage.getType()) {
			  
			  case ImageMessage.SMILY_TYPE:				//表情
				  String smilyStr = "&<img>" + imageMessage.getImgurl() + "<img>&";
				  if(text != null && !text.equals("")){
					  // Stored positions are shifted by the marker text already inserted: with url
					  // "a" the marker "&<img>a<img>&" is 13 characters, so a second smiley at
					  // position 4 goes in at 17.
					  if(imageMessage.getPosition() + countIndex < text.length() ){
						  text = text.substring(0, imageMessage.getPosition() + countIndex) + smilyStr + text.substring(imageMessage.getPosition() + countIndex);
					  } else if(imageMessage.getPosition() + countIndex == text.length() ){
						  text = text.substring(0, imageMessage.getPosition() + countIndex) + smilyStr;
					  } 
				  }else{
					  text = smilyStr;
				  }
				  // Grows even when the position lay past the end and nothing was inserted.
				  countIndex+= smilyStr.length();
				  break;
			  default:
				  break;
			  }
		  } }
		  // start stays 0, so this only checks that the text is non-empty; placeholders are
		  // removed before the blank check, and the rest goes to Smileyhelper for rendering.
		  if (start != text.length()) {
			  text = text.replace("\uFFFC", "");
					if (text == null || "".equals(text.trim()) || "\uFFFC".equals(text)) {
						return null;
					}
				String str = text.substring(start);
				return Smileyhelper.getInstance().getSpannableString(str);
			}
			return null;
	}


	/**
	 * Returns null for any push_type other than private_chat or group_chat. The conversation uid
	 * is from_id for a private chat and group_id for a group chat, while uidFrom is always
	 * from_id.
	 */
	public static ChatRecord parse(JSONObject json){
		ChatRecord message = null;
		String pushType = json.optString("push_type");
		if (pushType != null) {
			if ("private_chat".equals(pushType)) {  
				message = new ChatRecord(ImConsts.CHATTYPE_PERSONAL);
				message.setUid(json.optString("from_id"));
			}
			if ("group_chat".equals(pushType)) {
				message = new ChatRecord(ImConsts.CHATTYPE_GROUP);
				message.setUid(json.optString("group_id"));
			}
			if (message == null) {
				return null;
			}
			
			message.setMessage(json.optString("chat_content"));
			message.setMsgType(json.optString("chat_type"));
			message.setUidFrom(json.optString("from_id"));
			// The receiver comes from GlobalHelper's current user at parse time, not from the
			// JSON.
			message.setUidTo(GlobalHelper.getInstance().getCurUser().get_id());
			// optInt yields 0 when chat_time is missing or not a number.
			message.setCreatedAt(json.optInt("chat_time"));
			message.setChatId(json.optString("chat_id"));
			message.setIcon(json.optString("from_image"));
			message.setGroupIcon(json.optString("group_image"));
			message.setFromName(json.optString("from_name"));
			message.setGroupName(json.optString("group_name"));
			message.setLevel(json.optString("group_level"));
		}
		return message;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
