/*
 * Saves and reads the latest launch advert as two shared-preference strings, its image id and its
 * link. getNewAD returns empty strings for both when nothing was saved and sets no other ADLoad
 * field.
 */
package com.nd.tq.association.ui.launcher;

import android.content.Context;

import com.nd.tq.association.db.SharePrefHelper;

public class ADDao {
	private static final String KEY_NEW_AD_IMAGE = "adimage";
	private static final String KEY_NEW_AD_URL = "adurl";
	public static void updateNewAd(Context context,ADLoad info){
		SharePrefHelper.getInstance(context).setPref(KEY_NEW_AD_IMAGE, info.getImageFid());
		SharePrefHelper.getInstance(context).setPref(KEY_NEW_AD_URL, info.getLink());
	}
	public static ADLoad getNewAD(Context context){
		String image = SharePrefHelper.getInstance(context).getPref(KEY_NEW_AD_IMAGE, "");
		String url = SharePrefHelper.getInstance(context).getPref(KEY_NEW_AD_URL, "");
		ADLoad info = new ADLoad();
		info.setImageFid(image);
		info.setLink(url);
		return info;
	}
}
