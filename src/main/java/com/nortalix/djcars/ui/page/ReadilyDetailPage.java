package com.nortalix.djcars.ui.page;

import com.nortalix.djcars.R;

/**
 * 随手拍详情页: a quick post shown like a post (same extras as PostDetailPage), whose replies are
 * published as type 4.
 */
public class ReadilyDetailPage extends PostDetailPage {

    @Override
    protected String getPageName() {
        return "readily_detail";
    }

    @Override
    protected int getReplyType() {
        return 4;
    }

    @Override
    protected void startReply() {
        sendCommentReply(forumId, postId, 0L, getResString(R.string.post_author));
    }
}
