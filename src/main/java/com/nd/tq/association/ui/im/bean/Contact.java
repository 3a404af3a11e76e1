/*
 * Serializable record of one chat contact: a type code from the constants below decides which id
 * fields matter. getGroupKey combines that type with the signed-in user's id from GlobalHelper to
 * build a key. equals compares every id field, the type, appid and code, reading code through
 * getCode so a null never reaches String.equals. hashCode returns 0 for all instances, which keeps
 * equal contacts hashing alike.
 */
package com.nd.tq.association.ui.im.bean;

import com.nd.tq.association.app.GlobalHelper;

import java.io.Serializable;
import java.util.Date;

public class Contact implements Serializable {
    /**
     * Backing field for both get_id/set_id and getId/setId; the two pairs read and write the same
     * value.
     */
    private int _id;

    public static final int APPTYPE = 100;

    private int type;

    private long uid; // 对方的id

    private long gid; // 群org id

    private int deptid;

    private int classid;

    private int classType;

    private long fid; // 专属好友

    private String code;

    private int appid;

    public int getDeptid() {
        return deptid;
    }

    public void setDeptid(int deptid) {
        this.deptid = deptid;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int mid) {
        this._id = mid;
    }

    private Date time;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public static final int SYSTEMMSGTYPE = -1;

    public static final int FRIENDTYPE = 0;

    public static final int GROUPTYPE = 1;

    public static final int DEPARTGROUPTYPE = 2;

    public static final int CLASSGROUPTYPE = 3;

    public static final int DISCUSSIONTYPE = 4;

    public static final int FRIENDLISTTYPE = 5;// 联系人

    public static final long SUGGEST_FID = 740429579L;

    // 应用协会
    private int systemType; // 不一定使用
    /**
     * Evaluates to 323, an offset of 223 from APPTYPE (100).
     */
    public static final int GOODSTYPE = APPTYPE + 223;

    private final static String TAG = "Contact";

    public int getId() {
        return _id;
    }

    public void setId(int mid) {
        this._id = mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGid() {
        if (gid != 0) {
            return gid;
        }
        switch (type) {
        case DEPARTGROUPTYPE:
            gid = (gid != 0 ? gid : gid);
            break;
        case CLASSGROUPTYPE:
            break;
        case GROUPTYPE:
            break;
        case DISCUSSIONTYPE:
            break;
        default:
            break;
        }
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    /**
     * The key includes the current user's id, so the same contact yields different keys for
     * different signed-in users. With deptid 12 and user id u9, a department group gives
     * 12-d-u9-u. A class group with classid 7 gives 7-c-u9-s when classType is 0 and 2-mt-7-c-u9-s
     * when classType is 2. A plain group gives the gid as text. Friends, discussions and any other
     * type give an empty string.
     */
    public String getGroupKey() {
        if (type == FRIENDTYPE) {
            return "";
        }
        final String uid = GlobalHelper.getInstance().getCurUser().get_id();
        String key = "";
        switch (type) {
        case DEPARTGROUPTYPE:
            key = String.format("%s-d-%s-u", deptid, uid);
            break;
        case CLASSGROUPTYPE:
            if (classType == 0) {
                key = String.format("%s-c-%s-s", classid, uid);
            } else {
                key = String.format("%s-mt-%s-c-%s-s", classType, classid, uid);
            }
            break;
        case GROUPTYPE:
            key = gid + "";
            break;
        case DISCUSSIONTYPE:
            break;
        default:
            break;
        }
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            final Contact rc = (Contact) o;
            // Compares gid through getGid and code through getCode, which turns a stored null into
            // an empty string on both sides, so a null code equals an empty one.
            return rc.getUid() == getUid() && rc.getFid() == getFid() && rc.getGid() == getGid() && rc.getClassid() == getClassid()
                    && rc.getClassType() == getClassType() && rc.getDeptid() == getDeptid() && rc.getType() == getType()
                    && rc.getAppid() == getAppid() && rc.getCode().equals(getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public int getClassid() {
        return classid;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    @Override
    public String toString() {

        return String.format("mUid=%s,mFid =%s,mGid=%s,type=%s,mDeptid=%s,mClassid=%s,mClassType=%s,mcode=%s,mappid=%s", uid, fid, gid, type, deptid,
                classid, classType, code, appid);

    }

    /**
     * Prefixes the group key with the current user's id and a dash, e.g. u9-12-d-u9-u for the
     * department example above; for a friend the result is just u9-.
     */
    public String getGroupKeyPre() {
        return GlobalHelper.getInstance().getCurUser().get_id() + "-" + getGroupKey();
    }

    /**
     * Any type other than FRIENDTYPE counts, including SYSTEMMSGTYPE and FRIENDLISTTYPE.
     */
    public boolean isGroupType() {
        return type != FRIENDTYPE;
    }

    /**
     * Writes the empty string back into the field, so after the first call the stored code is no
     * longer null.
     */
    public String getCode() {
        if (code == null) {
            code = "";
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

}
