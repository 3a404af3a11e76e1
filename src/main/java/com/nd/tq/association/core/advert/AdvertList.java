/*
 * Holds one advert list reply with the owner type it was asked for. isActAdvert and isClubAdvert
 * let listeners tell event and group lists apart, and both return false when the owner is null or
 * empty.
 */
package com.nd.tq.association.core.advert;

import android.text.TextUtils;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

public class AdvertList extends BaseResponse {
	
	public static final String AD_ACTIVITY = "event";
	public static final String AD_CLUB = "group";
	
	/**
	 * Owner type sent as ad_own. AdvertMgr also sets it on failure, so listeners still know which
	 * list failed.
	 */
	private String ad_own;
	
	private List<Advert> list;
	
	
	public AdvertList(String ad_own, List<Advert> list) {
		
		this.ad_own = ad_own;
		this.list = list;
	}

	public String getAd_own() {
		return ad_own;
	}

	public void setAd_own(String ad_own) {
		this.ad_own = ad_own;
	}

	public List<Advert> getList() {
		return list;
	}

	public void setList(List<Advert> list) {
		this.list = list;
	}
	
	public boolean isActAdvert() {
		if (TextUtils.isEmpty(ad_own)) {
			return false;
		}

		return ad_own.equals(AD_ACTIVITY);
		
	}
	
	public boolean isClubAdvert() {
		if (TextUtils.isEmpty(ad_own)) {
			return false;
		}

		return ad_own.equals(AD_CLUB);
	}

}
