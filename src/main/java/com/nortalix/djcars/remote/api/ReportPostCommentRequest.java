/*
 * Builds the request for reporting a comment under a post. The nested holder carries the post bar
 * id, the post id, the comment id and an int report reason. Each value is set through
 * getTypedParam().
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 举报回复
 */
public class ReportPostCommentRequest extends ApiRequest
{

    public static final String API_PATH = "/api/post.reportPostComment";

    @Override
    public LoginParamSource getParam()
    {
        return getTypedParam();
    }

    public ReportPostCommentRequest()
    {
        super(new ReportPostCommentParam());
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return ReportPostCommentRequest.class.getSimpleName();
    }

    public ReportPostCommentParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // ReportPostCommentParam.
        return (ReportPostCommentParam) param;
    }

    public static class ReportPostCommentParam extends LoginParams
    {
        /**
         * The bar id and reason are ints while the post and comment ids are longs; every field
         * defaults to 0 until set.
         */
        int postBarId;
        long postId;
        long commentId;
        /**
         * No codes are defined here, so the caller must supply a reason value the endpoint
         * accepts.
         */
        int reportReason;


        public int getPostBarId()
        {
            return postBarId;
        }

        public void setPostBarId(int postBarId)
        {
            this.postBarId = postBarId;
        }

        public long getPostId()
        {
            return postId;
        }

        public void setPostId(long postId)
        {
            this.postId = postId;
        }

        public int getReportReason()
        {
            return reportReason;
        }

        public void setReportReason(int reportReason)
        {
            this.reportReason = reportReason;
        }

        public long getCommentId()
        {
            return commentId;
        }

        public void setCommentId(long commentId)
        {
            this.commentId = commentId;
        }
    }

}
