/*
 * A question with its author id, title and body, stored through LitePal and passed between Android
 * components as a Parcelable. The parcel carries exactly three fields, in the order qaUserId,
 * title, content. The LitePal row id is not written, so a copy rebuilt from a parcel does not
 * carry the original's getIdInDatabase value.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 问题信息
 */
public class Question extends DataSupport implements Parcelable {

    private long qaUserId;
    private String title;
    private String content;

    public long getQaUserId() {
        return qaUserId;
    }

    public void setQaUserId(long qaUserId) {
        this.qaUserId = qaUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getIdInDatabase() {
        return getBaseObjId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, so adding a field means
     * changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.qaUserId);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public Question() {
    }

    protected Question(Parcel in) {
        this.qaUserId = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds Question objects, or arrays of
     * them, from a parcel.
     */
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public String toString() {
        return "Question{" +
                "qaUserId=" + qaUserId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
