/*
 * Describes a post bar (title, introduction, type, head image, creator, counts, creation time,
 * join and presenter flags, state) using boxed public fields, so each field may be null until set.
 * It is Parcelable: writeToParcel writes sixteen values in a fixed order. CREATOR builds an
 * instance with the no-arg constructor and assigns the fields it reads back in that same order.
 * Parceling turns any null Integer or Long into 0.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PostBarInfoPojo implements Parcelable{

    public Long createTime;// 吧创建时间,
    public Integer currMembers;// 吧总关注数,
    public Integer currPresenters;// 吧主总数,
    public String createByUrl;// 创建者头像,
    public Long headId;// 吧头像id,
    public String headUrl;// 吧头像url,
    public String introduction;// 吧简介,
    public Integer isJoin;
    public Integer isPresenter;
    public Integer postBarId;// 贴吧Id,
    public Integer postCounts;// 吧帖总数,
    public Long createById;// 吧创建者用户Id,
    public String createByName;// 吧创建者名
    public Integer state;// 吧状态
    public String title; // 吧标题,
    public Integer type;//吧类型

    public PostBarInfoPojo() {
        // Only postBarId gets a default of 0; every other boxed field starts null.
        postBarId = 0;

    }

    /**
     * Sets every field from its matching parameter. Arguments follow this parameter list, not the
     * field declarations, so createByUrl is passed fourth.
     */
    public PostBarInfoPojo(Long createTime, Integer currMembers,
                           Integer currPresenters, String createByUrl,
                           Long headId, String headUrl, String introduction,
                           Integer isJoin, Integer isPresenter,
                           Integer postBarId, Integer postCounts,
                           Long createById, String createByName, Integer state,
                           String title, Integer type) {
        this.createTime = createTime;
        this.currMembers = currMembers;
        this.currPresenters = currPresenters;
        this.headId = headId;
        this.headUrl = headUrl;
        this.introduction = introduction;
        this.isJoin = isJoin;
        this.isPresenter = isPresenter;
        this.postBarId = postBarId;
        this.postCounts = postCounts;
        this.createById = createById;
        this.createByName = createByName;
        this.createByUrl=createByUrl;
        this.state = state;
        this.title = title;
        this.type = type;
    }


    /**
     * Sets only title and postBarId and leaves all other fields null. postBarId can itself end up
     * null if the caller passes null, unlike with the no-arg constructor.
     */
    public PostBarInfoPojo(String title,Integer postBarId){
        this.title=title;
        this.postBarId=postBarId;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every Integer and Long field is written by writeInt or writeLong; a null field is written
     * as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire layout: postBarId, title, introduction, type, headId, headUrl,
        // createByName, createByUrl, createById, currMembers, currPresenters, postCounts,
        // createTime, isJoin, isPresenter, state. createFromParcel must read it in exactly this
        // order.
        dest.writeInt(this.postBarId == null ? 0 : this.postBarId);
        dest.writeString(this.title);
        dest.writeString(this.introduction);
        dest.writeInt(this.type == null ? 0 : this.type);
        dest.writeLong(this.headId == null ? 0L : this.headId);
        dest.writeString(this.headUrl);
        dest.writeString(this.createByName);
        dest.writeString(this.createByUrl);
        dest.writeLong(this.createById == null ? 0L : this.createById);
        dest.writeInt(this.currMembers == null ? 0 : this.currMembers);
        dest.writeInt(this.currPresenters == null ? 0 : this.currPresenters);
        dest.writeInt(this.postCounts == null ? 0 : this.postCounts);
        dest.writeLong(this.createTime == null ? 0L : this.createTime);
        dest.writeInt(this.isJoin == null ? 0 : this.isJoin);
        dest.writeInt(this.isPresenter == null ? 0 : this.isPresenter);
        dest.writeInt(this.state == null ? 0 : this.state);
    }
    public static final Creator<PostBarInfoPojo> CREATOR = new Creator<PostBarInfoPojo>() {
        @Override
        public PostBarInfoPojo createFromParcel(Parcel in) {
            // Starts from the no-arg constructor and then overwrites all sixteen fields, so no
            // field comes back null. For example, an instance with state null arrives with state 0
            // after the round trip.
            PostBarInfoPojo postBarInfoPojo = new PostBarInfoPojo();
            postBarInfoPojo.postBarId = in.readInt();
            postBarInfoPojo.title = in.readString();
            postBarInfoPojo.introduction = in.readString();
            // readInt and readLong return primitives, which are autoboxed into the Integer and
            // Long fields.
            postBarInfoPojo.type = in.readInt();
            postBarInfoPojo.headId = in.readLong();
            postBarInfoPojo.headUrl = in.readString();
            postBarInfoPojo.createByName = in.readString();
            postBarInfoPojo.createByUrl = in.readString();
            postBarInfoPojo.createById = in.readLong();
            postBarInfoPojo.currMembers = in.readInt();
            postBarInfoPojo.currPresenters = in.readInt();
            postBarInfoPojo.postCounts = in.readInt();
            postBarInfoPojo.createTime = in.readLong();
            postBarInfoPojo.isJoin = in.readInt();
            postBarInfoPojo.isPresenter = in.readInt();
            postBarInfoPojo.state = in.readInt();
            return postBarInfoPojo;
        }

        @Override
        public PostBarInfoPojo[] newArray(int size) {
            return new PostBarInfoPojo[size];
        }
    };
}
