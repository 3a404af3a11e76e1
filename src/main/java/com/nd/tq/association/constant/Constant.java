/*
 * Shared app-wide constants: verification-code timings in milliseconds, storage subpaths, and
 * string flags for school, gender, role and state. The valid window is 5 * 60 * 1000 = 300000 ms
 * and the countdown is 60 * 1000 = 60000 ms. Both fit easily in an int.
 */
package com.nd.tq.association.constant;

public class Constant {
    /** 验证码倒计时vaild时间，单位：毫秒 */
    public static final int VERIFY_VAILD_TIME = 5 * 60 * 1000;

    /** 验证码倒计时Count时间，单位：毫秒 */
    public static final int VERIFY_COUNT_TIME = 60 * 1000;
    
    /** sd文件目录 */
    public static final String TEMP_FILEPATH = "association/temp";
    
    /** sd文件目录 */
    public static final String IMG_FILEPATH = "association/image";
    
    /**
     * Same text as IntentConstant.INTENT_SCHOOL, so either constant matches the value "school".
     */
    public static final String SCHOOL = "school";
    public static final String COMMON = "COMMON";
    
    
    public static final String SUCCESS = "success";
    public static final String EMPTY = "∅null∅";
    
    
    /** 性别 */
    public static final String MALE = "male";
    public static final String FEMALE = "female";
    
    public static final String OFFICIAL = "official";
    
    public static final String APPLY = "apply";
    
    /**
     * Same text as ApiCode.ACT_STATUS_PASS, so either constant matches the same activity state
     * value.
     */
    public static final String RUNING = "runing";
    
    public static final String ADMIN = "admin";

}
