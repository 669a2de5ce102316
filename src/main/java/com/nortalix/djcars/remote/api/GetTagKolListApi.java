/*
 * Lists KolUser entries for a tag from "/api/cheWen.getTagKolList" in PagedList form. It follows
 * the same path as the keyword search. A GetTagKolListParams is made in the constructor, filled
 * through getRequest and returned by getParam. The static TypeReference from getSubPojoType
 * carries the full generic reply type past erasure.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.remote.pojo.PagedList;

public class GetTagKolListApi extends PagedApiRequest<PagedList<KolUser>> {
    public GetTagKolListApi() {
        super(new GetTagKolListParams());
    }

    public GetTagKolListParams getRequest() {
        return (GetTagKolListParams) param;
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
        return GetTagKolListApi.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return resultType;
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<KolUser>> resultType = new TypeReference<PagedList<KolUser>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getTagKolList";

    /**
     * Carries a tag ID and a free-text content string. content stays null and tagId stays 0 until
     * set, and neither is validated here.
     */
    public static class GetTagKolListParams extends LoginParams {

        private String content;

        /**
         * Tag Id
         */
        private long tagId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }
    }

}
