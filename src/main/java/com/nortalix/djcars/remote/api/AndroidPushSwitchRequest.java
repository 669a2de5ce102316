/*
 * Builds the request for "/api/sys.update.androidIsOpenPush", carrying an int switch value and an
 * int type inside an AndroidPushSwitchParam created in the constructor. getParam,
 * getAndroidPushSwitchParam and typedParam all return the inherited param cast to
 * AndroidPushSwitchParam, so any of them can be used to set the fields.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：Push Switch
 */
public class AndroidPushSwitchRequest extends ApiRequest {

    public static final String API_PATH = "/api/sys.update.androidIsOpenPush";

    public AndroidPushSwitchRequest() {
        super(new AndroidPushSwitchParam());
    }

    public static class AndroidPushSwitchParam extends LoginParams {
        /**
         * Held as an int rather than a boolean; an instance whose setter was never called reads 0.
         */
        private int isOpen;
        private int type;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AndroidPushSwitchRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getAndroidPushSwitchParam();
    }

    public AndroidPushSwitchParam getAndroidPushSwitchParam() {
        return (AndroidPushSwitchParam) param;
    }

    /**
     * Shorter alias for getAndroidPushSwitchParam; like it, the cast throws ClassCastException if
     * param holds any other type.
     */
    public AndroidPushSwitchParam typedParam() {
        return getAndroidPushSwitchParam();
    }

}
