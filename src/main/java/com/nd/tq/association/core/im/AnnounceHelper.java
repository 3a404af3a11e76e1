/*
 * Recognises server messages by their obj and act string fields. There is one check for pushed
 * announcements and three for inbox replies (load, delete, info). Each check reads both fields
 * with optString, so a missing field counts as empty, and returns true only when both match the
 * expected pair exactly.
 */
package com.nd.tq.association.core.im;

import android.os.Message;

import com.android.smart.utils.StringUtils;

import org.json.JSONObject;

public class AnnounceHelper {

    public static final String AC_OBJ = "announce";
    public static final String AC_ACT = "recive";
    
    public static final String AC_ALERT = "announce_alert";
    public static final String AC_STATUS = "status";
    
	public static final String AC_DELETE_OBJ = "inbox";
    public static final String AC_DELETE_ACT = "delete";
    
    public static final String AC_LOAD_OBJ = "inbox";
    public static final String AC_LOAD_ACT = "load";
    
    public static final String AC_INFOR_ACT = "info";
    
    /**
     * Takes the raw handler Message. It returns false when the message or its obj is null, or obj
     * is not a JSONObject, before matching the announce/recive pair.
     */
    public static boolean validateGetAct(Message msg){
    	if (msg == null || msg.obj == null) {
			return false;
		}
		
		if (msg.obj instanceof JSONObject) {
			JSONObject result = (JSONObject)msg.obj;
			
			String objValue = result.optString("obj");
			String actValue = result.optString("act");
			
			if (StringUtils.isEmpty(objValue) || StringUtils.isEmpty(actValue)) {
				return false;
			}
			if (!AC_OBJ.equals(objValue)||!AC_ACT.equals(actValue)) {
				return false;
			}
			
		} else {
			return false;
		}
		
		return true;
    }
    
    /**
     * Unlike validateGetAct this does no null check, so json must be non-null before optString is
     * called.
     */
    public static boolean validateLoadAct(JSONObject json){
    	
    	boolean ret = true;
		String objValue = json.optString("obj");
		String actValue = json.optString("act");
			
		if (StringUtils.isEmpty(objValue) || StringUtils.isEmpty(actValue)) {
			ret = false;
		}else if (!AC_LOAD_OBJ.equals(objValue)||!AC_LOAD_ACT.equals(actValue)) {
			ret = false;
		}
		
		return ret;
    }
    
    public static boolean validateDeleteAct(JSONObject json){
    	
    	boolean ret = true;
		String objValue = json.optString("obj");
		String actValue = json.optString("act");
			
		if (StringUtils.isEmpty(objValue) || StringUtils.isEmpty(actValue)) {
			ret = false;
		}else if (!AC_DELETE_OBJ.equals(objValue)||!AC_DELETE_ACT.equals(actValue)) {
			ret = false;
		}
		
		return ret;
    }
    
    /**
     * Uses the same inbox obj as the load and delete checks; only the act value, info, tells them
     * apart.
     */
    public static boolean validateInforAct(JSONObject json){
    	
    	boolean ret = true;
		String objValue = json.optString("obj");
		String actValue = json.optString("act");
			
		if (StringUtils.isEmpty(objValue) || StringUtils.isEmpty(actValue)) {
			ret = false;
		}else if (!AC_LOAD_OBJ.equals(objValue)||!AC_INFOR_ACT.equals(actValue)) {
			ret = false;
		}
		
		return ret;
    }

}
