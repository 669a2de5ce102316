/*
 * Builds the request that pins or unpins a post. The post bar id, post id and highlight flag are
 * set on the nested holder obtained from getTypedParam(). getParam() exposes that same holder
 * through the LoginParamSource type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 点评置顶
 */
public class HighlightPostRequest extends ApiRequest
{

    public static final String API_PATH = "/api/post.highlight";

    @Override
    public LoginParamSource getParam()
    {
        return getTypedParam();
    }

    public HighlightPostRequest()
    {
        super(new HighlightPostParam());
    }

    public HighlightPostParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // HighlightPostParam.
        return (HighlightPostParam) param;
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return HighlightPostRequest.class.getSimpleName();
    }

    public static class HighlightPostParam extends LoginParams
    {
        /**
         * The bar id is an int while the post id is a long, so each value must fit its own width.
         */
        private int postBarId;
        private long postId;
        /**
         * This is a plain int, so any value is stored; nothing here limits it to the two states.
         */
        private int highlight;// 1为置顶/0 为取消置顶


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

        public int getHighlight()
        {
            return highlight;
        }

        public void setHighlight(int highlight)
        {
            this.highlight = highlight;
        }
    }

}
