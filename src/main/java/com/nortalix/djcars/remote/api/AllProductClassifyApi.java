/*
 * Requests /api/product.getAllProductClassify, with each reply typed as PagedList<Classify>, the
 * same element type the car classify requests use. The constructor installs a field-less
 * AllProductClassifyParam. getParam() exposes that object, and getSubPojoType() supplies the
 * shared TypeReference for deserialising the page.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;

public class AllProductClassifyApi extends PagedApiRequest<PagedList<Classify>>
{
	public static final String apiPath = "/api/product.getAllProductClassify";
	/**
	 * Captures PagedList<Classify> at runtime through an anonymous subclass. It must change
	 * together with the class's type argument.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<Classify>>()
	{};

	public AllProductClassifyApi()
	{
		super(new AllProductClassifyParam());
	}

	public AllProductClassifyParam getRequest()
	{
		return (AllProductClassifyParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AllProductClassifyApi.class.getSimpleName();
	}

	@Override
	protected TypeReference getSubPojoType()
	{
		return pojoType;
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	/**
	 * Extends LoginParams without adding fields.
	 */
	public static class AllProductClassifyParam extends LoginParams
	{

	}
}
