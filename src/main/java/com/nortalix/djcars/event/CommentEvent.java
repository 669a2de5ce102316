package com.nortalix.djcars.event;

/**
 * Posted when publishing a comment or reply changed state (status and action: 1 publishing,
 * 2 failed, 3 published). source is the class name of the poster; handled is set by the first
 * page that answered it.
 */
public class CommentEvent {

    public int forumId;
    public long postId;
    public long commentId;
    /**
     * For a question's comment: the answer (qaId) it belongs to.
     */
    public long replyId;
    public long questionerId;
    public int status;
    public int action;
    public String source;
    public int postType;
    public boolean handled;

    public CommentEvent(int forumId, long postId, long commentId, int status, String source, int postType) {
        this.forumId = forumId;
        this.postId = postId;
        this.commentId = commentId;
        this.status = status;
        this.action = status;
        this.source = source;
        this.postType = postType;
    }

    /**
     * A comment on the answer qaId of the question questionId.
     */
    public CommentEvent(long questionId, long questionerId, long qaId, long commentId, int status,
                        String source, int postType) {
        this.postId = questionId;
        this.questionerId = questionerId;
        this.replyId = qaId;
        this.commentId = commentId;
        this.status = status;
        this.action = status;
        this.source = source;
        this.postType = postType;
    }
}
