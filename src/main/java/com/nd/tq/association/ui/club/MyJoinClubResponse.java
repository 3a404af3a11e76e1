/*
 * Parses the group_list_join reply. praseJson takes the "list" array, converts it to MyClubBean
 * objects with a Gson TypeToken, and stores the result as the joined list that MyJoinClubActivity
 * reads.
 */
package com.nd.tq.association.ui.club;

import android.util.Log;

import com.android.smart.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.nd.tq.association.core.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class MyJoinClubResponse extends BaseResponse {
	private static final long serialVersionUID = -1537009238862237480L;
	private List<MyClubBean> myJoinList;

	public static MyJoinClubResponse praseJson(JSONObject resp) {
		Log.i("myClub", resp.toString());
		// Here "list" holds the joined clubs; the same key name carries created clubs in the
		// group_list_create reply.
		JsonArray myJoinJson = JsonUtil
				.getRootJsonArray(resp.toString(), "list");

		MyJoinClubResponse response = new MyJoinClubResponse();
		List<MyClubBean> myJoinList = JsonUtil.toList(
				new TypeToken<List<MyClubBean>>() {
				}, myJoinJson.toString());
		response.setMyJoinList(myJoinList);
		return response;
	}

	public List<MyClubBean> getMyJoinList() {
		return myJoinList;
	}

	public void setMyJoinList(List<MyClubBean> myJoinList) {
		this.myJoinList = myJoinList;
	}

}
