/*
 * Requests /api/car.getAllCarClassfy and types each reply as PagedList<Classify>. getSubPojoType()
 * returns the shared TypeReference so the generic element type survives erasure. getParam()
 * returns the AllCarClassfyParam that the constructor installed as the inherited param.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;

public class AllCarClassfyApi extends PagedApiRequest<PagedList<Classify>>
{
	public static final String apiPath = "/api/car.getAllCarClassfy";
	/**
	 * The anonymous subclass captures PagedList<Classify> for fastjson, and its type argument has
	 * to match the one in the class declaration.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<Classify>>()
	{
	};

	public AllCarClassfyApi()
	{
		super(new AllCarClassfyParam());
	}

	public AllCarClassfyParam getRequest()
	{
		return (AllCarClassfyParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AllCarClassfyApi.class.getSimpleName();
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
	 * Adds no fields to LoginParams.
	 */
	public static class AllCarClassfyParam extends LoginParams
	{

	}
}
