/*
 * A poll's end time and option texts, with the option texts also kept as separate VoteOptionItem
 * rows. Those rows are linked through voteOptionId to this object's LitePal row id. The
 * voteOptions list is what parcels and JSON carry, while the item helpers below read and edit the
 * rows; nothing here copies one into the other. delete removes the item rows before the option
 * row, and circleId is left out of JSON.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 投票的选项
 */
public class VoteOption extends DataSupport implements Parcelable {

    private long voteEndTime;
    private List<String> voteOptions;
    @JSONField(serialize = false)
    private long circleId;

    public VoteOption(){}

    /**
     * Reads in the same order that writeToParcel writes: end time, option list, circleId. The row
     * id is not part of the parcel.
     */
    protected VoteOption(Parcel in) {
        this.voteEndTime = in.readLong();
        this.voteOptions = in.createStringArrayList();
        this.circleId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.voteEndTime);
        dest.writeStringList(this.voteOptions);
        dest.writeLong(this.circleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteOption> CREATOR = new Creator<VoteOption>() {
        public VoteOption createFromParcel(Parcel source) {
            return new VoteOption(source);
        }

        public VoteOption[] newArray(int size) {
            return new VoteOption[size];
        }
    };

    public long getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(long voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public List<String> getVoteOptions() {
        return voteOptions;
    }

    /**
     * The query has no ordering clause, so the texts come back in whatever order the database
     * returns them, not necessarily by sortOrder.
     */
    public List<String> findAllVoteOptions(){
        List<VoteOptionItem> items = DataSupport.where("voteOptionId=?", String.valueOf(getBaseObjId()))
                .find(VoteOptionItem.class);

        List<String> options = new ArrayList<>();
        for (VoteOptionItem item : items){
            options.add(item.getContent());
        }
        return options;
    }

    public void setVoteOptions(List<String> voteOptions) {
        this.voteOptions = voteOptions;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    // 保存选项的内容，有则更新，无则添加
    public void saveVoteItem(String content, int sortOrder){
        // Looks up this option's item at the given sortOrder; if several rows match, only the
        // first is updated.
        List<VoteOptionItem> result = DataSupport.where("sortOrder=? AND voteOptionId=?", String.valueOf(sortOrder)
                , String.valueOf(getBaseObjId())).find(VoteOptionItem.class);

        if (result != null && result.size() > 0){
            VoteOptionItem item = result.get(0);
            item.setContent(content);
            item.save();
        }else{
            VoteOptionItem item = new VoteOptionItem();
            item.setContent(content);
            item.setSortOrder(sortOrder);
            item.setVoteOptionId(getBaseObjId());
            item.save();
        }

        Logger.info("save-content-" + content);
    }

    public void delVoteItem(int sortOrder){
        DataSupport.deleteAll(VoteOptionItem.class, "sortOrder=? AND voteOptionId=?", String.valueOf(sortOrder),
                String.valueOf(getBaseObjId()));
    }

    /**
     * Adds stepLength to every item whose sortOrder is strictly above startOrder, saving each item
     * separately. For example, with items 0,1,2,3, after delVoteItem(1) a call to
     * updateSortOrderStart(1, -1) turns 2 and 3 into 1 and 2.
     */
    public void updateSortOrderStart(int startOrder, int stepLength){
        List<VoteOptionItem> items = DataSupport.where("sortOrder>? AND voteOptionId=?", String.valueOf(startOrder),
                String.valueOf(getBaseObjId())).find(VoteOptionItem.class);
        for (VoteOptionItem item : items){
            item.setSortOrder(item.getSortOrder() + stepLength);
            item.save();
        }
    }

    /**
     * This override and isSaved below exist only to carry serialize=false, so fastjson does not
     * emit the row id or the saved flag as JSON properties.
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

    @Override
    public synchronized int delete() {
        // The item rows are deleted first, keyed on this row's id, and then the option row itself;
        // the returned count comes from super.delete alone.
        DataSupport.deleteAll(VoteOptionItem.class, "voteOptionId=?", String.valueOf(getBaseObjId()));
        return super.delete();
    }
}
