/*
 * Runs the app update flow as a singleton. checkVersion sends the installed version code to the
 * server and parses the reply into mUpdateVersion. It then shows dialogs whose buttons either
 * start a download or post a VersionEvent through TalneRio. Download updates arrive as
 * DownloadInfo in onEventMainThread and show in a progress dialog for forced updates, otherwise in
 * a notification. init must run before checkVersion so that mContext and mDownloadMgr exist, every
 * later step reads mUpdateVersion, and clear stops the download and undoes init's registration.
 */
package com.nd.tq.association.core.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.android.smart.app.AppManager;
import com.android.smart.download.DownloadInfo;
import com.android.smart.download.DownloadMgr;
import com.android.smart.download.Downloads;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.FileUtils;
import com.android.smart.utils.StringUtils;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.BaseMgr;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.dialog.CommonTipDialog;
import com.nd.tq.association.ui.common.dialog.CustomProgressDialog;
import com.nd.tq.association.ui.common.util.DialogUtil;
import com.nd.tq.association.ui.launcher.SplashActivity;

import java.io.File;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 版本更新管理类
 * 向服务器请求版本信息更新，下载好之后通过MsgBus通知页面
 */
public class VersionMgr extends BaseMgr {
	
	// Progress Dialog / Notification Helper..
	private CustomProgressDialog mProgressDialog;
	private NotificationHelper mNotifyHelper;
	
	private DownloadMgr mDownloadMgr;
	private VersionUpdateInfo mUpdateVersion;
	/**
	 * Set by isExist when a complete earlier download is found and read by confirmUpdate straight
	 * after; init resets it to null.
	 */
	private File mApkPath;
	
	public static VersionMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
    /**
     * Holder idiom: INSTANCE is created by class initialisation on the first getInstance call,
     * which the JVM runs once.
     */
    private static class SingletonHolder {
        public static final VersionMgr INSTANCE = new VersionMgr();
    }
    
    @Override
    public void init(Context context) {
    	// With a null context nothing is set up, so init has to be called again with a real
    	// context before checkVersion.
    	if(context == null) {
    		return;
    	}
    	
    	super.init(context);
    	// The isRegistered guard keeps repeated init calls from registering this manager twice.
    	if(!TalneRio.getInstance().isRegistered(this)) {
    		TalneRio.getInstance().register(this);
    	}
    	
    	mDownloadMgr = DownloadMgr.getInstance();
    	mDownloadMgr.init(mContext);
    	mApkPath = null;
    }
    
    public void clear() {
    	// Progress Dialog / Notification Helper..
    	if (mNotifyHelper != null) {
    		mNotifyHelper.cancel();
		}
    	// 暂停下载
    	if (mDownloadMgr != null && mUpdateVersion != null) {
			// The download is addressed by its APK URL, the same key that add and getDownload use.
			mDownloadMgr.pause(this.mUpdateVersion.getApk_url());
		}
    	
    	DialogUtil.release(mProgressDialog);
    	
    	if(TalneRio.getInstance().isRegistered(this)) {
    		TalneRio.getInstance().unregister(this);
    	}
    }
    
	/**
	 * 是否有最新版本
	 */
    public static boolean isHasNewVersion(Context context) {
    	// getLatestVersion is never null because VersionDao always builds an object. With nothing
    	// stored its code is 0 and the answer is false. Example: stored code 12 and installed 10
    	// gives true.
    	VersionInfo latestVersion = getLatestVersion(context);
    	VersionInfo loacalVersion = getVersion(context);
    	return (latestVersion != null && latestVersion.getVersionCode() > loacalVersion.getVersionCode());
    }
    
    public static VersionInfo getLatestVersion(Context context) {
    	VersionInfo version = null;
    	version = VersionDao.getNewVersion(context);
    	return version;
    }
	
	public static VersionInfo getVersion(Context context) {
		VersionInfo version = null;
		// Any failure in the package lookup is printed, and null is returned.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			version = new VersionInfo(versionName, versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public void checkVersion(final Dialog loadDialog) {
		RequestParams params = new RequestParams();
		params.put("obj", "server");
		params.put("act", "checkVersion");
		// The installed versionCode is sent as a string, e.g. 10 becomes "10".
		params.put("client_number", getVersion(mContext).getVersionCode() + "");
		params.put("client_type", "android");
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {
			@Override
			public void onSucess(Response response) {
				if(loadDialog != null) {
	    			loadDialog.dismiss();
				}
				JSONObject json = (JSONObject) response.getData();
				// mUpdateVersion must be assigned before either handler runs, since the dialogs
				// and all download events read it.
				mUpdateVersion = VersionUpdateInfo.praseJson(json, VersionUpdateInfo.class);
				// A reply flagged as an error is handled the same way as a failed request.
				if(mUpdateVersion.isError()) {
					handleCheckFail();
				} else {
					handleCheckSuccess();
				}
			}

			@Override
			public void onFail(Status status) {
				if(loadDialog != null) {
	    			loadDialog.dismiss();
				}
				handleCheckFail();
			}
		});
	}
	
	/**
	 * 版本检测成功后调用此方法进行处理
	 */
	private void handleCheckSuccess() {
		if (mUpdateVersion.isHasNewVersion()) {
			// 做版本使用(最新版本号/版本名称)备份用
			VersionInfo version = new VersionInfo(mUpdateVersion.getAndroid_version(), 
					StringUtils.strToInt(mUpdateVersion.getAndroid_version_number()));
			// Saving the server's latest version lets isHasNewVersion answer later from storage
			// alone; the version number string is converted with strToInt.
			VersionDao.updateNewVersion(mContext, version);
			if (mUpdateVersion.isForceUpdate()) {
				handleForceUpdate();
			} else {
				handleNotForceUpdate();
			}
    	} else {
    		// On the splash screen the up-to-date case only posts a continue event. Elsewhere, a
    		// tip dialog is built whose two buttons both post that same event.
    		if(AppManager.getInstance().isTopActivity(SplashActivity.class)) {
    			// 停留在欢迎页面..直接进入应用程序界面
    			notifyAppIsExit(false);
    		} else {
				CommonTipDialog tipDialog = new CommonTipDialog(mContext, new CommonTipDialog.OnTipDialogListerner() {
					@Override
					public void OnWrongBtnClick() {
						notifyAppIsExit(false);
					}

					@Override
					public void OnRightBtnClick() {
						notifyAppIsExit(false);
					}
				});
				// The dialog is shown as a system alert window, above whatever screen is in front.
				tipDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				tipDialog.showRightView("当前已是最新版本");
    		}
    	}
	}
	
	/**
	 * 版本检测失败后调用此方法进行处理
	 */
	private void handleCheckFail() {
		// Both buttons do nothing and no VersionEvent is posted, so a listener waiting for one
		// receives none.
		CommonTipDialog tipDialog = new CommonTipDialog(mContext, new CommonTipDialog.OnTipDialogListerner() {
			@Override
			public void OnWrongBtnClick() {
			}
			
			@Override
			public void OnRightBtnClick() {
			}
		});
		tipDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		tipDialog.showRightView("版本检测失败");
		tipDialog.show();
	}
	
	/**
	 * 显示需要强制更新的Dialog
	 */
	private void handleForceUpdate() {
		// Forced update: the only choice besides updating is an event with isExit true.
		CommonAlertDialog alertDialog = new CommonAlertDialog(mContext, new CommonAlertDialog.OnDialogListener() {
			@Override
			public void OnLeftClick() {
				confirmUpdate(true);
			}

			@Override
			public void OnRightClick() {
				notifyAppIsExit(true);
			}
		});
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.setMsg("发现新版本，是否更新");
		alertDialog.setLeftBtnText("确定");
		alertDialog.setRightBtnText("退出");
		alertDialog.show();
	}
	
	/**
	 * 显示不需要强制更新的Dialog
	 */
	private void handleNotForceUpdate() {
		// Declining posts isExit false, so the caller carries on with the current version.
		CommonAlertDialog alertDialog = new CommonAlertDialog(mContext, new CommonAlertDialog.OnDialogListener() {
			@Override
			public void OnLeftClick() {
				confirmUpdate(false);
			}

			@Override
			public void OnRightClick() {
				notifyAppIsExit(false);
			}
		});
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.setMsg("发现新版本，是否更新");
		alertDialog.setLeftBtnText("立即更新");
		alertDialog.setRightBtnText("暂不更新");
		alertDialog.show();
	}
	
	private void confirmUpdate(boolean isFroceUpdate) {
		// 判断对应的url所对应的文件是否已经下载完毕,安装进行安装..
		if (isExist(mUpdateVersion.getApk_url())) {
			// isExist has just set mApkPath to the finished file, and that file is what gets
			// installed here.
			notifyInstallApk(mApkPath);
		} else {
			// For an optional update the caller is released at once while the download goes on in
			// the notification. For a forced one the caller keeps waiting for the install or exit
			// event.
			if (!isFroceUpdate) {
				notifyAppIsExit(false);
			}
			// showProgress(0) creates the progress dialog or notification helper before any
			// download event arrives; the success and failure handlers rely on it existing.
			showProgress(0);
			downloadVersion(this.mUpdateVersion.getApk_url());
		}
	}
	
	private void downloadVersion(String apkUrl) {
		mDownloadMgr.add(apkUrl);
	}

	/**
	 * Receives download status updates; pause and cancel share one handler, and unknown statuses
	 * are ignored.
	 */
	public void onEventMainThread(DownloadInfo downloadInfo) {
		int status = downloadInfo.getStatus();
		switch (status) {
		case Downloads.STATUS_START:// 开始
			handleOnStart(downloadInfo);
			break;
		case Downloads.STATUS_DOWNLOADING:// 下载中
			handleOnDownloading(downloadInfo);
			break;
		case Downloads.STATUS_PAUSE:
		case Downloads.STATUS_CANCEL:// 暂停/取消
			handleOnCancel(downloadInfo);
			break;
		case Downloads.STATUS_SUCCESS:// 成功
			handleOnSuccess(downloadInfo);
			break;
		case Downloads.STATUS_FAIL:// 失败
			handleOnFail(downloadInfo);
			break;
		default:
			break;
		}
	}
	
	private void handleOnStart(DownloadInfo downloadInfo) {
		// When progress runs in the notification, a toast tells the user where to follow it.
		if (mUpdateVersion.isForceUpdate()) {
			showProgressDialog(downloadInfo.getPercent());
		} else {
			showNotifyEntity(downloadInfo.getPercent());
			ToastUtils.show(mContext, "新版本开始下载,通知栏可查看下载进度");
		}
	}
	
	private void handleOnDownloading(DownloadInfo downloadInfo) {
		showProgress(downloadInfo.getPercent());
	}
	
	private void handleOnSuccess(DownloadInfo downloadInfo) {
		// Progress is updated first, which also ensures the dialog or helper exists before it is
		// used below.
		showProgress(downloadInfo.getPercent());
		if (mUpdateVersion.isForceUpdate()) {
			mProgressDialog.dismiss();
			File apkFile = new File(downloadInfo.getSaveFile());
			notifyInstallApk(apkFile);
		} else {
			// The saved file is wrapped in an ACTION_VIEW intent with the APK MIME type, so
			// tapping the completion notice opens it for installation.
			Uri uri = Uri.fromFile(new File(downloadInfo.getSaveFile()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mNotifyHelper.notifySuccess(intent);
		}
	}
	
	private void handleOnFail(DownloadInfo downloadInfo) {
		if (mUpdateVersion.isForceUpdate()) {
			// A failed forced download ends with an exit event, because the forced flow has no
			// path to continue without the new version.
			mProgressDialog.setText("下载失败");
			notifyAppIsExit(true);
		} else {
			mNotifyHelper.setMsg("下载失败");
			mNotifyHelper.cancel();
		}
	}
	
	private void handleOnCancel(DownloadInfo downloadInfo) {
		if (mNotifyHelper != null) {
			mNotifyHelper.cancel();
		}
		// If the file existed before this download request, a pause or cancel still leads to
		// installing it. Otherwise a forced update exits, and an optional one does nothing more.
		if (downloadInfo.isExistsBefore()) {
			if (mNotifyHelper != null) {
				mNotifyHelper.cancel();
			}
			notifyInstallApk(new File(downloadInfo.getSaveFile()));
		} else {
			if(mUpdateVersion.isForceUpdate()) {
				notifyAppIsExit(true);
			}
		}
	}
	
	/**
	 * 根据是否强制更新显示进度
	 */
	private void showProgress(int progress) {
		boolean isForce = mUpdateVersion.isForceUpdate();
		if (isForce) {
			showProgressDialog(progress);
		} else {
			showNotifyEntity(progress);
		}
	}
	
	private void showProgressDialog(int progress) {
		// Created once and reused. The window type is applied again and show is skipped while the
		// dialog is visible, so each call only updates the bar and the text, e.g. 35 gives text
		// ending in 35%.
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(mContext, new CustomProgressDialog.OnProgressListener() {
				@Override
				public void onCancel() {
				}
			});
		}
		mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mProgressDialog.setProgress(progress);
		mProgressDialog.setText("已下载" + progress + "%");
	}
	
	private void showNotifyEntity(int progress) {
		// Built on first use with the notification layout and its view ids. No target class is
		// set, so the content intent is empty. The listener pauses the download and removes the
		// notification when the helper reports a delete.
		if (mNotifyHelper == null) {
			NotifyEntity entity = new NotifyEntity();
			entity.setLayoutId(R.layout.view_version_notification);
			entity.setProgressId(R.id.content_view_progress);
			entity.setProgressMsgId(R.id.content_view_text);
			entity.setIconId(R.id.content_view_image);
			mNotifyHelper = new NotificationHelper(mContext, entity);
			mNotifyHelper.setOnNotifyListener(new NotificationHelper.OnNotifyListener() {
				@Override
				public void onCancel() {
					mDownloadMgr.pause(mUpdateVersion.getApk_url());
					mNotifyHelper.cancel();
				}
			});
		}
		mNotifyHelper.setProgress(progress);
	}
	
	/**
	 * 调用此方法反馈是否退出应用到主页面
	 * @param isExist 是否退出应用
	 */
	private void notifyAppIsExit(boolean isExist) {
		// No file and isInstall false; isExist true tells the receiver to quit, and false tells it
		// to carry on.
		VersionEvent event = new VersionEvent(mUpdateVersion, null, isExist, false);
		TalneRio.getInstance().post(event);
	}
	
	/**
	 * 下载好最新版本之后调用此方法反馈消息到主页面
	 * @param apkFile 下载好的APK文件
	 */
	private void notifyInstallApk(File apkFile) {
		// Carries the APK file with isInstall true, asking the receiver to install it.
		VersionEvent event = new VersionEvent(mUpdateVersion, apkFile, false, true);
		TalneRio.getInstance().post(event);
	}
	
	public boolean isExist(String apkUrl) {
		DownloadInfo downloadInfo = mDownloadMgr.getDownload(apkUrl);
		if (downloadInfo != null) {
			String apkPath = downloadInfo.getSaveFile();
			if (FileUtils.isFileExist(apkPath)) {
				long compeletedSize = FileUtils.getFileSize(apkPath);
				long apkSize = downloadInfo.getSize();
				// Completeness is judged only by size: an expected 5,000,000 bytes against
				// 3,200,000 on disk is a partial file and returns false. On true, mApkPath is set
				// as a side effect.
				if (apkSize == compeletedSize) {
					mApkPath = new File(apkPath);
					return true;
				}
			}
		}
		return false;
	}
}
