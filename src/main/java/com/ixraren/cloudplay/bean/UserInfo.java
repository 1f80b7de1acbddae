/*
 * Holds a user's avatar and VIP type with non-null starting values: an empty string, -1 and an
 * empty invite-code array.
 */
package com.ixraren.cloudplay.bean;

/**
 * 用户信息
 *
 */
public class UserInfo {

    /**
     * 用户头像
     */
    private String facePic = "";
    /**
     * vip 类型
     */
    private int viptype = -1;

    /**
     * 邀请码
     */
    private String[] availableInviteCodes = {};

    /**
     * Returns the empty string, not null, until setFacePic stores something else.
     */
    public String getFacePic() {
        return facePic;
    }

    public int getViptype() {
        return viptype;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setViptype(int viptype) {
        this.viptype = viptype;
    }

}
