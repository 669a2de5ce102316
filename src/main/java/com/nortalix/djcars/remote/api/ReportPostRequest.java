/*
 * Builds the request for reporting a whole post. It carries the post bar id, the post id and an
 * int report reason. Unlike the comment-report request, it has no comment id.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 举报帖子
 */
public class ReportPostRequest extends ApiRequest
{

    public static final String API_PATH = "/api/post.reportPost";

    @Override
    public LoginParamSource getParam()
    {
        return getTypedParam();
    }

    public ReportPostRequest()
    {
        super(new ReportPostParam());
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return ReportPostRequest.class.getSimpleName();
    }

    public ReportPostParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (ReportPostParam) param;
    }

    public static class ReportPostParam extends LoginParams
    {
        /**
         * All three values default to 0 until set; the bar id and reason are ints and the post id
         * is a long.
         */
        int postBarId;
        long postId;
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
    }

}
