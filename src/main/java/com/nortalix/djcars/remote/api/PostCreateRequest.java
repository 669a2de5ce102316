/*
 * Builds the post-creation request. The constructor hands a PostCreateParam to ApiRequest, callers
 * fill it through typedParam() with chained setters, and getParam() returns the same object.
 * getApiUrl() is overridden to build the URL from API_PATH through
 * UriRegistry.buildPublishPostUrl, and its JSONField annotation keeps that URL out of fastjson
 * output. The response type argument is Object, so no specific result class is bound.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.db.model.ActivitySign;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.StarOption;

import java.util.ArrayList;
import java.util.List;

public class PostCreateRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/post.create";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public PostCreateRequest() {
        super(new PostCreateParam());
    }

    /**
     * Casts the inherited param field, which succeeds because the constructor stored a
     * PostCreateParam there.
     */
    public PostCreateParam typedParam() {
        return (PostCreateParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PostCreateRequest.class.getSimpleName();
    }

    @JSONField(serialize = false) // not serialized with the request
    @Override
    public String getApiUrl() {
        // Passes the relative path from getApiPath(), so changing API_PATH also changes the
        // publish URL. The full URL is whatever buildPublishPostUrl makes of that path.
        return UriRegistry.buildPublishPostUrl(getApiPath());
    }

    /**
     * Most setters return this so calls can be chained, as in
     * typedParam().setTitle(t).setContentList(c). setStarOptions and setLabelId return void and so
     * end a chain.
     */
    @SuppressWarnings("unused")
    public static class PostCreateParam extends LoginParams {
        String title;
        /**
         * Collection fields hold the caller's list itself: setters store the reference and getters
         * return it, so editing the list after setting it changes this param. All of them start
         * null.
         */
        List<PostContent> contentList;
        ArrayList<String> atUserNames;
        ArrayList<Long> atUserIds;
        /**
         * labelIds, labelNames and labelOptions are separate lists, and nothing here checks that
         * their lengths match.
         */
        ArrayList<Integer> labelIds;
        ArrayList<String> labelNames;
        ArrayList<Integer> labelOptions;
        ArrayList<StarOption> starOptions;
        /**
         * Private fields are reached only through their getters and setters, while the
         * package-private ones are also visible to other classes in this package.
         */
        private ActivitySign activitySign;
        private List<Long> postIds;
        private List<Integer> postBarIds;
        private int typeId;
        /**
         * The field has the same name as its type. In expressions, such as the return in
         * getVoteOption, the name means this field; in type positions, such as the setter's
         * parameter, it means the class.
         */
        private VoteOption VoteOption;
        int postBarId;
        /**
         * isSyncAllCircle, isOnlyCircle and isMemberCanReply are ints rather than booleans and
         * default to 0. The code here assigns no meaning to any particular value.
         */
        private int isSyncAllCircle;
        /**
         * A raw List, so element types are not checked at compile time.
         */
        private List circleIds;
        private long circleId;
        private int isOnlyCircle;
        private int isMemberCanReply;
        long coverImageId;
        long topicId;
        String topicName;
        /**
         * This is the only field with a non-zero default: a param never given setModeId carries
         * modeId 1, while every other numeric field starts at 0.
         */
        int modeId = 1;
        /**
         * labelId sits beside the labelIds list, but the two are set independently and nothing
         * here keeps them consistent.
         */
        int labelId;

        public String getTopicName() {
            return topicName;
        }

        public PostCreateParam setTopicName(String topicName) {
            this.topicName = topicName;
            return this;
        }

        public long getTopicId() {
            return topicId;
        }

        public PostCreateParam setTopicId(long topicId) {
            this.topicId = topicId;
            return this;
        }

        public ArrayList<Integer> getLabelOptions() {
            return labelOptions;
        }

        public PostCreateParam setLabelOptions(ArrayList<Integer> labelOptions) {
            this.labelOptions = labelOptions;
            return this;
        }

        public ArrayList<Long> getAtUserIds() {
            return atUserIds;
        }

        public PostCreateParam setAtUserIds(ArrayList<Long> atUserIds) {
            this.atUserIds = atUserIds;
            return this;
        }

        public ArrayList<String> getAtUserNames() {
            return atUserNames;
        }

        public PostCreateParam setAtUserNames(ArrayList<String> atUserNames) {
            this.atUserNames = atUserNames;
            return this;
        }

        public List<PostContent> getContentList() {
            return contentList;
        }

        /**
         * Stores the list as given, and a null argument is accepted and kept.
         */
        public PostCreateParam setContentList(List<PostContent> contentList) {
            this.contentList = contentList;
            return this;
        }

        public long getCoverImageId() {
            return coverImageId;
        }

        public PostCreateParam setCoverImageId(long coverImageId) {
            this.coverImageId = coverImageId;
            return this;
        }

        public int getPostBarId() {
            return postBarId;
        }

        public PostCreateParam setPostBarId(int postBarId) {
            this.postBarId = postBarId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public PostCreateParam setTitle(String title) {
            this.title = title;
            return this;
        }

        public ArrayList<Integer> getLabelIds() {
            return labelIds;
        }

        public PostCreateParam setLabelIds(ArrayList<Integer> labelIds) {
            this.labelIds = labelIds;
            return this;
        }

        public ArrayList<String> getLabelNames() {
            return labelNames;
        }

        public PostCreateParam setLabelNames(ArrayList<String> labelNames) {
            this.labelNames = labelNames;
            return this;
        }

        public int getModeId() {
            return modeId;
        }

        public PostCreateParam setModeId(int modeId) {
            // Overrides the default of 1.
            this.modeId = modeId;
            return this;
        }

        public int getIsSyncAllCircle() {
            return isSyncAllCircle;
        }

        public PostCreateParam setIsSyncAllCircle(int isSyncAllCircle) {
            this.isSyncAllCircle = isSyncAllCircle;
            return this;
        }

        public List getCircleIds() {
            return circleIds;
        }

        public PostCreateParam setCircleIds(List circleIds) {
            this.circleIds = circleIds;
            return this;
        }

        public int getIsOnlyCircle() {
            return isOnlyCircle;
        }

        public PostCreateParam setIsOnlyCircle(int isOnlyCircle) {
            this.isOnlyCircle = isOnlyCircle;
            return this;
        }

        public int getIsMemberCanReply() {
            return isMemberCanReply;
        }

        public PostCreateParam setIsMemberCanReply(int isMemberCanReply) {
            this.isMemberCanReply = isMemberCanReply;
            return this;
        }

        public long getCircleId() {
            return circleId;
        }

        public PostCreateParam setCircleId(long circleId) {
            this.circleId = circleId;
            return this;
        }

        public VoteOption getVoteOption() {
            return VoteOption;
        }

        public PostCreateParam setVoteOption(VoteOption voteOption) {
            // Assigns without this. because the parameter name differs in case from the field.
            VoteOption = voteOption;
            return this;
        }

        public ActivitySign getActivitySign() {
            return activitySign;
        }

        public PostCreateParam setActivitySign(ActivitySign activitySign) {
            this.activitySign = activitySign;
            return this;
        }

        public int getTypeId() {
            return typeId;
        }

        public PostCreateParam setTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public List<Long> getPostIds() {
            return postIds;
        }

        public PostCreateParam setPostIds(List<Long> postIds) {
            this.postIds = postIds;
            return this;
        }

        public List<Integer> getPostBarIds() {
            return postBarIds;
        }

        public PostCreateParam setPostBarIds(List<Integer> postBarIds) {
            this.postBarIds = postBarIds;
            return this;
        }

        public ArrayList<StarOption> getStarOptions() {
            return starOptions;
        }

        public void setStarOptions(ArrayList<StarOption> starOptions) {
            this.starOptions = starOptions;
        }

        public int getLabelId() {
            return labelId;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }
    }
}
