/*
 * Builds the request for reporting another user, carrying that user's id and an int report reason.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 举报当前用户
 */
public class ReportUserRequest extends ApiRequest
{

    public static final String API_PATH = "/api/user.reportUser";

    @Override
    public LoginParamSource getParam()
    {
        return getTypedParam();
    }

    public ReportUserRequest()
    {
        super(new ReportUserParam());
    }

    public ReportUserParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // ReportUserParam.
        return (ReportUserParam) param;
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return ReportUserRequest.class.getSimpleName();
    }

    public static class ReportUserParam extends LoginParams
    {

        /**
         * Both fields are package-private and default to 0 until set.
         */
        long ouid; // 对方用户id
        int reportReason;


        public long getOuid()
        {
            return ouid;
        }

        public void setOuid(long ouid)
        {
            this.ouid = ouid;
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
