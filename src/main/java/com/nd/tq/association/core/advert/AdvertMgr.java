/*
 * Fetches banner adverts for events or groups, and the newest loading-screen advert, through the
 * request client inherited from BaseMgr. Each reply becomes a response object that is posted on
 * TalneRio. Listeners tell results apart by type: AdvertList for banners, AdvertResponse for the
 * loading advert.
 */
package com.nd.tq.association.core.advert;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.nd.tq.association.core.BaseMgr;
import com.nd.tq.association.core.activity.model.PassResult;
import com.nd.tq.association.ui.launcher.AdvertResponse;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * Singleton that requests adverts and posts every outcome, success or failure, on TalneRio so
 * listeners need no callbacks.
 */
public class AdvertMgr extends BaseMgr {
	
	public static AdvertMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * The holder class makes the instance only on the first getInstance call, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		public static final AdvertMgr INSTANCE = new AdvertMgr(); 
	}
	
	public void getActAdvert() {
		
		getAdvert(AdvertList.AD_ACTIVITY);
	}
	
	public void getClubAdvert() {
		getAdvert(AdvertList.AD_CLUB);
	}
	
	/**
	 * Sends obj=banner and act=list with ad_own set to the owner type. type is final so the
	 * failure callback can copy it into its empty result.
	 */
	private void getAdvert(final String type) {
		RequestParams params = new RequestParams();
		params.put("obj", "banner");
		params.put("act", "list");
		params.put("ad_own", type);

		mRequestClient.post(new Request(null, params),
				new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						JSONObject object = (JSONObject) response.getData();
						AdvertList result = AdvertList.praseJson(object, AdvertList.class);
						TalneRio.getInstance().post(result);

					}

					@Override
					public void onFail(Status response) {

						// The failure result has a null list, the requested type and an error
						// text, so listeners still route it with isActAdvert or isClubAdvert but
						// must not iterate getList.
						AdvertList result = new AdvertList(type, null);
						result.setUstr("广告加载失败");
						TalneRio.getInstance().post(result);

					}
				});
	}
	
	public void obtainLoadingAD(){
		RequestParams params = new RequestParams();
		params.put("obj", "loading");
		params.put("act", "getinfo_newest");
		
		mRequestClient.post(new Request(null, params), new ResponseHandler<JSONObject>() {
			
			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				AdvertResponse result = PassResult.praseJson(object, AdvertResponse.class);
				TalneRio.getInstance().post(result);
			}
			
			@Override
			public void onFail(Status response) {
				AdvertResponse result = new AdvertResponse();
				// The failure result carries no advert data; the fail flag is the only signal
				// listeners get.
				result.setFail(true);
				TalneRio.getInstance().post(result);
			}
		});
	}

}
