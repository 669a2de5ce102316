/*
 * Requests a page of TagPojo labels from circle.getLabels, narrowed by a name string rather than a
 * circle id. It shares its result type with CircleLabelsByIdRequest but has its own param type and
 * endpoint. Callers fill getLabelsParam, and getSubPojoType gives the parser the generic page
 * type.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;

public class CircleLabelsRequest extends PagedApiRequest<PagedList<TagPojo>> {

    public static final String API_PATH = "/api/circle.getLabels";

    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<TagPojo>>(){};

    public CircleLabelsRequest() {
        super(new CircleLabelsParam());
    }

    public static class CircleLabelsParam extends LoginParams {
        /**
         * Null until setName is called; nothing here trims or checks it.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    @Override
    public LoginParamSource getParam() {
        return getLabelsParam();
    }

    public CircleLabelsParam getLabelsParam(){
        // Casts the inherited param field to CircleLabelsParam.
        return (CircleLabelsParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleLabelsRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }


}
