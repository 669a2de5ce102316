/*
 * Requests /api/car.getAllCarBrands, the same path as AllCarBrandsApi, but extends ApiRequest
 * rather than PagedApiRequest and types the reply as PagedList<JSONObject>. Each item therefore
 * stays a raw fastjson JSONObject, and no TypeReference is supplied. The constructor installs the
 * field-less CarBrandsParam, which getParam() returns.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 品牌列表
 */
public class CarBrandsApi extends ApiRequest<PagedList<JSONObject>>
{
	public static final String apiPath = "/api/car.getAllCarBrands";

	public CarBrandsApi()
	{
		super(new CarBrandsParam());
	}

	public CarBrandsParam getRequest()
	{
		return (CarBrandsParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return CarBrandsApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	/**
	 * Implements LoginParamSource directly and declares no fields.
	 */
	public static class CarBrandsParam implements LoginParamSource
	{
	}
}
