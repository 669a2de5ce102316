/*
 * LitePal-stored sign-up settings for an activity, which also travel between Android components as
 * a Parcelable and are serialized by fastjson. Keyword items live in separate ActivitySignItem
 * rows keyed on getBaseObjId(), and every item method queries by that id. delete removes those
 * rows before the record itself.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 活动报名-创建活动 数据模型
 */
public class ActivitySign extends DataSupport implements Parcelable {

    private long activitySignEndTime;//活动报名结束时间
    private long activityEndTime;//活动结束时间
    private long activityStartTime;//活动开始时间
    private int activityNums;//人数限制
    private int isNeedMember;//是否需要会员报名
    private int isNeedVerify;//是否需要管理员审核
    private List<String> signs;//签到关键字

    /**
     * Kept out of fastjson output but still written to the parcel.
     */
    @JSONField(serialize = false)
    private long circleId;//圈子iD


    public ActivitySign() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change on one side must
     * be made on the other, or values land in the wrong fields.
     */
    protected ActivitySign(Parcel in) {
        activitySignEndTime = in.readLong();
        activityEndTime = in.readLong();
        activityStartTime = in.readLong();
        activityNums = in.readInt();
        isNeedMember = in.readInt();
        isNeedVerify = in.readInt();
        signs = in.createStringArrayList();
        circleId = in.readLong();
    }

    public static final Creator<ActivitySign> CREATOR = new Creator<ActivitySign>() {
        @Override
        public ActivitySign createFromParcel(Parcel in) {
            return new ActivitySign(in);
        }

        @Override
        public ActivitySign[] newArray(int size) {
            return new ActivitySign[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the eight fields declared here, so the DataSupport base id is not among
        // them.
        dest.writeLong(activitySignEndTime);
        dest.writeLong(activityEndTime);
        dest.writeLong(activityStartTime);
        dest.writeInt(activityNums);
        dest.writeInt(isNeedMember);
        dest.writeInt(isNeedVerify);
        dest.writeStringList(signs);
        dest.writeLong(circleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getActivitySignEndTime() {
        return activitySignEndTime;
    }

    public void setActivitySignEndTime(long activitySignEndTime) {
        this.activitySignEndTime = activitySignEndTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public int getActivityNums() {
        return activityNums;
    }

    public void setActivityNums(int activityNums) {
        this.activityNums = activityNums;
    }

    public int getIsNeedMember() {
        return isNeedMember;
    }

    public void setIsNeedMember(int isNeedMember) {
        this.isNeedMember = isNeedMember;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public List<String> getSigns() {
        return signs;
    }

    public void setSigns(List<String> signs) {
        this.signs = signs;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    /**
     * Collects the content of each item whose ActivitySignId matches this record. No ORDER BY is
     * given, so sortOrder does not decide the order of the list.
     */
    public List<String> findAllActivitySignItems() {
        List<ActivitySignItem> list = DataSupport
                .where("ActivitySignId=?", String.valueOf(getBaseObjId()))
                .find(ActivitySignItem.class);

        List<String> contents = new ArrayList<>();
        for (ActivitySignItem item : list) {
            contents.add(item.getContent());
        }
        return contents;
    }

    /**
     * Upserts by position. If this record already has an item at sortOrder, only the content of
     * the first one returned is replaced and saved. Otherwise a new item is saved with the
     * content, the sortOrder and this record's id.
     */
    public void saveItem(String content, int sortOrder) {

        List<ActivitySignItem> items = DataSupport
                .where("sortOrder=? AND ActivitySignId=?"
                        , String.valueOf(sortOrder)
                        , String.valueOf(getBaseObjId()))
                .find(ActivitySignItem.class);

        if (items != null && items.size() > 0) {
            ActivitySignItem item = items.get(0);
            item.setContent(content);
            item.save();
        } else {
            ActivitySignItem item = new ActivitySignItem();
            item.setContent(content);
            item.setSortOrder(sortOrder);
            item.setActivitySignId(getBaseObjId());
            item.save();
        }
    }

    /**
     * Deletes every item of this record at that sortOrder. Later items keep their positions until
     * updateSortOrderStart shifts them.
     */
    public void delItem(int sortOrder) {
        DataSupport.deleteAll(ActivitySignItem.class
                , "sortOrder=? AND ActivitySignId=?"
                , String.valueOf(sortOrder)
                , String.valueOf(getBaseObjId()));
    }

    /**
     * Adds offset to each of this record's items whose sortOrder is strictly greater than the
     * argument, and saves each item separately. Example: (2, -1) moves the items at 3 and 4 to 2
     * and 3, while the item at 2 is untouched.
     */
    public void updateSortOrderStart(int sortOrder, int offset) {

        List<ActivitySignItem> list = DataSupport
                .where("sortOrder>? AND ActivitySignId=?"
                        , String.valueOf(sortOrder)
                        , String.valueOf(getBaseObjId()))
                .find(ActivitySignItem.class);

        for (ActivitySignItem item : list) {
            item.setSortOrder(item.getSortOrder() + offset);
            item.save();
        }
    }

    /**
     * Hidden from fastjson so that the database id and the saved flag stay out of the JSON. Both
     * methods only delegate to DataSupport.
     */
    @JSONField(serialize = false)
    @Override
    public long getBaseObjId() {
        return super.getBaseObjId();
    }

    @JSONField(serialize = false)
    @Override
    public boolean isSaved() {
        return super.isSaved();
    }


    /**
     * Deletes the linked ActivitySignItem rows by the current id first, then the record itself,
     * and returns the superclass result.
     */
    @Override
    public synchronized int delete() {
        /**
         * 删除activitySignItems
         */
        DataSupport.deleteAll(ActivitySignItem.class
                , "ActivitySignId=?"
                , String.valueOf(getBaseObjId()));

        return super.delete();
    }
}
