/*
 * Turns incoming chat pushes into stored records and keeps each conversation's list entry,
 * notification id and do-not-disturb flag in step with them. A push reaches insertDataBase as a
 * JSONObject. The record is written through the chat record DAO, and insertInforDataBase then
 * inserts or merges the list entry under the same uid. The other helpers read or change those
 * entries by uid, play the notification sound, and delete a conversation's records while posting a
 * ChatEvent.
 */
package com.nd.tq.association.core.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;

import com.android.smart.utils.StringUtils;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.bean.Infor;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.InforDao;
import com.nd.tq.association.ui.im.common.ImConsts;

import java.io.IOException;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class ImsHelper {
	public static final String IM_PRIVATE_SEND_ACT = "private_send";
	public static final String IM_PRIVATE_GET_ACT = "private_get";
	public static final String IM_GROUP_GET_ACT = "group_get";
	public static final String IM_GROUP_SEND_ACT = "group_send";
	public static final String IM_OBJ = "chat";
	
	
	
	// 消息推送的Json格式参数
	public static final String KEY_FROM = "from_id";
	public static final String KEY_ID = "chat_id";
	// 信息类型
	public static final String KEY_TYPE = "chat_type";
	// 对象类型
	public static final String KEY_TO = "to_id";

	// 内容
	public static final String KEY_CONTENT = "chat_content";
	public static final String KEY_TIME = "chat_time";
	public static final String KEY_FROM_NAME = "from_name";
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_NAME = "group_name";
	public static final String KEY_FROM_IMAGE = "from_image";
	public static final String KEY_GROUP_IMAGE = "group_image";

	/**
	 * Returns true only when msg.obj is a JSONObject with a non-empty from_id, obj equal to "chat"
	 * and act equal to private_send or group_send. A null message, a non-JSON payload or an empty
	 * obj or act gives false.
	 */
	public static boolean validateGetAct(Message msg) {
		boolean flag = false;
		if (msg != null && msg.obj != null && msg.obj instanceof JSONObject) {
			JSONObject json = (JSONObject) msg.obj;
			String obj = json.optString("obj");
			String act = json.optString("act");

			String fromId = json.optString("from_id");
			if (StringUtils.isEmpty(fromId)) {// 如果为空 则说明不是im丢过来的数据
				return false;
			}

			if (!(StringUtils.isEmpty(obj) || StringUtils.isEmpty(act))) {
				if (IM_OBJ.equals(obj) && (IM_PRIVATE_SEND_ACT.equals(act) || IM_GROUP_SEND_ACT.equals(act))) {
					flag = true;
				}
			}

		}
		return flag;
	}

	/**
	 * Maps "private_chat" to 1 and "group_chat" to 2; null, empty or any other string gives -1.
	 */
	public static int pushType2int(String type) {

		if (type == null || StringUtils.isEmpty(type))
			return -1;

		if (!(type.equals("private_chat") || type.equals("group_chat")))
			return -1;

		if (type.equals("private_chat"))
			return 1;

		return 2;
	}

	public static ChatRecord insertDataBase(JSONObject json) {
		// GlobalHelper must already hold a current user, or the get_id call below throws; missing
		// JSON fields come back as empty strings, and chat_time as 0.
		User user = GlobalHelper.getInstance().getCurUser();
		ChatRecord chat = new ChatRecord();
		chat.setCreatedAt(json.optInt("chat_time"));
		chat.setUidFrom(json.optString("from_id"));
		chat.setUidTo(user.get_id());
		chat.setIcon(json.optString("from_image"));
		chat.setGroupIcon(json.optString("group_image"));
		chat.setMessage(json.optString("chat_content"));
		chat.setFromName(json.optString("from_name"));
		chat.setGroupName(json.optString("group_name"));
		chat.setType(ImsHelper.pushType2int(json.optString("push_type")));
		// A group message is filed under its group_id and a private one under the sender's
		// from_id, so the record and its list entry share that uid.
		String groupId = json.optString("group_id");
		chat.setLevel(json.optString("group_level"));
		if (StringUtils.isEmpty(groupId)) {
			chat.setUid(json.optString("from_id"));
		} else {
			chat.setUid(groupId);
		}
		chat.setISRead(0);
		chat.setMsgType(json.optString("chat_type"));
		long ret = MsgDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat);
		// The list entry is written even when the record insert fails; only the return value
		// reports that, as null when the DAO returned -1.
		insertInforDataBase(chat);
		if (ret == -1) {
			chat = null;
		}

		return chat;
	}

	public static void insertInforDataBase(ChatRecord chat) {
		InforDao infoDao = MsgDaoFactory.getInstance().getInforDao();
		Infor infor = infoDao.findInfor(chat.getUid());

		// An entry with an empty uid counts as absent and a fresh one is inserted; otherwise the
		// two-argument Infor constructor merges the chat into the existing entry.
		if (infor == null || StringUtils.isEmpty(infor.getUid())) {
			infor = new Infor(chat);
			infoDao.insert(infor);
		} else {
			Infor newInfor = new Infor(chat, infor);
			infoDao.update(newInfor);
		}

		// a group message also records its sender in the list
		if (chat.getType() == ImConsts.CHATTYPE_GROUP) {
			// This record is personal, so the recursive call stores the sender and goes no deeper.
			ChatRecord rd = new ChatRecord(ImConsts.CHATTYPE_PERSONAL);
			rd.setUid(chat.getUidFrom());
			rd.setIcon(chat.getIcon());
			rd.setFromName(chat.getFromName());
			insertInforDataBase(rd);
		}
	}

	/**
	 * Returns 0 when the conversation has no list entry.
	 */
	public static int getNotifyId(String uid) {

		int id = 0;

		InforDao infoDao = MsgDaoFactory.getInstance().getInforDao();
		Infor infor = infoDao.findInfor(uid);
		if (infor != null) {
			id = infor.getNotifyId();
		}
		return id;
	}

	/**
	 * Fills the sender fields for a personal chat and the group fields for any other type.
	 */
	public static void updateChatRecord(ChatRecord record, Infor infor) {

		if (record.getType() == ImConsts.CHATTYPE_PERSONAL) {
			record.setIcon(infor.getIcon());
			record.setFromName(infor.getrName());
		} else {
			record.setGroupIcon(infor.getIcon());
			record.setGroupName(infor.getrName());
		}
	}

	/**
	 * Returns false when no entry exists, otherwise the DAO update result.
	 */
	public static boolean setAvoidDisturb(String uid, boolean isFilter) {

		boolean result = false;

		InforDao infoDao = MsgDaoFactory.getInstance().getInforDao();
		Infor infor = infoDao.findInfor(uid);
		if (infor != null) {

			if (isFilter) {
				infor.setIsHint(1);
			} else {
				infor.setIsHint(0);
			}

			result = infoDao.update(infor);
		}

		return result;
	}

	/**
	 * Any non-zero isHint counts as do-not-disturb; a missing entry counts as off.
	 */
	public static boolean getIsAvoidDisturb(String uid) {
		boolean result = false;

		InforDao infoDao = MsgDaoFactory.getInstance().getInforDao();
		Infor infor = infoDao.findInfor(uid);
		if (infor == null) {
			result = false;
		} else {
			int hint = infor.getIsHint();
			if (hint == 0) {
				result = false;
			} else {
				result = true;
			}

		}

		return result;
	}

	/**
	 * Plays the default notification sound once; the listeners release the player after playback
	 * or on error. prepare and start run only when the notification stream volume is above zero,
	 * and data source or prepare failures propagate as exceptions.
	 */
	public static void ring(Context context) throws Exception, IOException {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				player.release();
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				player.release();
				return false;
			}
		});
		player.setDataSource(context, alert);
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.prepare();
			player.start();
		}
	}

	/**
	 * Deletes every record for the uid, then posts on the TalneRio bus a state-3 ChatEvent whose
	 * record carries only that uid.
	 */
	public static void deleteChatRecord(String uid) {
		MsgDaoFactory.getInstance().getChatRecordDao().deleteChatRecordByUid(uid);

		ChatRecord record = new ChatRecord();
		record.setUid(uid);
		ChatEvent uiEvent = new ChatEvent(record);
		uiEvent.setState(3);
		TalneRio.getInstance().post(uiEvent);
	}
}
