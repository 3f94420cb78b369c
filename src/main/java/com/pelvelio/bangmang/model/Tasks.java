/*
 * Records one worker's application to a task: worker id, an executor flag, application and pass
 * times, and the Taskinfo concerned. Its Parcel format writes the four strings and then the
 * Taskinfo through Java serialization. CREATOR reads them back in that same order.
 */
package com.pelvelio.bangmang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Tasks implements Serializable {
    private String workerid;
    private String isexecutor;
    private String applytime;
    private String passtime;
    private Taskinfo taskinfo;

    public Taskinfo getTaskinfo() {
        return taskinfo;
    }
    public void setTaskinfo(Taskinfo taskinfo) {
        this.taskinfo = taskinfo;
    }
    public String getWorkerid() {
        return workerid;
    }
    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }
    public String getIsexecutor() {
        return isexecutor;
    }
    public void setIsexecutor(String isexecutor) {
        this.isexecutor = isexecutor;
    }
    public String getApplytime() {
        return applytime;
    }
    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }
    public String getPasstime() {
        return passtime;
    }
    public void setPasstime(String passtime) {
        this.passtime = passtime;
    }
    @Override
    public String toString() {
        // Appends taskinfo through string concatenation, so taskinfo need not be set before this
        // is used. A null taskinfo prints as null here.
        return "Tasks [taskinfo=" + taskinfo + ", workerid=" + workerid + ", isexecutor="
                + isexecutor + ", applytime=" + applytime + ", passtime="
                + passtime + "]";
    }
    /**
     * Stores the Taskinfo and the four strings as given, with no checks, so any of them may be
     * null.
     */
    public Tasks(Taskinfo taskinfo,UserInfo user,String workerid, String isexecutor,
                 String applytime, String passtime) {
        super();
        this.taskinfo=taskinfo;
        this.workerid = workerid;
        this.isexecutor = isexecutor;
        this.applytime = applytime;
        this.passtime = passtime;
    }
    public Tasks() {
        super();
    }

    public static final Parcelable.Creator<Tasks> CREATOR=new Parcelable.Creator<Tasks>() {
        @Override
        public Tasks[] newArray(int size) {
            return new Tasks[size];
        }

        @Override
        public Tasks createFromParcel(Parcel source) {
            // Starts from the empty constructor, then reads workerid, isexecutor, applytime and
            // passtime in the order writeToParcel wrote them.
            Tasks tasks=new Tasks();
            tasks.workerid=source.readString();
            tasks.isexecutor=source.readString();
            tasks.applytime=source.readString();
            tasks.passtime=source.readString();
            // Java serialization restores every Taskinfo field, including the nested UserInfo and
            // the fields that Taskinfo's own Parcel format leaves out.
            tasks.taskinfo=(Taskinfo) source.readSerializable();
            return tasks;
        }
    };


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workerid);
        dest.writeString(isexecutor);
        dest.writeString(applytime);
        dest.writeString(passtime);
        // Must stay last to match the reader; a null taskinfo is written as null and read back as
        // null.
        dest.writeSerializable(taskinfo);
	}

    /**
     * Stream version for Java serialization of Tasks; a stream written with a different value
     * fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

}
