/*
 * Sends two integer lists, ids and showList, to API_PATH. The constructor hands a
 * UserModuleListParam to ApiRequest, and typedParam() casts it back so the lists can be set.
 * getParam() returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.List;

public class UserModuleListRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateModuleList";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public UserModuleListRequest() {
        super(new UserModuleListParam());
    }

    public UserModuleListParam typedParam() {
        return (UserModuleListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserModuleListRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserModuleListParam extends LoginParams {
        /**
         * Both lists start null and are stored as passed. Nothing here requires ids and showList
         * to have the same length or order.
         */
        private List<Integer> ids;
        private List<Integer> showList;

        public List<Integer> getIds() {
            return ids;
        }

        /**
         * Keeps the caller's list, so later edits to it show through.
         */
        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }

        public List<Integer> getShowList() {
            return showList;
        }

        public void setShowList(List<Integer> showList) {
            this.showList = showList;
        }
    }
}
