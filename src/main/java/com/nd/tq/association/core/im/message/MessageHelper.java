/*
 * Loads one page of chat records for a user and message type, then wraps each record as a
 * DetailEntity carrying who spoke, the date and an avatar icon. Meanwhile a background thread
 * marks the unread records as read and posts a ChatEvent for the first record. Returns null when
 * the DAO yields nothing.
 */
package com.nd.tq.association.core.im.message;

import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.bean.Infor;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.db.ims.MsgDaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

public class MessageHelper {
	
	public static List<DetailEntity> findMessageByPage(int offset, int length,
			String uId, int msgType) {

		final List<ChatRecord> msgList = MsgDaoFactory.getInstance()
				.getChatRecordDao().findFriendMsg(uId, offset, length, msgType);
		if (msgList == null || msgList.size() == 0) {
			return null;
		}

		// This thread runs at the same time as the loop below over the same list and record
		// objects; the list is final so the anonymous Runnable can capture it.
		new Thread(new Runnable() {
			public void run() {
				for (ChatRecord rd : msgList) {
					if (rd.getISRead() == 0) {
						rd.setISRead(1);
						MsgDaoFactory.getInstance().getChatRecordDao()
								.updateChatRecord(rd);
					}
				}

				ChatEvent event = new ChatEvent(msgList.get(0));
				event.setState(0);
				TalneRio.getInstance().post(event);
				
			}
		}).start();

		List<DetailEntity> list = new ArrayList<DetailEntity>();
		for (ChatRecord msg : msgList) {
			
			msg.analyMessage();
			
			int whoSay = 0;
			String icon;
			DetailEntity detailEntity = new DetailEntity();
			detailEntity.setMsg(msg);

			// Records with a null recipient are left out of the result.
			if (msg.getUidTo() != null) {

				if (msg.getUidTo().equals(uId)) {
					// A record addressed to uId counts as incoming (whoSay 1) and uses its own
					// icon; otherwise whoSay stays 0 and the icon is looked up from the sender's
					// Infor.
					whoSay = 1;
					icon = msg.getIcon();
					
				} else {
					Infor infor = MsgDaoFactory.getInstance().getInforDao()
							.findInfor(msg.getUidFrom());
					 icon = infor.getIcon();

						
				}
				detailEntity.setWhoSay(whoSay);
				detailEntity.setDate(msg.getCreatedAt());
				detailEntity.setImgUrl(icon);
				// Inserting at index 0 reverses the DAO order: records A, B, C come back as C, B,
				// A.
				list.add(0, detailEntity);
			}

		}
		return list;
	}
	

}
