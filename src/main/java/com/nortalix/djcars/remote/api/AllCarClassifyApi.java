/*
 * Requests the car-series classification list at /api/car.getAllCarClassify, with each reply typed
 * as PagedList<Classify>. The constructor installs a field-less AllCarClassifyParam as the
 * inherited param, and getRequest() and getParam() both return that same object. getSubPojoType()
 * hands PagedApiRequest the full generic type through the shared TypeReference.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 获取车系分类
 */
public class AllCarClassifyApi extends PagedApiRequest<PagedList<Classify>>
{
	public static final String apiPath = "/api/car.getAllCarClassify";
	/**
	 * Single shared instance; its type argument repeats PagedList<Classify> from the class
	 * declaration, so change both together.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<Classify>>()
	{
	};
	public AllCarClassifyApi()
	{
		super(new AllCarClassifyParam());
	}

	public AllCarClassifyParam getRequest()
	{
		return (AllCarClassifyParam) param;
	}

	@Override
	protected TypeReference getSubPojoType()
	{
		return pojoType;
	}
	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AllCarClassifyApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}
	/**
	 * Implements LoginParamSource directly instead of extending LoginParams, so it carries none of
	 * LoginParams' members. It declares no fields of its own.
	 */
	public static class AllCarClassifyParam implements LoginParamSource{
	}
}
