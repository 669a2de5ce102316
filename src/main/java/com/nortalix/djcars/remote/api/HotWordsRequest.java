/*
 * Fetches hot search words from search.getHotWordsNew as a PagedList<String>, using a type and a
 * count set on HotWordsParam. It extends ApiRequest rather than PagedApiRequest, so it supplies no
 * TypeReference of its own.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

public class HotWordsRequest extends ApiRequest<PagedList<String>>{

    public static final String API_PATH = "/api/search.getHotWordsNew";

    public HotWordsRequest() {
        super(new HotWordsParam());
    }

    public static class HotWordsParam extends LoginParams {
        /**
         * Both ints stay 0 until set, and no range is checked here.
         */
        private int type;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getHotWordsParam();
    }

    public HotWordsParam getHotWordsParam(){
        // Casts the inherited param field to HotWordsParam for callers to fill.
        return (HotWordsParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return HotWordsRequest.class.getSimpleName();
    }


}
