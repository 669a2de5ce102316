/*
 * Sends a content string to "/api/alioss.signContent" and types the reply as SignResult. The
 * params implement LoginParamSource directly, so only content is carried, with no LoginParams
 * fields. getRequest casts the inherited param field back so content can be set, and getParam
 * returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.SignResult;

public class SignContentApi extends ApiRequest<SignResult> {

    public SignContentApi() {
        super(new SignContentParams());
    }

    public SignContentParams getRequest() {
        return (SignContentParams) param;
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return SignContentApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/alioss.signContent";

    /**
     * content is null until set and is not checked here.
     */
    public static class SignContentParams implements LoginParamSource{

        /**
         * 需要签名的内容
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
