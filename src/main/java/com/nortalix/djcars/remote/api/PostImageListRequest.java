/*
 * Fetches an ImageListResult from post.getPostImageList for a post, given its bar id, post id and
 * a comment id. Callers fill the param object made in the constructor through
 * getPostImageListParam. getParam returns that same object to the base class.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ImageListResult;

public class PostImageListRequest extends ApiRequest<ImageListResult> {

    public static final String API_PATH = "/api/post.getPostImageList";

    public PostImageListRequest() {
        super(new PostImageListParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    /**
     * Carries the same bar and post ids as PostInfoParam, plus commentId.
     */
    public static class PostImageListParam extends LoginParams {
        int postBarId;
        long postId;
        /**
         * Left at 0 when not set; this class applies no default of its own to any of the three
         * ids.
         */
        long commentId;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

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
        return getPostImageListParam();
    }

    public PostImageListParam getPostImageListParam(){
        // Casts the inherited param field to PostImageListParam.
        return (PostImageListParam) param;
    }

    @Override
    protected String getTag() {
        return PostImageListRequest.class.getSimpleName();
    }

}
