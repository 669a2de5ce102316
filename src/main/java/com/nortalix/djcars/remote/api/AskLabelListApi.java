/*
 * Requests the question label list at /api/cheWen.getAskLabelList, with each reply typed as
 * PagedList<TagPojo>. The constructor installs a field-less AskLabelListParam, and getRequest()
 * and getParam() both return it. getSubPojoType() hands the base class the shared TypeReference
 * that keeps the generic page type.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;

/**
 * 提问标签列表
 */
public class AskLabelListApi extends PagedApiRequest<PagedList<TagPojo>>
{
	public static final String apiPath = "/api/cheWen.getAskLabelList";
	/**
	 * The anonymous subclass captures PagedList<TagPojo> for fastjson. Its type argument must stay
	 * in step with the class declaration.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<TagPojo>>()
	{
	};
	public AskLabelListApi()
	{
		super(new AskLabelListParam());
	}

	public AskLabelListParam getRequest()
	{
		return (AskLabelListParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AskLabelListApi.class.getSimpleName();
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
	public static class AskLabelListParam extends LoginParams
	{
	}
}
