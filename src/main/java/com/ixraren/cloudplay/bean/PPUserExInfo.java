/*
 * Carries a user's profile and VIP data as read by fastjson. The outer class holds one UserProfile
 * and one VipInfo, and the @JSONField names map the JSON keys onto differently named fields. Both
 * nested classes are plain holders with getters, setters and a toString for logging, and nothing
 * is validated or converted beyond fastjson's own type mapping.
 */
package com.ixraren.cloudplay.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PPUserExInfo {

    /**
     * Filled from the JSON key "vipinfo" and stays null when that key is absent.
     */
    @JSONField( name = "vipinfo" )
    private VipInfo vipInfo;
    @JSONField( name = "userprofile" )
    private UserProfile userProfile;

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    public VipInfo getVipInfo()
    {
        return vipInfo;
    }

    public void setUserProfile( UserProfile userProfile )
    {
        this.userProfile = userProfile;
    }

    public void setVipInfo( VipInfo vipInfo )
    {
        this.vipInfo = vipInfo;
    }

    public static class UserProfile {
        /**
         * The JSON key "facepic" lands here, while gender is matched by its own field name.
         */
        @JSONField( name = "facepic" )
        String avatarUrl;
        /**
         * Gender is kept as an int with no mapping to text in this class.
         */
        int gender;

        public String getAvatarUrl()
        {
            return avatarUrl;
        }

        public int getGender()
        {
            return gender;
        }

        public void setAvatarUrl( String avatarUrl )
        {
            this.avatarUrl = avatarUrl;
        }

        public void setGender( int gender )
        {
            this.gender = gender;
        }

        @Override
        public String toString()
        {
            return "UserProfile{" +
                    "avatarUrl='" + avatarUrl + '\'' +
                    ", gender=" + gender +
                    '}';
        }
    }

    public static class VipInfo {

        /**
         * The yearly and validity flags arrive as ints, not booleans, so their meaning rests on
         * the numbers the server sends.
         */
        @JSONField( name = "viptype" )
        int vipType;
        @JSONField( name = "isyearvip" )
        int isAnnual;
        /**
         * Server time and validity date stay raw strings; no date parsing happens here.
         */
        @JSONField( name = "servertime" )
        String serverTime;
        @JSONField( name = "validdate" )
        String validityPeriod;
        @JSONField( name = "isvalid" )
        int isValid;


        public int getIsAnnual()
        {
            return isAnnual;
        }

        public int getIsValid()
        {
            return isValid;
        }

        public String getServerTime()
        {
            return serverTime;
        }

        public String getValidityPeriod()
        {
            return validityPeriod;
        }

        public int getVipType()
        {
            return vipType;
        }

        public void setIsAnnual( int isAnnual )
        {
            this.isAnnual = isAnnual;
        }

        public void setIsValid( int isValid )
        {
            this.isValid = isValid;
        }

        public void setServerTime( String serverTime )
        {
            this.serverTime = serverTime;
        }

        public void setValidityPeriod( String validityPeriod )
        {
            this.validityPeriod = validityPeriod;
        }

        public void setVipType( int vipType )
        {
            this.vipType = vipType;
        }

        @Override
        public String toString()
        {
            return "VipInfo{" +
                    "vipType=" + vipType +
                    ", isAnnual=" + isAnnual +
                    ", serverTime='" + serverTime + '\'' +
                    ", validityPeriod='" + validityPeriod + '\'' +
                    ", isValid=" + isValid +
                    '}';
        }
    }
}
