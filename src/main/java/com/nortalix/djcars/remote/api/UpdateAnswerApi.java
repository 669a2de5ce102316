/*
 * Request for the update-answer endpoint, whose reply decodes as AnswerResultPojo. The constructor
 * supplies an UpdateAnswerParams that callers fill through getParams. It takes the question and
 * answer ids, the answer type, the content as a list of PostContent, the names and ids of
 * mentioned users, and the type and anonymous ints.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AnswerResultPojo;

import java.util.ArrayList;
import java.util.List;

public class UpdateAnswerApi extends ApiRequest<AnswerResultPojo> {
    public static final String apiPath = "/api/cheWen.updateAnswer";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateAnswerApi() {
        super(new UpdateAnswerParams());
    }

    public UpdateAnswerParams getParams() {
        // The cast holds while param is still the UpdateAnswerParams passed to super.
        return (UpdateAnswerParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateAnswerApi.class.getSimpleName();
    }

    public static class UpdateAnswerParams extends LoginParams {
        /** 所属的问题id */
        private long questionId;
        /** 回答的id */
        private long qaId;
        /** 回答类型 */
        private int answerType;
        /** 发贴内容 */
        private List<PostContent> contentList;
        /**
         * Separate from answerType; both are plain ints, and no range is checked here.
         */
        private int type;
        /** 被@到的用户名称集合 */
        private ArrayList<String> atUserNames;
        /** 被@到的用户id集合 */
        private ArrayList<Long> atUserIds;
        /**
         * An int rather than a boolean; any value is stored, and it is 0 when unset.
         */
        private int anonymous;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public List<PostContent> getContentList() {
            // Returns the stored list itself, so any change made through it is seen by this params
            // object.
            return contentList;
        }

        public void setContentList(List<PostContent> contentList) {
            this.contentList = contentList;
        }

        public ArrayList<Long> getAtUserIds() {
            return atUserIds;
        }

        /**
         * The only setter in this class that returns this, so it can be chained; the others return
         * void.
         */
        public UpdateAnswerParams setAtUserIds(ArrayList<Long> atUserIds) {
            this.atUserIds = atUserIds;
            return this;
        }

        public ArrayList<String> getAtUserNames() {
            return atUserNames;
        }

        /**
         * Kept apart from atUserIds; nothing here checks that the two lists match in length or
         * order.
         */
        public void setAtUserNames(ArrayList<String> atUserNames) {
            this.atUserNames = atUserNames;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }
    }

}
