/*
 * Runs as a sticky background service that listens to the push connection and routes each server
 * message: multi-device logout, chat, announcements and group deletion. onCreate registers on
 * TalneRio and connects to the server only when no user is logged in; a successful
 * ServerConnectEvent then triggers auto-login. onStartCommand initialises ImMgr and attaches the
 * handler to APIConnection, and onDestroy detaches it. Chat goes to the open chat screen through
 * ImMgr, or into the database with a notification when that screen is not on top. Announcements
 * are stored once per sid and are notified every time.
 */
package com.nd.tq.association.core.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.smart.app.AppManager;
import com.android.smart.utils.StringUtils;
import com.jalnelia.sdk.APIConnection;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.app.server.ServerConfig;
import com.nd.tq.association.app.server.ServerConnectEvent;
import com.nd.tq.association.core.im.bean.Announce;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.event.AnnounceEvent;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IAnnounceDao;
import com.nd.tq.association.event.BaseEvent;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.NoticeActivity;
import com.nd.tq.association.ui.user.login.MultiLoginDialogActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * Im服务类，处理了单聊，群聊，通知.
 */
public class ImService extends Service{
	
	protected static final String TAG = "ImService";
	
    private ImMgr mImMgr;
    private GlobalHelper mHelper;
    private UserMgr mUserMgr;
    
    private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		
		// Binding is not supported; the service is driven only by start commands.
		return null;
	}
	
	/**
	 * Registration is guarded so a repeated onCreate does not register twice on TalneRio.
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		if(!TalneRio.getInstance().isRegistered(this)){
			TalneRio.getInstance().register(this);
		}
		if(mHelper==null){
			mHelper = new GlobalHelper();
			mHelper.init(this);
		}
		
		// A session that is already logged in is left alone. Otherwise login follows later, in
		// onEventMainThread, once the connection event arrives.
		UserMgr userMgr = getUserMgr();
		if(!userMgr.isHasLogined()){
			ServerConfig.connectServer(this);
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		TalneRio.getInstance().unregister(this);
		// Queued messages are dropped and the handler detached, so no push callback reaches the
		// destroyed service.
		mHandler.removeCallbacksAndMessages(null);
		APIConnection.removeHandler(mHandler);
	}
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {

		init();
		// START_STICKY asks the system to recreate the service after it is killed, which runs init
		// again.
		return START_STICKY;

	}
	
	private void init() {
		mImMgr = ImMgr.getInstance();
		mImMgr.init(this);

		// Removing before registering keeps a single registration when onStartCommand runs more
		// than once.
		APIConnection.removeHandler(mHandler);
		APIConnection.registerHandler(mHandler);
	}
	
	/**
	 * 侦听从服务器下发的消息事件，处理消息
	 */
	private Handler mHandler = new Handler() {

		// Runs on the main thread, because the handler is created while the service is
		// constructed, which happens on the main thread.
		public void handleMessage(android.os.Message msg) {

			// Only responseProperty is handled; all other message codes are ignored.
			switch (msg.what) {
				// 收到数据
				case APIConnection.responseProperty:
					/*
					 * 收到数据处理
					 */
					handleResponseMsg(msg);
					
					break;
			}

		}

		
	};
	private static final String IMS_ACTIVITY = "com.nd.tq.association.ui.im.ChatActivity";
	/**
	 * acId seeds announcement notification ids and is advanced by getAcId; notifyId is read only
	 * by getNotifyId.
	 */
	int notifyId = 1;
	int acId = 100;
	
	/**
	 * 处理服务器下发的消息：多端登录，单聊，群聊，通知，群组删除
	 * @param msg
	 */
	private void handleResponseMsg(Message msg) {
		
		if (msg == null) {
			return;
		}
		JSONObject receiveJson; 
		//当为异地多端登录时，跳到登录界面
		if (UserMgr.isOffLineByMultiLogin((JSONObject)msg.obj)) {
			handleMultiLoginMsg();
			// Returns early so a logout message is not also handled as chat, announcement or group
			// deletion.
			return;
		}
		//处理单聊，群聊消息
		if (ImsHelper.validateGetAct(msg)) {
			receiveJson = (JSONObject) msg.obj;
			//判断是否在聊天页面
			if (!isImsActForeground(this)) {
				//如果不在聊天页面，消息存入本地库，用通知提示
				ChatRecord recrod = ImsHelper.insertDataBase(receiveJson);
				// A null record means nothing was stored, so no notification and no list event
				// follow.
				if (recrod != null) {
					boolean ret = ImsHelper.getIsAvoidDisturb(recrod.getUid());
					if (!ret) {
						sendNotification(recrod);
					}
					//用来通知显示消息列表
					ChatEvent chatEvent = new ChatEvent(recrod);
					chatEvent.setState(1);
					TalneRio.getInstance().post(chatEvent);
				}
			}
			//在聊天页面
			else {
				//放入消息总线，由chatActivity显示
				mImMgr.receiveMsg(receiveJson);
			}
			// 设置有未读消息
			SharePrefHelper.getInstance(this).setPref("isMsgComing", true);
			BaseEvent eventSend = new BaseEvent();
			eventSend.setMsg("msgComing");
			TalneRio.getInstance().post(eventSend);

		}
		//处理广播消息
		if(AnnounceHelper.validateGetAct(msg)){
			receiveJson = (JSONObject) msg.obj;
			//过滤掉解散类的广播
			Announce announce = new Announce(receiveJson);
			if (announce.getAlert() != null) {
				if (announce.getAlert().contains("解散了") && announce.getGroupId() != null) {
					ImsHelper.deleteChatRecord(announce.getGroupId());
				}
			}
			IAnnounceDao announceDao = MsgDaoFactory.getInstance().getAnnounceDao();
			// An announcement without a sid is always inserted. One with a sid is inserted only
			// when findAnnounce returns a record whose sid is null, meaning none is stored yet.
			if (StringUtils.isEmpty(announce.getSid()) || announceDao.findAnnounce(announce.getSid()).getSid() == null) {
				announceDao.insertMsg(announce);
			}
			// Notifies even when an announcement with this sid was already stored.
			sendNotification(announce);
			AnnounceEvent event = new AnnounceEvent(announce);
			// acId is read after sendNotification has called getAcId, so until the counter reaches
			// 200 it equals that notification's id.
			event.setId(acId);
			TalneRio.getInstance().post(event);
			// 设置有未读消息
			SharePrefHelper.getInstance(this).setPref("isMsgComing", true);
			BaseEvent eventSend = new BaseEvent();
			eventSend.setMsg("msgComing");
			TalneRio.getInstance().post(eventSend);
		}
		//群组推送删除信息
		receiveJson = (JSONObject) msg.obj;
		String objValue = receiveJson.optString("obj");
		String actValue = receiveJson.optString("act");
		String groupId = receiveJson.optString("group_id");	
		if (!StringUtils.isEmpty(objValue) && !StringUtils.isEmpty(actValue)) {
			if ("group".equals(objValue) && "del".equals(actValue) && !StringUtils.isEmpty(groupId)) {
			    //收到删除群组信息，同时把聊天记录删除
				ImsHelper.deleteChatRecord(groupId);
			}
		}	 
	}
	
	/**
	 * 判断聊天Activity是否在前台，没有办法判断是否处于暂停状态
	 * @param context
	 * @return
	 */
	private boolean isImsActForeground(Context context){
		boolean ret = false;
		String className = IMS_ACTIVITY;
		
		if (context == null || StringUtils.isEmpty(className)) {
			return ret;
		}
		
		ActivityManager am = (ActivityManager) context.
				getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the top task is fetched. The chat screen counts as foreground when that task's top
	    // activity class name equals IMS_ACTIVITY.
	    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
	    
	    if (taskList != null && taskList.size() > 0){
	        ComponentName cpn = taskList.get(0).topActivity;
	        String name = cpn.getClassName();
	        if (className.equals(name)) {
	            ret = true;
	        }
	    }
	    return ret;
	}
	
	/**
	 * Chat records open ChatActivity with the record and an id from ImsHelper for the sender uid.
	 * Announcements open NoticeActivity with the sid, the alert as text, and an id from getAcId.
	 * Any other object gets empty texts and id 0.
	 */
	private void sendNotification(Object msg){
		String tiker = "";
		String title = "";
		String text = "";
		int id = 0;
		Intent intent = new Intent();
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if(msg instanceof ChatRecord){
			ChatRecord rd=(ChatRecord) msg;
			intent.putExtra("receive_msg", rd);
			intent.setClass(this,ChatActivity.class);
			tiker = "新短消息";
			title = "聊天消息";
			text = "你有一条新短消息";
			id = ImsHelper.getNotifyId(rd.getUid());
		} else if(msg instanceof Announce){
			Announce announce = (Announce)msg;
			String sid = announce.getSid();
			intent.putExtra("acId",sid);
			intent.setClass(this, NoticeActivity.class);
			tiker = announce.getAlert();
			title = "通知";
			text = announce.getAlert();
			id = getAcId();
		}

		Notification notification = nfBuild(intent, tiker, title, text, id);
		// The ring runs after notify; any exception from it is printed and swallowed, so a sound
		// failure does not stop message handling.
		notificationManager.notify(id, notification);
			// 声音
		try {
			ImsHelper.ring(this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Notification nfBuild(
			Intent intent, String tiker, String title, String text, int id) {
		
		// The notification id is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, a
		// later notification with the same id and an equal intent updates the earlier intent's
		// extras instead of making a second PendingIntent.
		PendingIntent contextIntent = PendingIntent.getActivity(this, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(contextIntent)
		       .setSmallIcon(R.drawable.ic_app_logo)
		       .setTicker(tiker)
		       .setWhen(System.currentTimeMillis())
		       .setAutoCancel(true)
		       .setContentTitle(title)
		       .setContentText(text);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 * Example: starting at 100, calls return 101, 102 and so on up to 200. Once acId is 200, each
	 * call returns 100 and acId stays at 200.
	 */
	private int getAcId(){
		if(acId>=200){
			return 100;
		}else{
			return ++acId;
		}
	}
		
	/**
	 * Example: starting at 1, calls return 2 up to 100. After that each call returns 1 and
	 * notifyId stays at 100.
	 */
	private int getNotifyId(){
		if(notifyId>=100){
			return 1;
		}else{
			return ++notifyId;
		}
	}
		
	/**
	 * 连接服务消息事件
	 * @param event
	 */
	public void onEventMainThread(ServerConnectEvent event) {
		if (!event.isError()) {
			handleAutoLogin();
		}
	}
	
	/**
	 * Fetches and initialises the UserMgr singleton only once per service, so onCreate and
	 * auto-login share the same instance.
	 */
	private UserMgr getUserMgr() {
		if (mUserMgr == null) {
			mUserMgr = UserMgr.getInstance();
			mUserMgr.init(this);
		}
		return mUserMgr;
	}
	
	/**
	 * 自动登录
	 */
	private void handleAutoLogin() {
		User user = mHelper.getCurUser();
		
		// Auto-login needs a stored user and no active login, so a repeated connect event after
		// login does nothing.
		if (!getUserMgr().isHasLogined() && null != user) {
			getUserMgr().doAutoLogin(user,true);
		}
	}
	
	/**
	 * 处理异地多端登录
	 */
	private void handleMultiLoginMsg() {
		Activity activity = AppManager.getInstance().currentActivity();
		
		// With a foreground activity, the dialog starts only if it is not already on top, so
		// dialogs do not stack. With no activity, the login status is cleared directly.
		if (activity != null) {
			if (!AppManager.getInstance().isTopActivity(
					MultiLoginDialogActivity.class)) {
				Intent intent = new Intent(activity,
						MultiLoginDialogActivity.class);
				activity.startActivity(intent);
			}
		} else {
			getUserMgr().clearLoginStauts();
		}
	}
	
}
