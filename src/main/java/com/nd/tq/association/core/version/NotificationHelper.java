/*
 * Builds and updates one ongoing download notification with a custom layout, then swaps it for a
 * completion notice. NotifyEntity supplies the layout and view ids. init creates the RemoteViews
 * and Notification once, and setProgress and setMsg change that shared RemoteViews and post it
 * again under NOTIFY_ID. notifySuccess cancels it and posts a separate tappable notice. Between
 * registerReceiver and unregeisterReceiver, a broadcast receiver listens for ACTION_DELETE and
 * forwards a matching request to the OnNotifyListener.
 */
package com.nd.tq.association.core.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.nd.tq.association.R;

public class NotificationHelper {
	
	private Context mContext;
	private NotificationManager mNotificationMgr;
	private RemoteViews mRemoteViews;
	private Notification mNotification;
	private NotifyEntity mNotifyEntity;
	private Class mClazz;
	private NotificationBroadcastReceiver mReceiver;
	private OnNotifyListener mListener;
	
	/**
	 * Progress and completion use different ids, so cancel(), which removes only NOTIFY_ID, never
	 * removes the notice posted by notifySuccess.
	 */
	private static final int NOTIFY_ID = 0;
	private static final int NOTIFY_SUCCESS_ID = 1;
	
	public static final String ACTION_DELETE = "com.nd.tq.association.core.version.delete";
	public static final String INTENT_NAME = "delete";
	public static final int INTENT_DELETE = 1;
	
	/**
	 * The target class is read before init because init builds the content intent from it; entify
	 * must be non-null.
	 */
	public NotificationHelper(Context context, NotifyEntity entify) {
		mContext = context;
		mNotifyEntity = entify;
		mClazz = mNotifyEntity.getClazz();
		init();
	}
	
	private void init() {
		mRemoteViews = new RemoteViews(mContext.getPackageName(), mNotifyEntity.getLayoutId());
		mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = mRemoteViews;
		
		Intent intent = null;
		if(mClazz != null) {
			intent = new Intent(mContext, mClazz);
		}
		// With no target class an empty Intent is wrapped instead, so contentIntent is always set.
		mNotification.contentIntent = PendingIntent.getService(mContext, 0, 
				intent == null ? new Intent() : intent, 0);
	}
	
	public void notifySuccess(Intent intent) {
		mNotificationMgr.cancel(NOTIFY_ID);// 取消进度条通知
		
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_SOUND;// 声音提示
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = "福利社下载完成";
		notification.icon = R.drawable.ic_launcher;
		notification.when = System.currentTimeMillis();
		
		// The caller's intent becomes the tap action; VersionMgr passes an ACTION_VIEW intent for
		// the downloaded APK.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
		notification.setLatestEventInfo(mContext, "", "福利社下载完成,点击安装", pi);
		mNotificationMgr.notify(NOTIFY_SUCCESS_ID, notification);// 最后等下载完成后,从新提示该下载已完成
	}
	
	public void setProgress(int progress) {
		// The maximum is fixed at 100, so progress is a percentage: 42 fills the bar to 42/100 and
		// sets the text to 42%.
		mRemoteViews.setProgressBar(mNotifyEntity.getProgressId(), 100, progress, false);
		mRemoteViews.setTextViewText(mNotifyEntity.getProgressMsgId(), progress + "%");
		// At 100 the notification is not posted again; the finished state comes from
		// notifySuccess, which cancels this one.
		if (progress < 100) {
			mNotificationMgr.notify(NOTIFY_ID, mNotification);
		}
	}
	
	public void setMsg(String msg) {
		// Overwrites the same TextView that setProgress uses for the percentage, then posts the
		// shared notification again.
		mRemoteViews.setTextViewText(mNotifyEntity.getProgressMsgId(), msg);
		mNotificationMgr.notify(NOTIFY_ID, mNotification);
	}
	
	public void cancel() {
		mNotificationMgr.cancel(NOTIFY_ID);
	}
	
	public interface OnNotifyListener {
		public void onCancel();
	}
	
	public void setOnNotifyListener(OnNotifyListener listener) {
		mListener = listener;
	}
	
	public void registerReceiver() {
		// The guard keeps repeated calls from registering a second receiver; unregeisterReceiver
		// clears the field so a later call can register again.
		if (mReceiver == null) {
			mReceiver = new NotificationBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_DELETE);
			mContext.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	public void unregeisterReceiver() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	class NotificationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the extra INTENT_DELETE acts; a missing extra reads as 0 and is ignored. The
			// receiver is unregistered before the listener runs, so each registration handles a
			// single delete request.
			if (action.equals(ACTION_DELETE)) {
				int type = intent.getIntExtra(INTENT_NAME, 0);
				switch (type) {
				case INTENT_DELETE:
					unregeisterReceiver();
					if (mListener != null) {
						mListener.onCancel();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
