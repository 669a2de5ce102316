/*
 * Fetches a Post2 from post.getPostInfo for the post named by a postBarId and a postId, both set
 * through getPostInfoParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.Post2;

public class PostInfoRequest extends ApiRequest<Post2> {

    public static final String API_PATH = "/api/post.getPostInfo";

    public PostInfoRequest() {
        super(new PostInfoParam());
    }

    /**
     * Mixes an int bar id with a long post id; both default to 0 until set.
     */
    public static class PostInfoParam extends LoginParams {
        int postBarId;
        long postId;

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getPostInfoParam();
    }

    public PostInfoParam getPostInfoParam(){
        // Casts the inherited param field; a ClassCastException follows if it holds another type.
        return (PostInfoParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PostInfoRequest.class.getSimpleName();
    }

}
