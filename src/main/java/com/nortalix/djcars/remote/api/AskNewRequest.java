/*
 * Builds the "/api/cheWen.askNew" request for posting a question, typed to return an
 * OrderInfoPojo. The constructor creates an AskNewParam carrying the chosen answerer, question
 * kind, price, text and optional structured content, an anonymity flag and label ids. getParam,
 * getAskNewParam, getParams and getTypedParam all cast the same inherited param field to
 * AskNewParam, so any one of them can be used to set fields.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;

import java.util.List;

public class AskNewRequest extends ApiRequest<OrderInfoPojo> {

    public static final String API_PATH = "/api/cheWen.askNew";

    public AskNewRequest() {
        super(new AskNewParam());
    }

    public static class AskNewParam extends LoginParams {

        private long answererId; // 回答者ID
        private int qaType; // 问答类型
        /**
         * Price as a float, 0 while unset; a float keeps about seven significant digits, so
         * 12345.67 is already stored as 12345.669921875.
         */
        private float price; // 问答价格
        /**
         * Both a plain content string and a PostContent list are carried; nothing here requires
         * one or the other, and either may stay null.
         */
        private String content; // 问题内容
        private List<PostContent> contentList;
        private int type; // 问题类型
        private int anonymous; // 匿名提问
        /**
         * Raw List, so element types are not checked when it is set; whatever objects it holds are
         * carried as they are.
         */
        private List labelIds; // 标签值

        public List<PostContent> getContentList() {
            return contentList;
        }

        public void setContentList(List<PostContent> contentList) {
            this.contentList = contentList;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getQaType() {
            return qaType;
        }

        public void setQaType(int qaType) {
            this.qaType = qaType;
        }

        public long getAnswererId() {
            return answererId;
        }

        public void setAnswererId(long answererId) {
            this.answererId = answererId;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public List getLabelIds() {
            return labelIds;
        }

        public void setLabelIds(List labelIds) {
            this.labelIds = labelIds;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AskNewRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getAskNewParam();
    }

    public AskNewParam getAskNewParam() {
        return (AskNewParam) param;
    }

    /**
     * getParams and getTypedParam are further aliases of getAskNewParam and return that same
     * object.
     */
    public AskNewParam getParams() {
        return getAskNewParam();
    }

    public AskNewParam getTypedParam() {
        return getAskNewParam();
    }

}
