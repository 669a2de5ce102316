/*
 * Holds an existing answer for editing: an int anonymous flag, the mentioned users, and the body.
 * The body is a list of PostContent blocks from the db model rather than AnswerContent.
 */
package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.db.model.PostContent;
import java.util.List;

/**
 * 回答详情（用于修改回答）：匿名标记、@用户和内容块
 */
public class AnswerInfoPojo {

    private int anonymous;
    /**
     * atUserIds and atUserNames are separate lists, and nothing here keeps them the same length,
     * so code that pairs them by index has to check both sizes.
     */
    private List<Long> atUserIds;
    private List<String> atUserNames;
    private List<PostContent> contentList;

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public List<Long> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<Long> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public List<String> getAtUserNames() {
        return atUserNames;
    }

    public void setAtUserNames(List<String> atUserNames) {
        this.atUserNames = atUserNames;
    }

    public List<PostContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<PostContent> contentList) {
        this.contentList = contentList;
    }
}
