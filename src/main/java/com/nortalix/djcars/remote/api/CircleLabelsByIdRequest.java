/*
 * Requests a page of TagPojo labels for one circle from circle.getCircleLabels. Callers set
 * circleId through typedParam, and getParam returns the same object to the base class.
 * getSubPojoType supplies the generic type for decoding the PagedList reply.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;

public class CircleLabelsByIdRequest extends PagedApiRequest<PagedList<TagPojo>> {

    public static final String API_PATH = "/api/circle.getCircleLabels";

    /**
     * The anonymous subclass keeps PagedList<TagPojo> as a runtime type, which plain
     * PagedList.class could not express, so fastjson builds TagPojo elements.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<TagPojo>>(){};

    public CircleLabelsByIdRequest() {
        super(new CircleLabelsByIdParam());
    }

    public static class CircleLabelsByIdParam extends LoginParams {
        /**
         * Stays 0 until setCircleId is called.
         */
        private long circleId;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleLabelsByIdParam typedParam(){
        // Casts the inherited param field to CircleLabelsByIdParam.
        return (CircleLabelsByIdParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleLabelsByIdRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

}
