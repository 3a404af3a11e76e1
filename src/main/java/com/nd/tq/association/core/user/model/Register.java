/*
 * Carries one sign-up's data from screen to screen as a Serializable bean. RegisterActivity fills
 * in the phone, password and code and passes the object on in a Bundle. ApiConnectionTest fills
 * every field and hands the object to UserMgr.register. isThirdUser separates a third-party
 * sign-up from a phone sign-up.
 */
package com.nd.tq.association.core.user.model;

import android.text.TextUtils;

import com.nd.tq.association.core.school.School;

import java.io.Serializable;

/**
 * 注册信息，在注册的各步骤间传递
 */
public class Register implements Serializable {

    /**
     * Fixed so that a Register written into an Intent extra reads back as the same class version.
     */
    private static final long serialVersionUID = -5467329861254180327L;

    private String phoneNo;

    private String pwd;

    // 注册验证码，由服务器校验
    private String verifyCode;

    // 第三方登陆id
    private String thirdPartId;

    // 第三方登陆平台名称
    private String thirdPartType;

    private String realName;

    private String gender;

    /**
     * In the test this is the path of a local image file, not a server id.
     */
    private String headPath;

    /**
     * School is serialized together with the Register, so it must be Serializable as well, or
     * writing the extra fails.
     */
    private School school;

    // 入学时间(毫秒)
    private long enrollOn;

    private String college;

    private String deviceId;

    /**
     * True only when thirdPartId is non-null and non-empty. A phone sign-up never sets it, so for
     * that case this returns false.
     */
    public boolean isThirdUser() {
        return !TextUtils.isEmpty(thirdPartId);
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getThirdPartId() {
        return thirdPartId;
    }

    public void setThirdPartId(String thirdPartId) {
        this.thirdPartId = thirdPartId;
    }

    public String getThirdPartType() {
        return thirdPartType;
    }

    public void setThirdPartType(String thirdPartType) {
        this.thirdPartType = thirdPartType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public long getEnrollOn() {
        return enrollOn;
    }

    public void setEnrollOn(long enrollOn) {
        this.enrollOn = enrollOn;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
