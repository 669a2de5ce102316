/*
 * Builds the "/api/cheWen.answerNew" request, whose answer body is a list of PostContent plus
 * optional mentioned users and an anonymous flag, all held in an AnswerNewParam created by the
 * constructor. It extends ApiRequest with AnswerResultPojo as its type argument. getParam and
 * getAnswerNewParam both cast the inherited param field back to AnswerNewParam, so callers fill in
 * fields through either view.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AnswerResultPojo;

import java.util.ArrayList;
import java.util.List;

public class AnswerNewRequest extends ApiRequest<AnswerResultPojo> {

    public static final String API_PATH = "/api/cheWen.answerNew";

    public AnswerNewRequest() {
        super(new AnswerNewParam());
    }

    public static class AnswerNewParam extends LoginParams {

        /**
         * Id of the content being answered; a primitive long, so it reads 0 while unset.
         */
        private long contentId;
        private int type;
        private int answerType;// 回答类型
        private List<PostContent> contentList;
        /**
         * Mentioned user ids and names are kept as two separate lists; nothing here keeps their
         * sizes or order in step, so code that pairs them by index must ensure that itself.
         */
        private ArrayList<Long> atUserIds;
        private ArrayList<String> atUserNames;
        private int anonymous; // 匿名回答

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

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
            return contentList;
        }

        public void setContentList(List<PostContent> contentList) {
            this.contentList = contentList;
        }

        public ArrayList<Long> getAtUserIds() {
            return atUserIds;
        }

        /**
         * Unlike the other setters it returns this, so calls can be chained, e.g.
         * param.setAtUserIds(ids).setAnonymous(1).
         */
        public AnswerNewParam setAtUserIds(ArrayList<Long> atUserIds) {
            this.atUserIds = atUserIds;
            return this;
        }

        public ArrayList<String> getAtUserNames() {
            return atUserNames;
        }

        public void setAtUserNames(ArrayList<String> atUserNames) {
            this.atUserNames = atUserNames;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AnswerNewRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getAnswerNewParam();
    }

    public AnswerNewParam getAnswerNewParam() {
        return (AnswerNewParam) param;
    }

}
