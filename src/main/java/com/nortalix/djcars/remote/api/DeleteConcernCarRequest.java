/*
 * Removes a followed car model with /api/user.deleteConcernCar, identified by series id and brand
 * id. A DeleteConcernCarParam created in the constructor is the request's param, and getParam
 * returns it through getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 删除关注的车型
 */
public class DeleteConcernCarRequest extends ApiRequest {

	public static final String API_PATH = "/api/user.deleteConcernCar";

	public DeleteConcernCarRequest() {
		super(new DeleteConcernCarParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public DeleteConcernCarParam getTypedParam(){
		return (DeleteConcernCarParam)param;
	}
	
	public static class DeleteConcernCarParam extends LoginParams {
		/** 车系ID*/
		long seriesId;
		/** 品牌ID*/
		long brandId;
		
		public long getSeriesId() {
			return seriesId;
		}
		/**
		 * Either id left unset reads as 0, the long default, since both fields are primitives.
		 */
		public void setSeriesId(long seriesId) {
			this.seriesId = seriesId;
		}
		
		public long getBrandId() {
			return brandId;
		}
		public void setBrandId(long brandId) {
			this.brandId = brandId;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return DeleteConcernCarRequest.class.getSimpleName();
	}
}
