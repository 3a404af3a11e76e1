/*
 * Keys and codes used to pass values between screens through Intent extras and Bundles: bundle
 * field names, picker request keys, school-picker modes, and int codes read under
 * USER_INTENT_WITCHFROM (0 to 4) that tell the person-detail screen which screen opened it. Lookup
 * is by exact key text, so the sender and the receiver must use the same constant. A retyped
 * literal with different spelling silently finds nothing.
 */
package com.nd.tq.association.constant;

/**
 * 文件               ：IntentConstant.java
 *
 * 功能描述   ：intent 传递时的常量
 */
public class IntentConstant {


	
	/** bundle 变量字段  */
	public static final String BUNDLE_REGISTER = "register_info";
	
	/** bundle 变量字段  */
	public static final String BUNDLE_PRE_ACTIVITY = "preActivity";
	
	public static final String ACCOUNT_BUNDLE_IS_LOGOUT = "isLogout";
	
    /** bundle 变量字段  */
    public static final String BUNDLE_IMGCROP = "path";
	
	/** intent request */
	public static final String INTENT_SCHOOL_REQUEST = "request";
    /**
     * The school and address pickers use different request keys, "request" and "requestaddr", so
     * both can sit in one extras set without overwriting each other.
     */
    public static final String INTENT_ADDR_REQUEST = "requestaddr";
	
	/** intent 常量 */
    public static final String INTENT_SCHOOL = "school";
    public static final String INTENT_ADDR = "addr";
    
    /** 学校选择：普通模式*/
    public static final int INTENT_SCHOOL_REQUEST_CODE_NORMAL = 0;
    /**
     * Int request-code values for the school picker: 0 for normal mode, 1 for all. They are stored
     * as int extras, not under the string keys above.
     */
    public static final int INTENT_SCHOOL_REQUEST_CODE_ALL = 1;
    
    public static final String AD_DETAIL = "ad";
    
    public static final String ACT_SELECTED_ID = "actSelectId";
    public static final String ACT_SELECTED_NAME = "actSelectName";
    
    
    /** 活动 intent 变量字段  */
    public static final String ACT_BUNDLE_DETAIL = "actDetail";
    /**
     * ACT_INTENT_FILTER ("filter") and CLUB_INTENT_FILTER ("clubFilter") are distinct keys, so
     * activity and club filters do not collide in one bundle.
     */
    public static final String ACT_INTENT_FILTER = "filter";
    public static final String ACT_INTENT_TYPE = "actType";
    public static final String ACT_BUNDLE_EXTRAS = "actExtras";
    public static final String ACT_BUNDLE_ACTID = "actId";
    public static final String ACT_BUNDLE_NOTICE_List = "noticeList";
    public static final String ACT_SHOW_BUNDLE_DETAIL = "actShowDetail";
    public static final String ACT_BUNDLE_CRETORID = "cretorId";
    
    
	/** 社团 intent 变量字段  */
	public static final String CLUB_ITEM = "clubItem";
	/**
	 * The key texts here are "_id" and "group_id", not the constant names. Receivers must read
	 * through these constants.
	 */
	public static final String CLUB_ID = "_id";
	public static final String CLUB_GROUP_ID = "group_id";
	public static final String CLUB_INTENT_FILTER = "clubFilter";
	
    /** 个人 intent 变量字段  */
    public static final String USER_INTENT_PERSON_ID = "person_id";
    /** 个人 从哪里跳转的常量  */
    public static final String USER_INTENT_WITCHFROM = "witchFrom";
    /** 个人 从个人主页进入的个人详情 */
    public static final int USER_WITCHFROM_ME = 0;
    /** 个人 从成员列表进入的个人详情 */
    public static final int USER_WITCHFROM_MEMBER = 1;
    /** 个人 从个人私聊进入的个人详情 */
    public static final int USER_WITCHFROM_PERSONAL_CHAT = 2;
    /** 社团 从俱乐部私聊点击头像 进入的个人详情 */
    public static final int USER_WITCHFROM_CLUB_CHAT = 3;
    /** 社团 从个人主页-消息页面 点击头像 进入的个人详情 */
    public static final int USER_WITCHFROM_ME_CHAT = 4;
    
    public static final String INTENT_IMAGE_SHOW = "imageShowInfo";


}
