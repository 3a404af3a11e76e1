/*
 * Serializable holder for one group member: an id kept in the _id field but exposed as memberId, a
 * head image fid, a real name, a role and a nick.
 */
package com.nd.tq.association.ui.im.bean;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {
    private String _id;

    private String headFid;

    private String realName;

    private String role;

    private String nick;

    /**
     * Sets only the id, head fid and real name; role and nick stay null.
     */
    public GroupMemberBean(String memberId, String headFid, String realName) {
        super();
        this._id = memberId;
        this.headFid = headFid;
        this.realName = realName;
    }

    public GroupMemberBean() {
        super();
    }

    public String getMemberId() {
        return _id;
    }

    public void setMemberId(String memberId) {
        this._id = memberId;
    }

    public String getNick() { return nick; }

    public String getHeadFid() {
        return headFid;
    }

    public void setHeadFid(String headFid) {
        this.headFid = headFid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

}
