/*
 * Holds the layout resource id and view ids that NotificationHelper binds, plus an optional class
 * used as the target of the notification's content intent. It is a plain mutable bean: any id left
 * unset stays 0, and clazz stays null.
 */
package com.nd.tq.association.core.version;

public class NotifyEntity {
	
	private int layoutId;
	private int iconId;
	private int progressId;
	private int progressMsgId;
	private int deletBtnId;
	private Class clazz;
	
	public int getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public int getProgressId() {
		return progressId;
	}
	public void setProgressId(int progressId) {
		this.progressId = progressId;
	}
	public int getProgressMsgId() {
		return progressMsgId;
	}
	public void setProgressMsgId(int progressMsgId) {
		this.progressMsgId = progressMsgId;
	}
	public int getDeletBtnId() {
		return deletBtnId;
	}
	public void setDeletBtnId(int deletBtnId) {
		this.deletBtnId = deletBtnId;
	}
	public Class getClazz() {
		return clazz;
	}
	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}
}
