/*
 * Builds the "/api/circle.user.quit" request that leaves the circle named by circleId, held in a
 * QuitCircleParam created by the constructor and reached through getQuitCircleParam, a cast of the
 * inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：退出圈子
 */
public class QuitCircleRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.user.quit";

    public QuitCircleRequest() {
        super(new QuitCircleParam());
    }

    public static class QuitCircleParam extends LoginParams {

        /**
         * A primitive long, so it reads 0 until setCircleId is called.
         */
        long circleId;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return QuitCircleRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getQuitCircleParam();
    }

    public QuitCircleParam getQuitCircleParam(){
        return (QuitCircleParam)param;
    }

}
