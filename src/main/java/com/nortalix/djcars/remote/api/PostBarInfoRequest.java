/*
 * Fetches one PostBarInfoPojo from bar.getPostBarInfo for the postBarId set on PostBarInfoParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PostBarInfoPojo;

public class PostBarInfoRequest extends ApiRequest<PostBarInfoPojo> {

    public static final String API_PATH = "/api/bar.getPostBarInfo";

    public PostBarInfoRequest() {
        super(new PostBarInfoParam());
    }

    public static class PostBarInfoParam extends LoginParams {

        /**
         * Held as an int, unlike the long post and circle ids in these requests; it defaults to 0.
         */
        int postBarId;

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public PostBarInfoParam getTypedParam(){
        // Casts the inherited param field; the base class reaches it through getParam.
        return (PostBarInfoParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PostBarInfoRequest.class.getSimpleName();
    }

}
