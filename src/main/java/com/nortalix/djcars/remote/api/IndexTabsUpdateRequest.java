/*
 * Builds a request for API_PATH whose ApiRequest type argument is MessageSummary. The constructor
 * supplies an IndexTabsUpdateParam, and typedParam() casts it back so lastUpdateTime can be set.
 * getParam() returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.MessageSummary;

public class IndexTabsUpdateRequest extends ApiRequest<MessageSummary> {

    public static final String API_PATH = "/api/sys.update.updateIndexTabs";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public IndexTabsUpdateRequest() {
        super(new IndexTabsUpdateParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return IndexTabsUpdateRequest.class.getSimpleName();
    }

    public IndexTabsUpdateParam typedParam() {
        return (IndexTabsUpdateParam) param;
    }

    public static class IndexTabsUpdateParam extends LoginParams {
        /**
         * Starts at 0, so a request built without calling setLastUpdateTime carries 0 here.
         */
        long lastUpdateTime;

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }
    }
}
