/*
 * Turns the reply to the group_join request into two MyClubBean lists. praseJson reads the
 * "my_list" array as the created clubs and the "list" array as the joined clubs. It converts each
 * array with a Gson TypeToken and stores both on a new response.
 */
package com.nd.tq.association.ui.club;

import android.util.Log;

import com.android.smart.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.nd.tq.association.core.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class MyClubResponse extends BaseResponse {
	private static final long serialVersionUID = -1537009238862237480L;
	private List<MyClubBean> myCreateList;
	private List<MyClubBean> myJoinList;

	
	
	public static MyClubResponse praseJson(JSONObject resp) {
		// Logs the whole raw reply under the "myClub" tag on every parse.
		Log.i("myClub",resp.toString());
		// The key mapping here: "list" feeds the joined clubs and "my_list" feeds the created
		// clubs.
		JsonArray myJoinJson = JsonUtil
				.getRootJsonArray(resp.toString(), "list");
		JsonArray myCreateJson = JsonUtil.getRootJsonArray(resp.toString(), "my_list");
		
		
		
		// Only the two lists are set on the new response before it is returned.
		MyClubResponse response = new MyClubResponse();
		List<MyClubBean> myCreateList = JsonUtil.toList(
				new TypeToken<List<MyClubBean>>() {
				}, myCreateJson.toString());
		List<MyClubBean> myJoinList = JsonUtil.toList(
				new TypeToken<List<MyClubBean>>() {
				}, myJoinJson.toString());
		response.setMyCreateList(myCreateList);
		response.setMyJoinList(myJoinList);
		return response;
	}



	public List<MyClubBean> getMyCreateList() {
		return myCreateList;
	}



	public void setMyCreateList(List<MyClubBean> myCreateList) {
		this.myCreateList = myCreateList;
	}



	public List<MyClubBean> getMyJoinList() {
		return myJoinList;
	}



	public void setMyJoinList(List<MyClubBean> myJoinList) {
		this.myJoinList = myJoinList;
	}

	
	
	
}
