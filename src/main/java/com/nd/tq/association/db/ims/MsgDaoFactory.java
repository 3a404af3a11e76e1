/*
 * Hands out the message-side DAOs from one eagerly created factory: each getter builds its DAO on
 * the first call and returns that same object on every later call, so all callers share one chat
 * record, announcement and infor DAO.
 */
package com.nd.tq.association.db.ims;

import com.nd.tq.association.db.ims.dao.AnnounceDaoImpl;
import com.nd.tq.association.db.ims.dao.ChatRecordDaoImpl;
import com.nd.tq.association.db.ims.dao.IAnnounceDao;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.db.ims.dao.InforDao;

public class MsgDaoFactory {
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static MsgDaoFactory instance = new MsgDaoFactory();
	
	private IChatRecordDao mChatRecordDao; 
	private IAnnounceDao mAnnounceDao;
	private InforDao inforDao;

	private MsgDaoFactory(){
		
	}
	
	public static MsgDaoFactory getInstance(){
		return instance;
	}
	
	public IChatRecordDao getChatRecordDao(){
		if(mChatRecordDao == null){
			mChatRecordDao = new ChatRecordDaoImpl();
		}
		return mChatRecordDao;
	}
	
	public IAnnounceDao getAnnounceDao(){
		if(mAnnounceDao == null){
			mAnnounceDao = new AnnounceDaoImpl();
		}
		return mAnnounceDao;
	}

	public InforDao getInforDao() {
		if(inforDao == null){
			inforDao = new InforDao();
		}
		return inforDao;
	}
	
}
