/*
 * Builds chat requests for one-to-one or group messages, sends them, and reports each outcome by
 * posting a ChatEvent that wraps the original record. init must run before sendMsg, because it
 * sets the context used for toasts and the client used to post; ImService calls it on start.
 * Pushed chat JSON goes the same way through receiveMsg, so senders and receivers listen for the
 * same event type.
 */
package com.nd.tq.association.core.im;

import android.content.Context;

import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.event.ChatEvent;
import com.nd.tq.association.core.user.model.Code;
import com.nd.tq.association.ui.im.common.ImConsts;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * Singleton that sends chat messages over the shared request client and posts ChatEvents on
 * TalneRio.
 */
public class ImMgr {
	private IRequestClient mClient;
	private static final String CHAT_OBJ = "chat";
	private static final String CHAT_ACT = "private_send";
	public static final String PUSH_TYPE_GROUP = "group_chat";
	public static final String PUSH_TYPE_PRIVATE = "private_chat";
	
	public static ImMgr getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	private static class SingletonHolder{
		public static final ImMgr INSTANCE = new ImMgr(); 
	}
	
	private Context context;
	/**
	 * Only the first call takes effect. While a context is stored, later contexts are ignored, so
	 * the request client is set up and fetched only once.
	 */
	public void init(Context context){
		if(this.context==null){
			this.context=context;
			RequestClientMgr clientMgr=RequestClientMgr.getInstance();
			clientMgr.init(context);
			mClient=clientMgr.getRequest();
		}
	}
	
	
	/*
	 * 获取发送点对点消息Code
	 */
	public Request getPrivateCode(ChatRecord message) {
		RequestParams params = new RequestParams();
		params.put("obj", CHAT_OBJ);
		params.put("act", CHAT_ACT);
		params.put("from_id", message.getUidFrom());
		params.put("to_id", message.getUidTo());
		params.put("chat_content",message.getMessage());
		params.put("chat_xtype", "text");
		if(message.getChatId()!=null){
			params.put("chat_id", message.getChatId());
		}
		Request request = new Request(null, params);
		return request;
	}

	
	/*
	 * 获取发送群消息Code
	 */
	public Request getGroupCode(ChatRecord message) {
		RequestParams params = new RequestParams();
		params.put("obj", CHAT_OBJ);
		params.put("act", "group_send");
		params.put("from_id", message.getUidFrom());
		params.put("group_id", message.getUidTo());
		params.put("chat_content",message.getMessage());
		params.put("chat_type", "text");
		Request request = new Request(null, params);
		return request;
	}
	
	

	/**
	 * The request is chosen by the record's type: CHATTYPE_PERSONAL gives a private request,
	 * CHATTYPE_GROUP a group one. One final event object is completed by whichever callback runs.
	 */
	public void sendMsg(final ChatRecord message){
		Request request = null;
		int chatType=message.getType();
		if (chatType == ImConsts.CHATTYPE_PERSONAL) {
			request = getPrivateCode(message);
		}
		if (chatType == ImConsts.CHATTYPE_GROUP) {
			request = getGroupCode(message);
		}
		final ChatEvent event=new ChatEvent(message);

		mClient.post(request, new ResponseHandler<JSONObject>() {
			
			@Override
			public void onSucess(Response response) {
				Code code=Code.praseJson((JSONObject) response.getData(), Code.class);
				
				// A reply that parses but reports an error still posts the event with the server's
				// status, after the failure toast.
				if (code.isError()) {
					ToastUtils.show(context,R.string.chat_send_fail);
				}
				event.setStatus(code.getStatus());
				TalneRio.getInstance().post(event);
			}
			
			@Override
			public void onFail(Status response) {
				// STATUS_NETWORK_ERROR shows its own network-error text; any other status gets
				// the generic failure text.
				if(response.getStatus()!=Status.STATUS_NETWORK_ERROR){
					ToastUtils.show(context,R.string.chat_send_fail);
				}else{
					ToastUtils.show(context,response.getMsg());
				}
				
				// Transport failures get the literal status Failed, so listeners see a status even
				// though no reply arrived.
				event.setStatus("Failed");
				TalneRio.getInstance().post(event);
				
			}
		});
	}
	
	/**
	 * Pushed chat takes the same TalneRio path as send results, wrapped in a new ChatEvent.
	 */
	public void receiveMsg(JSONObject  json){
		ChatRecord record=ChatRecord.parse(json);
		ChatEvent event=new ChatEvent(record);
		TalneRio.getInstance().post(event);
	}

}
