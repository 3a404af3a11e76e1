/*
 * User bean that serves both as the server's user reply and as the login request, holding profile
 * fields, account credentials and third-party login state. String constants give the identity,
 * gender and platform values that the checks compare against. The is* methods derive roles from
 * identity, ownership from _id, registration from the inherited uerr and the authorization outcome
 * from thirdLoginStatus. Static helpers turn a one-letter gender code into a gender string and
 * convert between the local platform keys and ShareSDK platform names. clone copies the user along
 * with its school.
 */
package com.nd.tq.association.core.user.model;

import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.nd.tq.association.core.BaseResponse;
import com.nd.tq.association.core.school.School;

/**
 * [用户Bean/请求登录的Request 实体]
 * 
 */
public class User extends BaseResponse implements Cloneable {

    private static final long serialVersionUID = 794295972671744440L;

    // 用户身份类型
    public static final String USER_ADMIN = "admin"; // 经理

    public static final String USER_VISITOR = "guest"; // 访客

    public static final String USER_NORMAL = "common"; // 普通用户

    /**
     * Compared with the inherited uerr in isRigistered, not with identity.
     */
    public static final String USER_NO_REGISTER = "ERR_NO_REGISTER"; // 未注册用户

    /**
     * getGender returns one of these two values.
     */
    public static final String GENDER_BOY = "male"; // 性别（男）

    public static final String GENDER_GRIL = "female"; // 性别（女）
    
    /**
     * Local platform keys; getPlatFormName maps them to ShareSDK names and getPlatFormType maps
     * back.
     */
    public static final String THIRD_PLATFORM_SINA_WEIBO = "sina"; // 新浪微博
    
    public static final String THIRD_PLATFORM_WEICHAT="wechat"; //微信
    
    public static final String JSON_KEY = "user_info"; // 保存用户信息 json key值

    /**
     * Values for thirdLoginStatus read by isAuthCancel, isAuthError and isAuthComplete; any other
     * value, including the default 0, makes all three false.
     */
    public static final int MSG_AUTH_CANCEL = 1; // 操作三方登陆授权--取消

    public static final int MSG_AUTH_ERROR = 2; // 操作三方登陆授权--错误

    public static final int MSG_AUTH_COMPLETE = 3; // 操作三方登陆授权--完成

    /**
     * Matched against creator ids in isClubCreator and isActCreator.
     */
    private String _id;

    // "identity": "common",
    private String identity;

    private String nick;

    // "gender": "m",
    private String gender;

    private String display_name;

    private long ut;

    private long et;

    private String phoneNo;

    private String headFid;

    private String realName;
    
    private int group_count;

    private School school;

    private int security;

    private String server;

    private String status;

    private String type;

    // 登陆账号
    private String account;

    // 密码
    private String pwd;

    // 第三方登陆id
    private String thirdParty_id;

    // 第三方登陆平台名称
    private String thirdParty_type;

    // 第三方登陆授权状态
    private int thirdLoginStatus;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getThirdParty_id() {
        return thirdParty_id;
    }

    public void setThirdParty_id(String thirdParty_id) {
        this.thirdParty_id = thirdParty_id;
    }

    public String getThirdParty_type() {
        return thirdParty_type;
    }

    public void setThirdParty_type(String thirdParty_type) {
        this.thirdParty_type = thirdParty_type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getHeadFid() {
        return headFid;
    }

    public void setHeadFid(String headFid) {
        this.headFid = headFid;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUt() {
        return ut;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getThirdLoginStatus() {
        return thirdLoginStatus;
    }

    public void setThirdLoginStatus(int thirdLoginStatus) {
        this.thirdLoginStatus = thirdLoginStatus;
    }

    @Override
    public User clone() {
        // Returned as null if super.clone throws; the exception is only printed.
        User user = null;
        try {
            user = (User) super.clone();
            // The school is cloned as well, so the copy does not share it with the original. A
            // null school stays null in the copy.
            if (school != null) {
                user.school = school.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 判断用户是否注册
     */
    public boolean isRigistered() {
        // Registered unless uerr is exactly USER_NO_REGISTER: a null or empty uerr, or any other
        // error text, counts as registered. Example: uerr "ERR_NO_REGISTER" gives false, while
        // uerr "ERR_OTHER" gives true.
        if (TextUtils.isEmpty(uerr)
                || (!TextUtils.isEmpty(uerr) && !uerr.equals(USER_NO_REGISTER))) {
            return true;
        }
        return false;
    }

    /**
     * 是否为管理员
     */
    public boolean isManager() {
        // Exact, case-sensitive match, so "Admin" is not a manager; a null or empty identity gives
        // false.
        if (!TextUtils.isEmpty(identity) && identity.equals(USER_ADMIN)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为游客
     */
    public boolean isVisitor() {
        // Same exact match as isManager, against USER_VISITOR.
        if (!TextUtils.isEmpty(identity) && identity.equals(USER_VISITOR)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为社团的创建人
     * 
     * @param clubCretorId 社团创建人的id
     */
    public boolean isClubCreator(String clubCretorId) {
        // A null or empty id gives false even when _id is also empty, and a null _id makes equals
        // return false.
        if (!TextUtils.isEmpty(clubCretorId) && clubCretorId.equals(_id)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为活动的创建者
     * 
     * @param cretorId 活动创建人的id
     */
    public boolean isActCreator(String cretorId) {
        // Same rule as isClubCreator, applied to an event creator id.
        if (!TextUtils.isEmpty(cretorId) && cretorId.equals(_id)) {
            return true;
        }
        return false;
    }

    public boolean isThirdUser() {
        // Third-party means only that thirdParty_id is non-empty; thirdParty_type is not
        // consulted.
        if (TextUtils.isEmpty(thirdParty_id)) {
            return false;
        }
        return true;
    }

    public boolean isAuthCancel() {
        if (thirdLoginStatus == MSG_AUTH_CANCEL) {
            return true;
        }
        return false;
    }

    public boolean isAuthError() {
        if (thirdLoginStatus == MSG_AUTH_ERROR) {
            return true;
        }
        return false;
    }

    public boolean isAuthComplete() {
        if (thirdLoginStatus == MSG_AUTH_COMPLETE) {
            return true;
        }
        return false;
    }

    public static String getGender(String dbGender) {
        // Only "m" maps to male; any other value, such as "f" or "", becomes female, and a null
        // dbGender throws NullPointerException.
        String gender = dbGender.equals("m") ? GENDER_BOY : GENDER_GRIL;
        return gender;
    }

    public static String getPlatFormName(String type) {
        String name = null;
        // A switch on a null String throws NullPointerException; an unknown key falls to default
        // and returns null.
        switch (type) {
            case THIRD_PLATFORM_SINA_WEIBO:
                name = cn.sharesdk.sina.weibo.SinaWeibo.NAME;
                break;
            case THIRD_PLATFORM_WEICHAT:
                name = Wechat.NAME;
                break;
            default:
                break;
        }
        return name;
    }
    public static String getPlatFormType(String name) {
    	String type = null;
		// Reverse of getPlatFormName; a null, empty or unrecognized name returns null.
		if (!TextUtils.isEmpty(name)) {
			if (name.equals(SinaWeibo.NAME)) {
				type = THIRD_PLATFORM_SINA_WEIBO;
			} else if (name.equals(Wechat.NAME)) {
				type = THIRD_PLATFORM_WEICHAT;
			}
		}
        return type;
    }
}
