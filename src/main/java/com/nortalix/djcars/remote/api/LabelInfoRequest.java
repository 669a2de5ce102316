/*
 * Fetches one Label from label.getLabelInfo, identified by the labelId set on LabelInfoParam
 * through getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.Label;

public class LabelInfoRequest extends ApiRequest<Label> {

    public static final String API_PATH = "/api/label.getLabelInfo";

    public LabelInfoRequest() {
        super(new LabelInfoParam());
    }

    public static class LabelInfoParam extends LoginParams {

        /**
         * Stays 0 until setLabelId is called.
         */
        long labelId;

        public long getLabelId() {
            return labelId;
        }

        public void setLabelId(long labelId) {
            this.labelId = labelId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public LabelInfoParam getTypedParam(){
        // Casts the inherited param field; the base class reaches the same object through
        // getParam.
        return (LabelInfoParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return LabelInfoRequest.class.getSimpleName();
    }

}
