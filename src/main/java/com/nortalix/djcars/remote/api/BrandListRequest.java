/*
 * Requests one page of brands from product.getBrandList, filtered by two classify ids. Callers
 * fill the param object made in the constructor through getBrandListParam, and the base class
 * reads it through getParam. getSubPojoType hands PagedApiRequest the full generic type
 * PagedList<BrandPojo> for parsing the reply.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.BrandPojo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class BrandListRequest extends PagedApiRequest<PagedList<BrandPojo>> {

    public static final String API_PATH = "/api/product.getBrandList";

    /**
     * An anonymous TypeReference subclass keeps the generic argument that erasure would otherwise
     * drop, so fastjson can build BrandPojo items instead of plain maps. One static instance
     * serves every request.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<BrandPojo>>(){};

    public BrandListRequest() {
        super(new BrandListParam());
    }

    /**
     * Implements LoginParamSource directly rather than extending LoginParams, so it carries only
     * its own two ids, both 0 until set.
     */
    public static class BrandListParam implements LoginParamSource {
        private int classifyId;
        private int reclassifyId;
        public int getClassifyId() {
            return classifyId;
        }
        public void setClassifyId(int classifyId) {
            this.classifyId = classifyId;
        }
        public int getReclassifyId() {
            return reclassifyId;
        }
        public void setReclassifyId(int reclassifyId) {
            this.reclassifyId = reclassifyId;
        }

    }

    @Override
    public LoginParamSource getParam() {
        return getBrandListParam();
    }

    public BrandListParam getBrandListParam(){
        return (BrandListParam) param;
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return BrandListRequest.class.getSimpleName();
    }
}
