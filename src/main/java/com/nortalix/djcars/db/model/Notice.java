/*
 * Holds one notice record: message fields such as type, title, content and a package download URL,
 * together with per-category counters of new and cleared items and details of an activity, a room
 * host and a question. Through LitePal's DataSupport it is saved to the local database, except the
 * fields marked @Column(ignore = true), which exist only in memory and in parcels. It also moves
 * between Android components as a Parcelable, so writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. haveUnreadNews combines six of the counters with the
 * chat helper's unread conversation count to decide whether anything is unread.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortalix.djcars.util.easeui.EaseChatHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Notice extends DataSupport implements Parcelable {
    /**
     * Rebuilds a Notice by reading values in exactly the sequence writeToParcel wrote them. A
     * Parcel carries no field names, so a read that is skipped or moved shifts every later value;
     * for example, swapping the reads of contentId and shardId would silently exchange their
     * values.
     */
    protected Notice(Parcel in) {
        noticeType = in.readInt();
        customType = in.readInt();
        // needPop is a boxed Integer, so it is read with readValue to pair with writeValue, which
        // lets a null needPop survive the round trip instead of failing on unboxing.
        needPop = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        pkgDownUrl = in.readString();
        contentId = in.readLong();
        shardId = in.readLong();
        myNewsCount = in.readInt();
        newCommentCount = in.readInt();
        newSystemCount = in.readInt();
        newPraiseCount = in.readInt();
        newAtCount = in.readInt();
        newAnswerCount = in.readInt();
        newQuestionCount = in.readInt();
        newFansCount = in.readInt();
        newFriendsCount = in.readInt();
        newCircleCount = in.readInt();
        newBillCount = in.readInt();
        // createStringArrayList pairs with writeStringList; a null list written there comes back
        // as null, not as an empty list.
        newNoticeAvatars = in.createStringArrayList();
        activityId = in.readInt();
        activityTitle = in.readString();
        activityCount = in.readInt();
        roomId = in.readString();
        hostId = in.readLong();
        hostName = in.readString();
        hostAvatar = in.readString();
        questionType = in.readInt();
        qaId = in.readLong();
        answererId = in.readLong();
        topicName = in.readString();
        clearCommentCount = in.readInt();
        clearPraiseCount = in.readInt();
        clearSystemCount = in.readInt();
        clearAtCount = in.readInt();
        clearAnswerCount = in.readInt();
        clearFansCount = in.readInt();
        newFollowCount = in.readInt();
        newRewardCount = in.readInt();
        newInviteCount = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeType);
        dest.writeInt(customType);
        dest.writeValue(needPop);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(pkgDownUrl);
        dest.writeLong(contentId);
        dest.writeLong(shardId);
        dest.writeInt(myNewsCount);
        dest.writeInt(newCommentCount);
        dest.writeInt(newSystemCount);
        dest.writeInt(newPraiseCount);
        dest.writeInt(newAtCount);
        dest.writeInt(newAnswerCount);
        dest.writeInt(newQuestionCount);
        dest.writeInt(newFansCount);
        dest.writeInt(newFriendsCount);
        dest.writeInt(newCircleCount);
        dest.writeInt(newBillCount);
        dest.writeStringList(newNoticeAvatars);
        dest.writeInt(activityId);
        dest.writeString(activityTitle);
        dest.writeInt(activityCount);
        dest.writeString(roomId);
        dest.writeLong(hostId);
        dest.writeString(hostName);
        dest.writeString(hostAvatar);
        dest.writeInt(questionType);
        dest.writeLong(qaId);
        dest.writeLong(answererId);
        dest.writeString(topicName);
        dest.writeInt(clearCommentCount);
        dest.writeInt(clearPraiseCount);
        dest.writeInt(clearSystemCount);
        dest.writeInt(clearAtCount);
        dest.writeInt(clearAnswerCount);
        dest.writeInt(clearFansCount);
        dest.writeInt(newFollowCount);
        dest.writeInt(newRewardCount);
        dest.writeInt(newInviteCount);
    }

    public int getNewRewardCount() {
        return newRewardCount;
    }

    public void setNewRewardCount(int newRewardCount) {
        this.newRewardCount = newRewardCount;
    }

    public int getNewInviteCount() {
        return newInviteCount;
    }

    public void setNewInviteCount(int newInviteCount) {
        this.newInviteCount = newInviteCount;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * Android looks up this static field to rebuild Notice objects from a parcel; createFromParcel
     * delegates to the protected Parcel constructor and newArray only allocates an empty array.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    /**
     * Returns the same CREATOR instance, giving bean-style access to it.
     */
    public static Creator<Notice> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves every counter at its -1 start value, the avatar list empty and all other fields at 0
     * or null.
     */
    public Notice(){

    }

    public int getNewBillCount() {
        return newBillCount;
    }

    public void setNewBillCount(int newBillCount) {
        this.newBillCount = newBillCount;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public long getQaId() {
        return qaId;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public long getAnswererId() {
        return answererId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }

    public int getNewFollowCount() {
        return newFollowCount;
    }

    public void setNewFollowCount(int newFollowCount) {
        this.newFollowCount = newFollowCount;
    }

    public int getClearCommentCount() {
        return clearCommentCount;
    }

    public void setClearCommentCount(int clearCommentCount) {
        this.clearCommentCount = clearCommentCount;
    }

    public int getClearPraiseCount() {
        return clearPraiseCount;
    }

    public void setClearPraiseCount(int clearPraiseCount) {
        this.clearPraiseCount = clearPraiseCount;
    }

    public int getClearSystemCount() {
        return clearSystemCount;
    }

    public void setClearSystemCount(int clearSystemCount) {
        this.clearSystemCount = clearSystemCount;
    }

    public int getClearAtCount() {
        return clearAtCount;
    }

    public void setClearAtCount(int clearAtCount) {
        this.clearAtCount = clearAtCount;
    }

    public int getClearAnswerCount() {
        return clearAnswerCount;
    }

    public void setClearAnswerCount(int clearAnswerCount) {
        this.clearAnswerCount = clearAnswerCount;
    }

    public int getClearFansCount() {
        return clearFansCount;
    }

    public void setClearFansCount(int clearFansCount) {
        this.clearFansCount = clearFansCount;
    }

    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public int getNewFriendsCount() {
        return newFriendsCount;
    }

    public void setNewFriendsCount(int newFriendsCount) {
        this.newFriendsCount = newFriendsCount;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public int getNewQuestionCount() {
        return newQuestionCount;
    }

    public void setNewQuestionCount(int newQuestionCount) {
        this.newQuestionCount = newQuestionCount;
    }

    public int getNewAnswerCount() {
        return newAnswerCount;
    }

    public void setNewAnswerCount(int newAnswerCount) {
        this.newAnswerCount = newAnswerCount;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar = hostAvatar;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public Integer getNeedPop() {
        return needPop;
    }

    public void setNeedPop(Integer needPop) {
        this.needPop = needPop;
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

    public String getPkgDownUrl() {
        return pkgDownUrl;
    }

    public void setPkgDownUrl(String pkgDownUrl) {
        this.pkgDownUrl = pkgDownUrl;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getShardId() {
        return shardId;
    }

    public void setShardId(long shardId) {
        this.shardId = shardId;
    }

    public int getMyNewsCount() {
        return myNewsCount;
    }

    public void setMyNewsCount(int myNewsCount) {
        this.myNewsCount = myNewsCount;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public int getNewSystemCount() {
        return newSystemCount;
    }

    public void setNewSystemCount(int newSystemCount) {
        this.newSystemCount = newSystemCount;
    }

    public int getNewPraiseCount() {
        return newPraiseCount;
    }

    public void setNewPraiseCount(int newPraiseCount) {
        this.newPraiseCount = newPraiseCount;
    }

    public int getNewAtCount() {
        return newAtCount;
    }

    public void setNewAtCount(int newAtCount) {
        this.newAtCount = newAtCount;
    }

    public List<String> getNewNoticeAvatars() {
        return newNoticeAvatars;
    }

    public void setNewNoticeAvatars(List<String> newNoticeAvatars) {
        this.newNoticeAvatars = newNoticeAvatars;
    }

    public int getNewCircleCount() {
        return newCircleCount;
    }

    public void setNewCircleCount(int newCircleCount) {
        this.newCircleCount = newCircleCount;
    }

    /**
     * Returns true when any of six counters (system, comment, praise, at, answer, question) is
     * above zero, or the chat helper reports an unread conversation. The -1 start value fails
     * every > 0 test, so an unset counter never counts as unread. Example: newCommentCount 2 with
     * the others at -1 gives true without calling the chat helper, because || stops at the first
     * true. If all six are 0 or -1, the result depends only on getUnreadConversationCount().
     */
    public boolean haveUnreadNews() {
        return newSystemCount > 0 || newCommentCount > 0 || newPraiseCount > 0 || newAtCount > 0 || newAnswerCount > 0 || newQuestionCount > 0 || EaseChatHelper.getUnreadConversationCount() > 0;
    }

    public long getIdInDatabase(){
        // Exposes the id LitePal keeps for this object's row, so callers can find or update the
        // same stored record.
        return getBaseObjId();
    }

    /**
     * The new-item counters are stored columns that all start at -1, so a notice that was never
     * filled in can be told apart from one that reported a real 0. The -1 also stays below the > 0
     * tests in haveUnreadNews.
     */
    private int myNewsCount = -1;

    private int newCommentCount = -1;

    private int newSystemCount = -1;

    private int newPraiseCount = -1;

    private int newAtCount = -1;

    private int newAnswerCount = -1;

    private int newQuestionCount = -1;

    private int newFansCount = -1;

    private int newFriendsCount = -1;

    private int newCircleCount = -1;

    private int newBillCount = -1;

    private int newFollowCount = -1;

    private int newRewardCount = -1;

    private int newInviteCount = -1;

    /**
     * Ignored by LitePal, so the avatar list is never written to the table; it only exists in
     * memory and in parcels, starting as an empty list.
     */
    @Column(ignore = true)
    private List<String> newNoticeAvatars = new ArrayList<>();

    /**
     * activityId and activityCount start at -1 while activityTitle starts null. These three and
     * the room and host fields below are stored columns.
     */
    private int activityId = -1;

    private String activityTitle;

    private int activityCount = -1;

    private String roomId;

    private long hostId;

    private String hostName;

    private String hostAvatar;

    @Column(ignore = true)
    private int questionType;

    @Column(ignore = true)
    private long qaId;

    @Column(ignore = true)
    private long answererId;

    @Column(ignore = true)
    private String topicName;

    /**
     * The clear counters are stored and parcelled like the new counters and also start at -1, but
     * haveUnreadNews does not read them.
     */
    private int clearCommentCount = -1;

    private int clearPraiseCount = -1;

    private int clearSystemCount = -1;

    private int clearAtCount = -1;

    private int clearAnswerCount = -1;

    private int clearFansCount = -1;

    /**
     * The message fields from noticeType through contentId are all ignored by LitePal, so they
     * hold values only on notices built in code or read from a parcel.
     */
    @Column(ignore = true)
    private int noticeType;

    @Column(ignore = true)
    private int customType;

    @Column(ignore = true)
    private Integer needPop;

    @Column(ignore = true)
    private String title;

    @Column(ignore = true)
    private String content;

    @Column(ignore = true)
    private String pkgDownUrl;

    @Column(ignore = true)
    private long contentId;

    /**
     * Unlike contentId just above, shardId has no ignore annotation, so it is a stored column.
     */
    private long shardId;

    @Override
    public String toString() {
        // String concatenation turns a null title, content or other reference into the text null,
        // so this never throws on unset fields.
        return "Notice{" +
                "noticeType=" + noticeType +
                ", customType=" + customType +
                ", needPop=" + needPop +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pkgDownUrl='" + pkgDownUrl + '\'' +
                ", contentId=" + contentId +
                ", shardId=" + shardId +
                ", myNewsCount=" + myNewsCount +
                ", newCommentCount=" + newCommentCount +
                ", newSystemCount=" + newSystemCount +
                ", newPraiseCount=" + newPraiseCount +
                ", newAtCount=" + newAtCount +
                ", newAnswerCount=" + newAnswerCount +
                ", newQuestionCount=" + newQuestionCount +
                ", newFansCount=" + newFansCount +
                ", newFriendsCount=" + newFriendsCount +
                ", newCircleCount=" + newCircleCount +
                ", newBillCount=" + newBillCount +
                ", newNoticeAvatars=" + newNoticeAvatars +
                ", activityId=" + activityId +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityCount=" + activityCount +
                ", roomId='" + roomId + '\'' +
                ", hostId=" + hostId +
                ", hostName='" + hostName + '\'' +
                ", hostAvatar='" + hostAvatar + '\'' +
                ", questionType=" + questionType +
                ", qaId=" + qaId +
                ", answererId=" + answererId +
                ", topicName=" + topicName +
                ", clearCommentCount=" + clearCommentCount +
                ", clearPraiseCount=" + clearPraiseCount +
                ", clearSystemCount=" + clearSystemCount +
                ", clearAtCount=" + clearAtCount +
                ", clearAnswerCount=" + clearAnswerCount +
                ", clearFansCount=" + clearFansCount +
                '}';
    }

}
