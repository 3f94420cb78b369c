/*
 * Holds one user's profile, credit and relationship data as strings, for Java serialization and a
 * hand-written Parcel format. The setters for userid and chatid keep only the trimmed part before
 * the first '@', and setApplyId trims its value. The many-argument constructor and
 * createFromParcel assign fields directly, so values arriving through them are stored untouched.
 * writeToParcel and CREATOR.createFromParcel share one order of eighteen strings; headPic is not
 * among them, so a Parcel copy has it null.
 */
package com.pelvelio.bangmang.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserInfo implements Serializable {
    /**
     * headPic and header are separate fields, and only header belongs to the Parcel format.
     */
    private String headPic;
    private String userid;
    private String chatid;
    private String userphone;
    private String password;
    private String registertime;
    private String status;
    private String gender;//0:男  1：女   0(邦忙)
    private String signature;
    private String nickname;
    private String iscredauth;//0:未认证，1：已认证
    private String commonArea;//常用地区
    private String header;//用户头像

    private String creditValue;//信用值
    private String helpNum;//求帮忙的次数
    private String isExecutor;//是否是志愿者


    /**
     * userIndex:0 表示本地用户；
     * 1 表示好友；
     * 2 表示新朋友；
     * 3表示我的帮帮团；
     * 4 表示其他用户
     */
    private String userIndex;//用户关系标识
    private String isFriend;//是否是好友 0 不是好友
    private String applyId;
    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getCommonArea() {
        return commonArea;
    }
    public void setCommonArea(String commonArea) {
        this.commonArea = commonArea;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        // A null stays null and any other value is trimmed, so "  7 " is stored as "7".
        this.applyId = applyId == null?applyId:applyId.trim();
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getIsExecutor() {
        return isExecutor;
    }

    public void setIsExecutor(String isExecutor) {
        this.isExecutor = isExecutor;
    }

    public String getHelpNum() {
        return helpNum;
    }

    public void setHelpNum(String helpNum) {
        this.helpNum = helpNum;
    }

    public String getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(String creditValue) {
        this.creditValue = creditValue;
    }

    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        if(!TextUtils.isEmpty(userid)){
            this.userid = userid.split("@")[0].trim();
        } else {
            this.userid=userid;
        }
    }
    public String getChatid() {
        return chatid;
    }
    /**
     * Same reduction as setUserid, so a non-empty chat id set through this method keeps nothing
     * from its first '@' onward, and an all-'@' value throws the same way.
     */
    public void setChatid(String chatid) {
        if(!TextUtils.isEmpty(chatid)){
            this.chatid = chatid.split("@")[0].trim();
        } else {
            this.chatid = chatid;
        }
    }
    public String getUserphone() {
        return userphone;
    }
    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getRegistertime() {
        return registertime;
    }
    public void setRegistertime(String registertime) {
        this.registertime = registertime;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getIscredauth() {
        return iscredauth;
    }
    public void setIscredauth(String iscredauth) {
        this.iscredauth = iscredauth;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Arguments are assigned by position; headpic fills headPic and heade fills header. commonArea
     * has no parameter and stays null. userid and chatid are stored without the '@' reduction that
     * the setters apply.
     */
    public UserInfo(String userid, String chatid, String userphone,
                    String password, String headpic, String registertime, String status,
                    String gender, String signature, String nickname,
                    String iscredauth,String heade,String creditValue,String helpNum,String isExecutor,String userIndex,String isFriend) {
        super();
        this.userid = userid;
        this.chatid = chatid;
        this.userphone = userphone;
        this.password = password;
        this.headPic = headpic;
        this.registertime = registertime;
        this.status = status;
        this.gender = gender;
        this.signature = signature;
        this.nickname = nickname;
        this.iscredauth = iscredauth;
        this.header = heade;

        this.creditValue = creditValue;
        this.helpNum = helpNum;
        this.isExecutor = isExecutor;
        this.userIndex = userIndex;
        this.applyId = applyId;
        this.isFriend = isFriend;

    }
    /**
     * Needed by createFromParcel, which builds an empty object and then fills it field by field.
     */
    public UserInfo() {
        super();
    }

    /**
     * Zero declares that the written data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The eighteen strings go in this exact order, and createFromParcel must
     * read the same order, so a field inserted on one side only shifts every later value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatid);
        dest.writeString(gender);
        dest.writeString(iscredauth);
        dest.writeString(nickname);
        dest.writeString(password);
        dest.writeString(registertime);
        dest.writeString(signature);
        dest.writeString(status);
        dest.writeString(userid);
        dest.writeString(userphone);
        dest.writeString(header);
        dest.writeString(creditValue);
        dest.writeString(helpNum);
        dest.writeString(isExecutor);
        dest.writeString(userIndex);
        dest.writeString(applyId);
        dest.writeString(commonArea);
        dest.writeString(isFriend);
    }

    /**
     * Fills fields directly rather than through the setters, so userid, chatid and applyId come
     * back exactly as written, with no '@' reduction or trimming.
     */
    public static final Parcelable.Creator<UserInfo>  CREATOR= new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, per the Creator contract.
            return new UserInfo[size];
        }
        @Override
        public UserInfo createFromParcel(Parcel source) {
            UserInfo user=new UserInfo();
            user.chatid=source.readString();
            user.gender=source.readString();
            user.iscredauth=source.readString();
            user.nickname=source.readString();
            user.password=source.readString();
            user.registertime=source.readString();
            user.signature=source.readString();
            user.status=source.readString();
            user.userid=source.readString();
            user.userphone=source.readString();
            user.header = source.readString();
            user.creditValue=source.readString();
            user.helpNum = source.readString();
            user.isExecutor = source.readString();
            user.userIndex = source.readString();
            user.applyId = source.readString();
            user.commonArea = source.readString();
            user.isFriend=source.readString();
            return user;
        }
    };


    /**
     * Prints every declared field, including headPic, and null fields print as null.
     */
    @Override
    public String toString() {
        return "UserInfo [" +
                "headPic=" + headPic +
                ", userid=" + userid +
                ", chatid=" + chatid +
                ", userphone=" + userphone +
                ", password=" + password +
                ", registertime=" + registertime +
                ", status=" + status +
                ", gender=" + gender +
                ", signature=" + signature +
                ", nickname=" + nickname +
                ", iscredauth=" + iscredauth +
                ", commonArea=" + commonArea +
                ", header=" + header +
                ", creditValue=" + creditValue +
                ", helpNum=" + helpNum +
                ", isExecutor=" + isExecutor +
                ", userIndex=" + userIndex +
                ", applyId=" + applyId +
                ", isFriend=" + isFriend +
                "]";
    }
}
