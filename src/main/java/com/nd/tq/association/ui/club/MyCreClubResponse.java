/*
 * Parses the group_list_create reply. praseJson takes the "list" array, converts it to MyClubBean
 * objects with a Gson TypeToken, and stores the result as the created list that MyCreClubActivity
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

public class MyCreClubResponse extends BaseResponse {
	private static final long serialVersionUID = -1537009238862237480L;
	private List<MyClubBean> myCreateList;

	public static MyCreClubResponse praseJson(JSONObject resp) {
		Log.i("myClub", resp.toString());
		// In this reply "list" holds the created clubs, whereas in the combined group_join reply
		// the created clubs sit under "my_list".
		JsonArray myCreateJson = JsonUtil.getRootJsonArray(resp.toString(),
				"list");

		MyCreClubResponse response = new MyCreClubResponse();
		List<MyClubBean> myCreateList = JsonUtil.toList(
				new TypeToken<List<MyClubBean>>() {
				}, myCreateJson.toString());
		response.setMyCreateList(myCreateList);
		return response;
	}

	public List<MyClubBean> getMyCreateList() {
		return myCreateList;
	}

	public void setMyCreateList(List<MyClubBean> myCreateList) {
		this.myCreateList = myCreateList;
	}

}
