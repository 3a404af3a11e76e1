/*
 * Carries independent boolean flags that tell receivers what to reload or close. A new event has
 * every flag false, so a receiver acts only on the flags the sender set, and one event may set
 * several at once.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.event.BaseEvent;

public class RefreshEvent extends BaseEvent {
	
	private static final long serialVersionUID = 2306551887873711159L;

	private boolean isRefreshClubInfo;
	/**
	 * The only flag read by MyClubActivity, MyCreClubActivity and MyJoinClubActivity; when true,
	 * each of them re-requests its lists.
	 */
	private boolean isRefreshMyClub;
	private boolean isRefreshAlbum;
	private boolean isCloseClubInfo;
	private boolean isRefreshPInfo;
	private boolean isRefreshClubList;
	private boolean isCloseAdmin;

	public boolean isRefreshClubInfo() {
		return isRefreshClubInfo;
	}

	public void setRefreshClubInfo(boolean isRefreshClubInfo) {
		this.isRefreshClubInfo = isRefreshClubInfo;
	}

	public boolean isRefreshMyClub() {
		return isRefreshMyClub;
	}

	public void setRefreshMyClub(boolean isRefreshMyClub) {
		this.isRefreshMyClub = isRefreshMyClub;
	}
	

	public boolean isRefreshAlbum() {
		return isRefreshAlbum;
	}

	public void setRefreshAlbum(boolean isRefreshAlbum) {
		this.isRefreshAlbum = isRefreshAlbum;
	}

	public boolean isCloseClubInfo() {
		return isCloseClubInfo;
	}

	public void setCloseClubInfo(boolean isCloseClubInfo) {
		this.isCloseClubInfo = isCloseClubInfo;
	}

	public boolean isRefreshPInfo() {
		return isRefreshPInfo;
	}

	public void setRefreshPInfo(boolean isRefreshPInfo) {
		this.isRefreshPInfo = isRefreshPInfo;
	}

	public boolean isRefreshClubList() {
		return isRefreshClubList;
	}

	public void setRefreshClubList(boolean isRefreshClubList) {
		this.isRefreshClubList = isRefreshClubList;
	}

	public boolean isCloseAdmin() {
		return isCloseAdmin;
	}

	public void setCloseAdmin(boolean isCloseAdmin) {
		this.isCloseAdmin = isCloseAdmin;
	}



	
}
