/*
 * Holds one task as text fields: description, publisher and receiver ids, pay, times, coordinates,
 * status, label, media URLs, price, city and score. It also holds a UserInfo and some review and
 * application state. Nothing is parsed or checked here, so numbers, times and coordinates stay
 * strings exactly as set. The object travels two ways: Java serialization of every field, or a
 * hand-written Parcel format in which writeToParcel and CREATOR.createFromParcel must agree on one
 * fixed order of nineteen strings followed by the user.
 */
package com.pelvelio.bangmang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Taskinfo implements Serializable {
    private String _id;
    private String taskdesc;
    private String publisherid;
    private String receiptorid;
    private String paynum;
    private String createtime;
    private String finishtime;
    private String tasklng_lat;
    private String finishtask_lng_lat;
    private String lat;
    private String lng;
    private String taskstatus;
    private String tasklabel;
    private String audiofileurl;
    private String picfileurl;
    private String prodctprice;
    private String city;
    private String rescore; //评分


    /**
     * Java serialization of a Taskinfo writes this object too, which works because UserInfo also
     * implements Serializable; in the Parcel format the user is the last entry.
     */
    private UserInfo user;
    private String taskJudge = "";//任务的评论
    /**
     * Kept in memory and in Java serialization only; the Parcel format leaves it out, so a copy
     * built by createFromParcel has it false.
     */
    private boolean isJudge = false;//是否评论过
    private String  complain;//投诉原因
    private String  applyPeople;//申请了多少人
    /**
     * Like complain and applyPeople, this field is absent from both the Parcel format and
     * toString, so a Parcel copy has it null.
     */
    private String  isexecutor;

    public String getIsexecutor() {
        return isexecutor;
    }

    public void setIsexecutor(String isexecutor) {
        this.isexecutor = isexecutor;
    }

    public String getApplyPeople() {
        return applyPeople;
    }

    public void setApplyPeople(String applyPeople) {
        this.applyPeople = applyPeople;
    }

    public String getComplain() {
        return complain;
    }

    public void setComplain(String complain) {
        this.complain = complain;
    }

    public boolean getIsJudge() {
        return isJudge;
    }

    public void setIsJudge(boolean isJudge) {
        this.isJudge = isJudge;
    }

    public static Parcelable.Creator<Taskinfo> getCreator() {
        return CREATOR;
    }

    public String getTaskJudge() {
        return taskJudge;
    }

    public void setTaskJudge(String taskJudge) {
        this.taskJudge = taskJudge;
    }
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRescore() {
        return rescore;
    }

    public void setRescore(String rescore) {
        this.rescore = rescore;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Returns the stream version constant declared below; Java serialization compares it with the
     * value stored in a stream and rejects a mismatch with InvalidClassException.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private static final long serialVersionUID = 2228691408651399296L;

    /**
     * createFromParcel starts from this empty constructor and then fills fields one by one, so the
     * Parcel reader depends on it.
     */
    public Taskinfo() {

    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public String getReceiptorid() {
        return receiptorid;
    }

    public void setReceiptorid(String receiptorid) {
        this.receiptorid = receiptorid;
    }

    public String getPaynum() {
        return paynum;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getTasklng_lat() {
        return tasklng_lat;
    }

    public void setTasklng_lat(String tasklng_lat) {
        this.tasklng_lat = tasklng_lat;
    }

    public String getFinishtask_lng_lat() {
        return finishtask_lng_lat;
    }

    public void setFinishtask_lng_lat(String finishtask_lng_lat) {
        this.finishtask_lng_lat = finishtask_lng_lat;
    }


    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getTasklabel() {
        return tasklabel;
    }

    public void setTasklabel(String tasklabel) {
        this.tasklabel = tasklabel;
    }

    public String getAudiofileurl() {
        return audiofileurl;
    }

    public void setAudiofileurl(String audiofileurl) {
        this.audiofileurl = audiofileurl;
    }

    public String getPicfileurl() {
        return picfileurl;
    }

    public void setPicfileurl(String picfileurl) {
        this.picfileurl = picfileurl;
    }

    public String getProdctprice() {
        return prodctprice;
    }

    public void setProdctprice(String prodctprice) {
        this.prodctprice = prodctprice;
    }

    /**
     * Prints the core task fields, then the user through UserInfo.toString, then city, rescore and
     * taskJudge; isJudge, complain, applyPeople and isexecutor are not shown, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "Taskinfo [_id=" + _id + ", taskdesc=" + taskdesc
                + ", publisherid=" + publisherid + ", receiptorid="
                + receiptorid + ", paynum=" + paynum + ", createtime="
                + createtime + ", finishtime=" + finishtime + ", tasklng_lat="
                + tasklng_lat + ", finishtask_lng_lat=" + finishtask_lng_lat
                + ", lat=" + lat + ", lng=" + lng + ", taskstatus="
                + taskstatus + ", tasklabel=" + tasklabel + ", audiofileurl="
                + audiofileurl + ", picfileurl=" + picfileurl + ", prodctprice="
                + prodctprice + ", user=" + user
                + ", city=" + city + ", rescore=" + rescore + ", taskJudge=" + taskJudge + "]";

    }


    /**
     * Reads in exactly the order writeToParcel writes. A field added to one side must be added at
     * the same position on the other, or every later field is read from the wrong slot.
     */
    public static final Parcelable.Creator<Taskinfo> CREATOR = new Parcelable.Creator<Taskinfo>() {
        @Override
        public Taskinfo[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires for
            // typed arrays.
            return new Taskinfo[size];
        }

        @Override
        public Taskinfo createFromParcel(Parcel source) {
            Taskinfo taskinfo = new Taskinfo();

            // The nineteen strings run in alphabetical order by field name from _id to taskstatus,
            // with taskJudge last; a null written by writeString reads back as null.
            taskinfo._id = source.readString();
            taskinfo.audiofileurl=source.readString();
            taskinfo.city=source.readString();
            taskinfo.createtime=source.readString();
            taskinfo.finishtask_lng_lat=source.readString();
            taskinfo.finishtime=source.readString();
            taskinfo.lat= source.readString();
            taskinfo.lng= source.readString();
            taskinfo.paynum= source.readString();
            taskinfo.picfileurl= source.readString();
            taskinfo.prodctprice= source.readString();
            taskinfo.publisherid= source.readString();
            taskinfo.receiptorid= source.readString();
            taskinfo.rescore= source.readString();
            taskinfo.taskdesc= source.readString();
            taskinfo.tasklabel= source.readString();
            taskinfo.tasklng_lat= source.readString();
            taskinfo.taskstatus= source.readString();
            // Overwrites the empty-string default with whatever was written, so a source whose
            // taskJudge was null yields null here rather than an empty string.
            taskinfo.taskJudge= source.readString();
            // The user follows the strings as a Java-serialized object; the cast expects that slot
            // to hold a UserInfo, and a null user comes back as null.
            taskinfo.user=(UserInfo) source.readSerializable();
            return taskinfo;
        }
    };

    /**
     * Zero declares that the written data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; every call writes the same sequence that createFromParcel reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(audiofileurl);
        dest.writeString(city);
        dest.writeString(createtime);
        dest.writeString(finishtask_lng_lat);
        dest.writeString(finishtime);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(paynum);
        dest.writeString(picfileurl);
        dest.writeString(prodctprice);
        dest.writeString(publisherid);
        dest.writeString(receiptorid);
        dest.writeString(rescore);
        dest.writeString(taskdesc);
        dest.writeString(tasklabel);
        dest.writeString(tasklng_lat);
        dest.writeString(taskstatus);
        dest.writeString(taskJudge);
        // writeSerializable uses Java serialization of UserInfo, so UserInfo's own Parcel order
        // plays no part here, and headPic is carried along.
        dest.writeSerializable(user);
    }
}
