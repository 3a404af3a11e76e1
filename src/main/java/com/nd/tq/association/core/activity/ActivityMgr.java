/*
 * Sends activity-related requests to the server and reports each outcome asynchronously. Most
 * methods fill RequestParams with an obj/act pair that names the server operation, add that
 * operation's fields, and post the request through the inherited mRequestClient. The response
 * handler turns the parsed reply, or a failure status, into a result object that it posts on
 * TalneRio. Calls that carry images run inside an AsyncTask, get server ids for the local paths
 * from UploadMgr.getFids, and stop with a failure result when fewer ids come back than paths. Many
 * list queries share one private sender that always posts an ActivityList. The singleton keeps the
 * first Context it is given and uses it for failure texts from resources.
 */
package com.nd.tq.association.core.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.async.AsyncTask;
import com.android.smart.utils.async.AsyncTask.AsyncTaskCallback;
import com.nd.tq.association.R;
import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.BaseMgr;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.core.activity.model.ActNoticeResult;
import com.nd.tq.association.core.activity.model.ActRegMemberList;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.nd.tq.association.core.activity.model.ActivityShowList;
import com.nd.tq.association.core.activity.model.CancelZanResult;
import com.nd.tq.association.core.activity.model.ClubList;
import com.nd.tq.association.core.activity.model.DeleteResult;
import com.nd.tq.association.core.activity.model.OfflineActivityList;
import com.nd.tq.association.core.activity.model.OnlineActivityList;
import com.nd.tq.association.core.activity.model.PassResult;
import com.nd.tq.association.core.activity.model.PublishResult;
import com.nd.tq.association.core.activity.model.PublishShowResult;
import com.nd.tq.association.core.activity.model.RecommendResult;
import com.nd.tq.association.core.activity.model.RecommonActivityList;
import com.nd.tq.association.core.activity.model.RegResult;
import com.nd.tq.association.core.activity.model.SearchActivityList;
import com.nd.tq.association.core.activity.model.SponsorApplyRequest;
import com.nd.tq.association.core.activity.model.SponsorApplyResult;
import com.nd.tq.association.core.activity.model.SponsorCompanyList;
import com.nd.tq.association.core.activity.model.ZanResult;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.ui.activity.CommentUploadResponse;
import com.nd.tq.association.ui.activity.CommentsResponse;
import com.nd.tq.association.ui.activity.intentmodel.FilterInfo;
import com.nd.tq.association.ui.activity.publish.ActApplyRequest;
import com.nd.tq.association.ui.activity.publish.ActPublishRequest;
import com.nd.tq.association.ui.activity.publish.ActShowPublishRequest;
import com.nd.tq.association.ui.im.GroupList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * Singleton facade for the activity-related server calls. Every method returns nothing and reports
 * its outcome by posting a result object on TalneRio. Callers subscribe by the result type, and for
 * shared types also by the obj/act or the edit/publish flags set on it, rather than waiting on a
 * return value.
 */
public class ActivityMgr extends BaseMgr{

	/**
	 * Holds the one shared manager; it is set on the first getInstance call and never cleared in
	 * this class.
	 */
	private static ActivityMgr instance;

	/**
	 * Creates the manager lazily on the first call, so the context passed then is the one BaseMgr
	 * keeps for resource lookups; later calls ignore their context argument and return the same
	 * object.
	 */
	public static ActivityMgr getInstance(Context context) {
		if (instance == null)
			instance = new ActivityMgr(context);
		return instance;
	}

	private ActivityMgr(Context context) {
		super(context);
	}

	/**
	 * Builds a request for all labels of type "event" but does not send it; the caller must post
	 * it and handle the reply.
	 */
	public Request getActTypeRequest(){
		RequestParams params = new RequestParams();
		params.put("obj", "label");
		params.put("act", "getAll");
		params.put("labelType", "event");
		Request request = new Request(null, params);
		return request;
	}

	/**
	 * Publishes a new activity in the background: images are uploaded first, then an
	 * apply_create_new request carries all fields in one applydata JSON object. Every outcome is a
	 * PublishResult with the publish flag set, which lets subscribers tell it apart from an edit
	 * result of the same type.
	 */
	public void publishActivity(final ActPublishRequest publish){
		new AsyncTask(1).doTask(new AsyncTaskCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				PublishResult result = new PublishResult();
				result.setPublishResult(true);
				result.setFail(true);
				result.setUstr("活动发布失败");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onDoTask(Object obj) {
				RequestParams params = new RequestParams();
				params.put("obj", "event");
				params.put("act", "apply_create_new");

				JSONObject applydata = new JSONObject();
				try {
					applydata.put("group_id", publish.getGroupId());
					applydata.put("pid", publish.getPid());
					applydata.put("eventType", publish.getEventType());
					applydata.put("title", publish.getTitle());
					applydata.put("describe", publish.getDescribe());
					applydata.put("startTime", publish.getStartTime());
					applydata.put("endTime", publish.getEndTime());
					applydata.put("place", publish.getPlace());

					// Gets a server id for each local image path; this blocking call is why the
					// whole method runs inside the AsyncTask.
					List<String> imgs = UploadMgr.getFids(publish.getImgPath());
					// A partial upload counts as a failure: with three paths and only two ids
					// returned, 2 < 3, so a failure is posted and the method returns without
					// sending the activity.
					if (imgs == null || imgs.size() < publish.getImgPath().size()) {
						PublishResult result = new PublishResult();
						result.setPublishResult(true);
						result.setFail(true);
						result.setUstr("图片上传失败");
						TalneRio.getInstance().post(result);
						return;
					}
					if(imgs != null && imgs.size()>0){
						JSONArray imgArray = new JSONArray();
						// Ids keep the order of their paths, with list index i going to
						// posterImage index i; when there are no images, posterImage is left out
						// entirely.
						for(int i=0;i<imgs.size();i++){
							Log.i("uploadMgr", ""+imgs.get(i));
							imgArray.put(i, imgs.get(i));
						}
						applydata.put("posterImage", imgArray);
					}
					// A non-empty type id is sent as a one-element labels array; a null or empty
					// type id leaves the labels key out.
					if(!TextUtils.isEmpty(publish.getTypeId())){
						JSONArray labelsArray = new JSONArray();
						labelsArray.put(0, publish.getTypeId());
						applydata.put("labels", labelsArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				// applydata is sent as one nested JSON value under a single parameter, not as
				// separate form fields.
				params.put("applydata", applydata);
				mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						// Parses the reply into a PublishResult and marks it as a publish result;
						// the fail flag is left as the parser sets it.
						PublishResult result = PublishResult.praseJson((JSONObject)response.getData());
						result.setPublishResult(true);
						TalneRio.getInstance().post(result);
					}

					@Override
					public void onFail(Status status) {
						PublishResult result = new PublishResult();
						result.setPublishResult(true);
						result.setFail(true);
						result.setUstr(status.getMsg());
						TalneRio.getInstance().post(result);
					}
				});
			}
		}, null);
	}

	/**
	 * Updates an existing activity. The single posterImage list holds the ids of images already on
	 * the server followed by the ids of newly uploaded local images, and every outcome is a
	 * PublishResult with the edit flag set.
	 */
	public void editActivity(final String uploadUrl, final ActPublishRequest info){
		new AsyncTask(1).doTask(new AsyncTaskCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				PublishResult result = new PublishResult();
				result.setEditResult(true);
				result.setFail(true);
				result.setUstr("活动编辑失败");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onDoTask(Object obj) {
				RequestParams params = new RequestParams();
				params.put("obj", "event");
				params.put("act", "update");

				JSONObject applydata = new JSONObject();
				try {
					applydata.put("event_id",info.getEventId());
					applydata.put("title",info.getTitle());
					applydata.put("describe",info.getDescribe());
					applydata.put("startTime", info.getStartTime());
					applydata.put("endTime",info.getEndTime());
					applydata.put("place",info.getPlace());
					// index counts the images already on the server, so that new uploads are
					// appended after them.
					int index = 0;
					JSONArray imgArray = new JSONArray();
					// Existing server ids fill posterImage from position 0.
					List<String> fids = info.getFid();
					if(fids != null && fids.size()>0){
						for(int i=0;i<fids.size();i++){
							index++;
							imgArray.put(i, fids.get(i));
						}
					}
					List<String> localImgs = info.getImgPath();
					// The upload runs only when local images exist; an edit that keeps the old
					// images and adds none never calls UploadMgr.
					if(localImgs != null && localImgs.size()>0){
						List<String> imgs = UploadMgr.getFids(info.getImgPath());
						// As in publishing, getting fewer ids than local paths aborts the edit
						// with an image-failure result, and nothing is sent.
						if (imgs == null || imgs.size() < localImgs.size()) {
							PublishResult result = new PublishResult();
							result.setEditResult(true);
							result.setFail(true);
							result.setUstr("图片上传失败");
							TalneRio.getInstance().post(result);
							return;
						}
						if(imgs != null && imgs.size()>0){
							for(int i=0;i<imgs.size();i++){
								// Example: with 2 existing fids, index ends at 2, and 3 new
								// uploads land at positions 2, 3 and 4, giving a five-element
								// posterImage.
								imgArray.put(i+index, imgs.get(i));
							}
						}
					}
					// posterImage is always sent here, even as an empty array when there are no
					// existing or new images; publishActivity leaves the key out in that case.
					applydata.put("posterImage", imgArray);
					if(!TextUtils.isEmpty(info.getTypeId())){
						JSONArray labelsArray = new JSONArray();
						labelsArray.put(0,info.getTypeId());
						applydata.put("labels", labelsArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				params.put("applydata", applydata);
				mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						// Marks the parsed reply as an edit result so that subscribers waiting for
						// a publish result can skip it.
						PublishResult result = PublishResult.praseJson((JSONObject)response.getData());
						result.setEditResult(true);
						TalneRio.getInstance().post(result);
					}

					@Override
					public void onFail(Status status) {
						PublishResult result = new PublishResult();
						result.setEditResult(true);
						result.setFail(true);
						result.setUstr(status.getMsg());
						TalneRio.getInstance().post(result);
					}
				});
			}
		}, null);
	}

	/**
	 * Publishes a show for an activity. The event id, person id, content and image ids go as
	 * top-level parameters rather than inside an applydata object, and every outcome is a
	 * PublishShowResult.
	 */
	public void publishActivityShow(final ActShowPublishRequest publish){
		new AsyncTask(1).doTask(new AsyncTaskCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				PublishShowResult result = new PublishShowResult();
				result.setFail(true);
				result.setUstr("活动秀发布失败");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onDoTask(Object obj) {
				RequestParams params = new RequestParams();
				params.put("obj", "eventShow");
				params.put("act", "create");

				try {
					params.put("event_id",publish.getEventId());
					params.put("person_id",publish.getPerson_id());
					params.put("content", publish.getDescribe());
					// Same upload rule as publishing: a null id list, or fewer ids than paths,
					// posts a failure and returns without sending.
					List<String> imgs = UploadMgr.getFids(publish.getImgPath());
					if (imgs == null || imgs.size() < publish.getImgPath().size()) {
						PublishShowResult result = new PublishShowResult();
						result.setFail(true);
						result.setUstr("图片上传失败");
						TalneRio.getInstance().post(result);
						return;
					}
					if(imgs != null && imgs.size()>0){
						JSONArray imgArray = new JSONArray();
						// image_fids is added only when at least one image id exists.
						for(int i=0;i<imgs.size();i++){
							Log.i("uploadMgr", ""+imgs.get(i));
							imgArray.put(i, imgs.get(i));
						}
						params.put("image_fids", imgArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						// Parsed by the generic praseJson with the target class; no flag is set
						// because no other method here posts PublishShowResult.
						PublishShowResult result = PublishShowResult.praseJson((JSONObject)response.getData(),PublishShowResult.class);
						TalneRio.getInstance().post(result);
					}

					@Override
					public void onFail(Status status) {
						PublishShowResult result = new PublishShowResult();
						result.setFail(true);
						result.setUstr(status.getMsg());
						TalneRio.getInstance().post(result);
					}
				});
			}
		}, null);
	}

	/**
	 * Approves an activity by sending the verify action with is_pass 1. deleteActivity sends the
	 * same action with is_pass 0, and the two outcomes differ only in result type, PassResult
	 * versus DeleteResult.
	 */
	public void passActivity(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "verify");
		params.put("event_id", activityId);
		params.put("is_pass", 1);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				PassResult result = PassResult.praseJson(object,PassResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				// The failure text comes from resources, and the server's status message is
				// dropped.
				PassResult result = new PassResult();
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actMgr_checkFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Sends the verify action with is_pass 0; the request differs from passActivity's only in that
	 * flag.
	 */
	public void deleteActivity(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "verify");
		params.put("event_id", activityId);
		params.put("is_pass", 0);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				DeleteResult result = DeleteResult.praseJson(object,DeleteResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				// A failure posts a DeleteResult with the delete-failure text from resources.
				DeleteResult result = new DeleteResult();
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actMgr_deleteFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Sets the recommended state with ApiCode.ACT_RECOMMEND_SET. cancelRecommendActivity sends the
	 * same action with ACT_RECOMMEND_CANCEL, and both post RecommendResult, so the type alone does
	 * not show which call finished.
	 */
	public void recommendActivity(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "recommend");
		params.put("event_id", activityId);
		params.put("is_recommend", ApiCode.ACT_RECOMMEND_SET);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				RecommendResult result = RecommendResult.praseJson(object,RecommendResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				// The failure text is specific to recommending and differs from the cancel call's
				// text.
				RecommendResult result = new RecommendResult();
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actMgr_recommendFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Mirrors recommendActivity with the cancel value; besides that value, only the failure text
	 * in the result differs.
	 */
	public void cancelRecommendActivity(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "recommend");
		params.put("event_id", activityId);
		params.put("is_recommend", ApiCode.ACT_RECOMMEND_CANCEL);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				RecommendResult result = RecommendResult.praseJson(object,RecommendResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				RecommendResult result = new RecommendResult();
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actMgr_cancelRecommendFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Submits a sponsorship application with its fields inside a create_data JSON object; a
	 * JSONException while filling it is printed, and the partly filled object is still sent.
	 */
	public void applySponsor(SponsorApplyRequest info){
		RequestParams params = new RequestParams();
		params.put("obj", "sponsor");
		params.put("act", "apply");
		JSONObject data = new JSONObject();
		try {
			data.put("person_name", info.getContactName());
			data.put("phone_no", info.getContactPhone());
			data.put("advertise_scheme", info.getAdvertiseScheme());
			data.put("participant_count", info.getPeopleNum());
			data.put("expect", info.getExpect());
			data.put("amount", info.getAmount());
			data.put("event_id", info.getActId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("create_data", data);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				SponsorApplyResult result = SponsorApplyResult.praseJson((JSONObject) response.getData(),SponsorApplyResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				// The failure result is tagged with obj "sponsor" and act "apply", so subscribers
				// that filter SponsorApplyResult on those fields receive it; the server message is
				// passed through.
				SponsorApplyResult result = new SponsorApplyResult();
				result.setObj("sponsor");
				result.setAct("apply");
				result.setFail(true);
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 *
	 * @param userId
	 * @param type  如果为空,则全部
	 * @param pageNum
	 */
	public void getActivityList(String userId ,String type, FilterInfo info, int pageNum){

		// With no filter this is a plain event/list call. A non-null FilterInfo switches act to
		// "search" and adds school, label and verify filters, while obj stays "event". Both paths
		// post through the private helper, so a failure arrives as an ActivityList tagged with
		// that obj and act.
		RequestParams params = new RequestParams();

		String obj = "event";
		String act = "list";
		if(info != null){
			act = "search";
			School school = info.getSchool();
			// A school id of "-1" is sent as the number -1 in place of an array; any other id is
			// wrapped in a one-element array. info.getSchool() must not return null here.
			if(school.get_id().equals("-1")){
				params.put("school_ids", -1);
			}else {
				JSONArray schoolArray = new JSONArray();
				schoolArray.put(school.get_id());
				params.put("school_ids", schoolArray);
			}
			// When all labels are selected, label_ids is -1; otherwise the selected ids become an
			// array, and a null or empty list leaves label_ids out entirely.
			if(info.isAllLabel()){
				params.put("label_ids", -1);
			}else {
				List<String> labelList = info.getLabelIds();
				if(labelList != null && labelList.size()>0){
					JSONArray labelArray = new JSONArray();
					for(int i=0;i<labelList.size();i++){
						labelArray.put(labelList.get(i));
					}
					params.put("label_ids", labelArray);
				}
			}
			boolean isGetVerify = info.isGetverify();
			// The boolean verify flag is sent as 1 or 0.
			params.put("getverify", isGetVerify?1:0);
		}

		params.put("obj", obj);
		params.put("act", act);
		params.put("person_id", userId);
		params.put("page_num", pageNum);
		// option is added only for a non-empty type; null or "" leaves it out.
		if(!TextUtils.isEmpty(type)){
			params.put("option", type);
		}
		getActivityList(params, obj,act);
	}

	/**
	 * Fetches one fixed page of recommended activities, page 0 with a page size of 3, across all
	 * schools and labels and with getverify 0.
	 */
	public void getRecomActivityList() {
		RequestParams params = new RequestParams();
		String obj = "event";
		String act = "recommend_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("page_num", 0);
		params.put("page_size",3);
		params.put("school_ids", -1);
		params.put("label_ids", -1);
		params.put("getverify", 0);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				RecommonActivityList result = RecommonActivityList.praseJson((JSONObject) response.getData(), RecommonActivityList.class);
				// praseJson can return null for a reply it cannot map, and that case is reported
				// as a load failure so that null is never posted.
				if(result == null){
					result = new RecommonActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				RecommonActivityList result = new RecommonActivityList();
				result.setFail(true);
				// Only STATUS_DATA_ERROR carries a message meant for the user. Any other status
				// shows the generic load-failure text.
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists online activities by page with a page size chosen by the caller.
	 * getClubActivityOnlineList and getUserOnlineActivityList post the same OnlineActivityList
	 * type, and no flag set here tells them apart.
	 */
	public void getOnlineActivityList(int pageNum, int pageSize) {
		RequestParams params = new RequestParams();
		String obj = "event";
		String act = "online_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("page_num", pageNum);
		params.put("page_size",pageSize);
		params.put("school_ids", -1);
		params.put("label_ids", -1);
		params.put("getverify", 0);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				OnlineActivityList result = OnlineActivityList.praseJson((JSONObject) response.getData(), OnlineActivityList.class);
				if(result == null){
					result = new OnlineActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				OnlineActivityList result = new OnlineActivityList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists offline activities by page; unlike the online list it sends no page_size, so the
	 * server decides the page size.
	 */
	public void getOfflineActivityList(int pageNum) {
		RequestParams params = new RequestParams();
		String obj = "event";
		String act = "offline_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("page_num", pageNum);
		params.put("school_ids", -1);
		params.put("label_ids", -1);
		params.put("getverify", 0);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				OfflineActivityList result = OfflineActivityList.praseJson((JSONObject) response.getData(), OfflineActivityList.class);
				if(result == null){
					result = new OfflineActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				OfflineActivityList result = new OfflineActivityList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}

				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists the shows posted for one activity, by page; a null parse is posted as a load failure.
	 */
	public void getActivityShowList(String eventId,int pageNum) {
		RequestParams params = new RequestParams();
		String obj = "eventShow";
		String act = "list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("event_id", eventId);
		params.put("page_num", pageNum);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ActivityShowList result = ActivityShowList.praseJson((JSONObject) response.getData(), ActivityShowList.class);
				if(result == null){
					result = new ActivityShowList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActivityShowList result = new ActivityShowList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists one club's activities through the shared helper, so a failure arrives as an
	 * ActivityList tagged group/event_list.
	 */
	public void getClubActivityList(String groupId){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "event_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("group_id", groupId);
		getActivityList(params,obj,act);
	}

	/**
	 * Lists one club's online events and posts them as OnlineActivityList, with the same
	 * null-parse and status handling as getOnlineActivityList.
	 */
	public void getClubActivityOnlineList(String groupId){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "online_event_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("group_id", groupId);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				OnlineActivityList result = OnlineActivityList.praseJson((JSONObject) response.getData(), OnlineActivityList.class);
				if(result == null){
					result = new OnlineActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				OnlineActivityList result = new OnlineActivityList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists the activities a user joined, through the shared helper with obj "person" and act
	 * "event_join".
	 */
	public void getUserActivityList(String userId){
		RequestParams params = new RequestParams();
		String obj = "person";
		String act = "event_join";
		params.put("obj", obj);
		params.put("act", act);
		params.put("person_id", userId);
		getActivityList(params,obj,act);
	}

	/**
	 * Online counterpart of getUserActivityList; it posts OnlineActivityList with its own
	 * null-parse and status handling.
	 */
	public void getUserOnlineActivityList(String userId){
		RequestParams params = new RequestParams();
		String obj = "person";
		String act = "online_event_join";
		params.put("obj", obj);
		params.put("act", act);
		params.put("person_id", userId);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				OnlineActivityList result = OnlineActivityList.praseJson((JSONObject) response.getData(), OnlineActivityList.class);
				if(result == null){
					result = new OnlineActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				OnlineActivityList result = new OnlineActivityList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * This method, getMyJoinClubActivityList and getMyJoinActivityList build the same request,
	 * group/event_list with no group_id and no person id, so their results carry the same obj and
	 * act and the server receives nothing that tells them apart.
	 */
	public void getMyCreClubActivityList(){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "event_list";
		params.put("obj", obj);
		params.put("act", act);
		getActivityList(params,obj,act);
	}

	/**
	 * Sends the same request as getMyCreClubActivityList.
	 */
	public void getMyJoinClubActivityList(){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "event_list";
		params.put("obj", obj);
		params.put("act", act);
		getActivityList(params,obj,act);
	}

	/**
	 * Sends the same request as the two methods above.
	 */
	public void getMyJoinActivityList(){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "event_list";
		params.put("obj", obj);
		params.put("act", act);
		getActivityList(params,obj,act);
	}

	/**
	 * Lists activities a user created, through the shared helper; a failure is tagged
	 * person/eventCreate_get.
	 */
	public void getUserActivityListByCreate(String userId){
		RequestParams params = new RequestParams();
		String obj = "person";
		String act = "eventCreate_get";
		params.put("obj", obj);
		params.put("act", act);
		params.put("person_id", userId);
		getActivityList(params,obj,act);
	}

	/**
	 * Lists online activities a user created. Unlike the other online lists, it goes through the
	 * shared helper and so posts ActivityList rather than OnlineActivityList.
	 */
	public void getUserOnlineActivityListByCreate(String userId){
		RequestParams params = new RequestParams();
		String obj = "person";
		String act = "online_eventCreate_get";
		params.put("obj", obj);
		params.put("act", act);
		params.put("person_id", userId);
		getActivityList(params,obj,act);
	}

	/**
	 * Lists activities whose sponsorship succeeded (rq_type "success") through the shared helper;
	 * a failure is tagged sponsor/list.
	 */
	public void getSponsoredActList(){
		RequestParams params = new RequestParams();
		String obj = "sponsor";
		String act = "list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("rq_type", "success");
		getActivityList(params,obj,act);
	}
	/**
	 * Lists one club's sponsorship applications through the shared helper; a failure is tagged
	 * group/sponsor_list.
	 */
	public void getClubApplySonsorList(String groupId){
		RequestParams params = new RequestParams();
		String obj = "group";
		String act = "sponsor_list";
		params.put("obj", obj);
		params.put("act", act);
		params.put("group_id",groupId);
		getActivityList(params,obj,act);
	}

	/**
	 * Shared sender for the ActivityList queries: it posts the prepared params and then posts
	 * exactly one ActivityList, either the parsed reply or a failure tagged with the given obj and
	 * act. Callers must already have put obj and act into params, since the two arguments here
	 * only label the result.
	 */
	private void getActivityList(RequestParams params, final String obj ,final String act){
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				// Logs the raw reply at error level on every successful call.
				Log.e("result", ""+response.getData());
				ActivityList result = ActivityList.praseJson((JSONObject) response.getData(), ActivityList.class);
				// On success, obj and act hold whatever the parser filled in; they are set
				// explicitly only on this null-parse path and in onFail.
				if(result == null){
					result = new ActivityList();
					result.setObj(obj);
					result.setAct(act);
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActivityList result = new ActivityList();
				result.setObj(obj);
				result.setAct(act);
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actList_loadFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Loads one activity's detail for a given person; the reply is parsed by the one-argument
	 * ActivityDetail.praseJson and posted as is, with no null check.
	 */
	public void getActivityDetail(final String activityId,String userId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "getinfo_new");
		params.put("event_id", activityId);
		params.put("person_id", userId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				ActivityDetail result = ActivityDetail.praseJson(object);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActivityDetail detail = new ActivityDetail();
				detail.setFail(true);
				// A data error shows the server's message; any other status falls back to the
				// detail load-failure text.
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					detail.setUstr(status.getMsg());
				}else {
					detail.setUstr(mContext.getString(R.string.actDetail_loadFail));
				}
				TalneRio.getInstance().post(detail);
			}
		});
	}

	/**
	 * Fetches an activity's registered members. getOnlineMemberList posts the same
	 * ActRegMemberList type with no flag set, so the type alone does not tell the two replies
	 * apart.
	 */
	public void getMemberList(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "get_applyPersons_new_more");
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ActRegMemberList result = ActRegMemberList.praseJson((JSONObject) response.getData(), ActRegMemberList.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActRegMemberList result = new ActRegMemberList();
				result.setFail(true);
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Online counterpart of getMemberList; only the act differs.
	 */
	public void getOnlineMemberList(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "get_online_applyPersons");
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ActRegMemberList result = ActRegMemberList.praseJson((JSONObject) response.getData(), ActRegMemberList.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActRegMemberList result = new ActRegMemberList();
				result.setFail(true);
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Fetches an activity's comments by page; the results are CommentsResponse objects tagged obj
	 * "comment", which keeps them apart from show comments of the same type.
	 */
	public void getCommentList(String activityId,int pageNum,int pageSize){
		RequestParams params = new RequestParams();
		params.put("obj", "comment");
		params.put("act", "list");
		params.put("page_num", pageNum);
		params.put("page_size", pageSize);
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CommentsResponse result = CommentsResponse.praseJson((JSONObject) response.getData(), CommentsResponse.class);
				// Tags the parsed reply so that subscribers can match on obj.
				result.setObj("comment");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CommentsResponse result = new CommentsResponse();
				result.setFail(true);
				result.setObj("comment");
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Adds a comment to an activity; the CommentUploadResponse is tagged "comment", the same tag
	 * getCommentList uses.
	 */
	public void uploadComment(String activityId,String creatorId,String content){
		RequestParams params = new RequestParams();
		params.put("obj", "comment");
		params.put("act", "add");
		params.put("creatorId", creatorId);
		params.put("content", content);
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CommentUploadResponse result = CommentUploadResponse.praseJson((JSONObject) response.getData(), CommentUploadResponse.class);
				result.setObj("comment");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CommentUploadResponse result = new CommentUploadResponse();
				result.setFail(true);
				result.setObj("comment");
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Fetches a show's comments by page. activityId is sent as event_show_id, so it must be a show
	 * id, and successful replies are tagged "eventShowComment".
	 */
	public void getCommentShowList(String activityId,int pageNum,int pageSize){
		RequestParams params = new RequestParams();
		params.put("obj", "eventShowComment");
		params.put("act", "list");
		params.put("page_num", pageNum);
		params.put("page_size", pageSize);
		params.put("event_show_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CommentsResponse result = CommentsResponse.praseJson((JSONObject) response.getData(), CommentsResponse.class);
				result.setObj("eventShowComment");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CommentsResponse result = new CommentsResponse();
				result.setFail(true);
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Adds a comment to a show, sending activityId as event_show_id; both outcomes are tagged
	 * "eventShowComment".
	 */
	public void uploadCommentShow(String activityId,String creatorId,String content){
		RequestParams params = new RequestParams();
		params.put("obj", "eventShowComment");
		params.put("act", "add");
		params.put("creatorId", creatorId);
		params.put("content", content);
		params.put("event_show_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CommentUploadResponse result = CommentUploadResponse.praseJson((JSONObject) response.getData(), CommentUploadResponse.class);
				result.setObj("eventShowComment");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CommentUploadResponse result = new CommentUploadResponse();
				result.setFail(true);
				result.setObj("eventShowComment");
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Sends an announcement with a title and body to an activity's members, choosing the
	 * recipients from personIds, and posts an ActNoticeResult.
	 */
	public void noticeMembers(String actId, String title, String content,List<String> personIds){
		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "announce");
		params.put("event_id", actId);
		params.put("announce_titile", title);
		params.put("announce_body", content);
		// Cases: null sends person_ids = -1; ["a","b"] sends the array ["a","b"]; an empty list
		// sends no person_ids key at all.
		if(personIds == null){
			params.put("person_ids", -1);
		}else if(personIds != null && personIds.size()>0){
			JSONArray personArray = new JSONArray();
			for(int i=0;i<personIds.size();i++){
				personArray.put(personIds.get(i));
			}
			params.put("person_ids", personArray);
		}
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ActNoticeResult result = ActNoticeResult.praseJson((JSONObject) response.getData(), ActNoticeResult.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ActNoticeResult result = new ActNoticeResult();
				// The failure uses the notice-failure text from resources, not the server message.
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actNotice_noticeFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists enterprises with status "activity" and posts them as SponsorCompanyList; a failure
	 * passes the server message through.
	 */
	public void getSponsorCompanyList(){
		RequestParams params = new RequestParams();
		params.put("obj", "enterprise");
		params.put("act", "list");
		params.put("status", "activity");
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				SponsorCompanyList result = SponsorCompanyList.praseJson(object,SponsorCompanyList.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				SponsorCompanyList result = new SponsorCompanyList();
				result.setUstr(status.getMsg());
				result.setFail(true);
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Lists a person's groups through person/mygroups and posts them as ClubList.
	 */
	public void getCretateClubList(String userId){

		RequestParams params = new RequestParams();
		params.put("obj", "person");
		params.put("act", "mygroups");
		params.put("person_id", userId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject object = (JSONObject) response.getData();
				ClubList result = ClubList.praseJson(object,ClubList.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ClubList result = new ClubList();
				result.setUstr(status.getMsg());
				result.setFail(true);
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Copies the display fields of a detail onto a list item, creating a new item when data is
	 * null. The given item is changed in place and returned, and fields not copied here keep their
	 * old values. A null detail returns null even when data is not null.
	 */
	public static ActivityItem actDetailToItem(ActivityItem data,
											   ActivityDetail detail) {
		if (detail != null) {
			if (data == null)
				data = new ActivityItem();
			data.setTitle(detail.getTitle());
			data.setDescribe(detail.getDescribe());
			data.setStartTime(detail.getStartTime());
			data.setEndTime(detail.getEndTime());
			data.setPlace(detail.getPlace());
			data.setLabel(detail.getLabel());
			// The detail's image list becomes the item's poster images.
			data.setPosterImage(detail.getImageList());
			data.setApply_count(detail.getApply_count());
			data.setStatus(detail.getStatus());
			data.setFavour_count(detail.getFavour_count());
		} else
			data = null;
		return data;
	}

	/**
	 * Keyword search by page across all schools and labels with getverify 0; it posts
	 * SearchActivityList rather than the shared ActivityList.
	 */
	public void getSearchActivityList(String keyword,int pageNum) {

		RequestParams params = new RequestParams();
		String obj = "event";
		String act = "search";
		params.put("obj", obj);
		params.put("act", act);
		params.put("page_num", pageNum);
		params.put("key_word", keyword);
		params.put("school_ids", -1);
		params.put("label_ids", -1);
		params.put("getverify", 0);


		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				SearchActivityList result = SearchActivityList.praseJson((JSONObject) response.getData(), SearchActivityList.class);
				if(result == null){
					result = new SearchActivityList();
					result.setFail(true);
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				SearchActivityList result = new SearchActivityList();
				result.setFail(true);
				if(status.getStatus() == Status.STATUS_DATA_ERROR){
					result.setUstr(status.getMsg());
				}else {
					result.setUstr(mContext.getString(R.string.actList_loadFail));
				}
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Likes an activity and posts a ZanResult tagged obj "event".
	 */
	public void zanActivity(String activityId){

		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "favour");
		//事件ID
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ZanResult result = ZanResult.praseJson((JSONObject) response.getData(), ZanResult.class);
				// The tag separates this like from a show like, which posts the same type tagged
				// "eventShow".
				result.setObj("event");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ZanResult result = new ZanResult();
				result.setObj("event");
				result.setFail(true);
				result.setUstr(mContext.getString(R.string.actDetail_ZanFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Removes a like from an activity and posts a CancelZanResult tagged "event" on both paths.
	 */
	public void cancelZanActivity(String activityId){

		RequestParams params = new RequestParams();
		params.put("obj", "event");
		params.put("act", "favour_cancel");
		//事件ID
		params.put("event_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CancelZanResult result = CancelZanResult.praseJson((JSONObject) response.getData(), CancelZanResult.class);
				result.setObj("event");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CancelZanResult result = new CancelZanResult();
				result.setFail(true);
				result.setObj("event");
				result.setUstr(mContext.getString(R.string.actDetail_CancelZanFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Likes a show by its event_show_id; both outcomes are tagged "eventShow".
	 */
	public void zanActivityShow(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "eventShow");
		params.put("act", "favour");
		//事件ID
		params.put("event_show_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ZanResult result = ZanResult.praseJson((JSONObject) response.getData(), ZanResult.class);
				result.setObj("eventShow");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				ZanResult result = new ZanResult();
				result.setFail(true);
				result.setObj("eventShow");
				result.setUstr(mContext.getString(R.string.actDetail_ZanFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Removes a like from a show; both outcomes are tagged "eventShow".
	 */
	public void cancelZanActivityShow(String activityId){
		RequestParams params = new RequestParams();
		params.put("obj", "eventShow");
		params.put("act", "favour_cancel");
		//事件ID
		params.put("event_show_id", activityId);
		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				CancelZanResult result = CancelZanResult.praseJson((JSONObject) response.getData(), CancelZanResult.class);
				result.setObj("eventShow");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				CancelZanResult result = new CancelZanResult();
				result.setFail(true);
				result.setObj("eventShow");
				result.setUstr(mContext.getString(R.string.actDetail_CancelZanFail));
				TalneRio.getInstance().post(result);
			}
		});
	}

	/**
	 * Registers for an activity. The fields go inside an applydata JSON object with keys name,
	 * actId, phone and describe, and every outcome is a RegResult.
	 */
	public void applayActivity(final ActApplyRequest publish){
		new AsyncTask(1).doTask(new AsyncTaskCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				RegResult result = new RegResult();
				result.setFail(true);
				result.setUstr("活动发布失败");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onDoTask(Object obj) {
				RequestParams params = new RequestParams();
				params.put("obj", "event");
				params.put("act", "apply_participate");

				JSONObject applydata = new JSONObject();
				try {
					//姓名
					applydata.put("name", publish.getName());
					//活动ID
					applydata.put("actId", publish.getActId());
					//  手机
					applydata.put("phone", publish.getPhone());
					//描述
					applydata.put("describe", publish.getDescribe());
				} catch (Exception e) {
					// A failure while applydata is filled is only printed; the request still goes
					// out with the fields already set.
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				params.put("applydata", applydata);
				mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						RegResult result = RegResult.praseJson((JSONObject)response.getData(),RegResult.class);
						TalneRio.getInstance().post(result);
					}

					@Override
					public void onFail(Status status) {
						RegResult result = new RegResult();
						result.setFail(true);
						result.setUstr(mContext.getString(R.string.actDetail_RegFail));
						TalneRio.getInstance().post(result);
					}
				});
			}
		}, null);
	}

	/**
	 * Registers for an online activity. Unlike applayActivity, the fields go as flat parameters
	 * with other keys, and the outcome is the same RegResult type, so the type alone does not show
	 * which call answered.
	 */
	public void applayOnlineActivity(final ActApplyRequest publish){
		new AsyncTask(1).doTask(new AsyncTaskCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				RegResult result = new RegResult();
				result.setFail(true);
				result.setUstr("活动发布失败");
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onDoTask(Object obj) {
				RequestParams params = new RequestParams();
				params.put("obj", "event");
				params.put("act", "apply_participate_new");

				// The values are put straight into params with no JSON building, so this method
				// needs no try block.
				params.put("realName", publish.getName());
				params.put("person_id", publish.getPerson_id());
				//活动ID
				params.put("event_id", publish.getActId());
				//  手机
				params.put("phone", publish.getPhone());
				params.put("profession", publish.getProfession());
				//描述
				params.put("experience", publish.getDescribe());
				mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						RegResult result = RegResult.praseJson((JSONObject)response.getData(),RegResult.class);
						TalneRio.getInstance().post(result);
					}

					@Override
					public void onFail(Status status) {
						RegResult result = new RegResult();
						result.setFail(true);
						result.setUstr(mContext.getString(R.string.actDetail_RegFail));
						TalneRio.getInstance().post(result);
					}
				});
			}
		}, null);
	}

	/**
	 * Lists one category's activities by page with an event/search request across all schools and
	 * with getverify 0. An empty type id sends -1 for label_ids, and any other id is sent as a
	 * one-element array. The request goes through the shared helper, so a failure is tagged
	 * event/search.
	 */
	public void getCategoryActivityList(String userId,String typeId,int pageNum){
		RequestParams params = new RequestParams();

		String obj = "event";
		String act = "search";
		if(TextUtils.isEmpty(typeId)){
			params.put("label_ids", -1);
		}else {
			JSONArray labelArray = new JSONArray();
			labelArray.put(typeId);
			params.put("label_ids", labelArray);
		}
		params.put("obj", obj);
		params.put("act", act);
		params.put("page_num", pageNum);
		params.put("school_ids", -1);
		params.put("getverify", 0);
		getActivityList(params, obj,act);
	}

	/**
	 * Fetches the event wdb_list and parses it as a GroupList; a failure passes the server message
	 * through.
	 */
	public void getWdbList(){
		RequestParams params = new RequestParams();

		String obj = "event";
		String act = "wdb_list";
		params.put("obj", obj);
		params.put("act", act);

		mRequestClient.post( new Request(null, params), new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				GroupList result = GroupList.praseJson((JSONObject) response.getData(), GroupList.class);
				TalneRio.getInstance().post(result);
			}

			@Override
			public void onFail(Status status) {
				GroupList result = new GroupList();
				result.setFail(true);
				result.setUstr(status.getMsg());
				TalneRio.getInstance().post(result);
			}
		});
	}
}
