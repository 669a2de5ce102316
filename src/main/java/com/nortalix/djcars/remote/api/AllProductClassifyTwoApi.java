/*
 * Requests /api/product.getAllProductClassifyTwo, with each reply typed as
 * PagedList<ProductClassifyTwoPojo>. The caller sets classifyId on the param returned by
 * getRequest(), which is the same object the constructor passed to PagedApiRequest and that
 * getParam() exposes. getSubPojoType() gives the generic page type to the base class through a
 * shared TypeReference.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.ProductClassifyTwoPojo;

public class AllProductClassifyTwoApi extends PagedApiRequest<PagedList<ProductClassifyTwoPojo>>
{
	public static final String apiPath = "/api/product.getAllProductClassifyTwo";
	/**
	 * An anonymous subclass so the element type ProductClassifyTwoPojo is still known at runtime.
	 * Its type argument must match the class declaration.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<ProductClassifyTwoPojo>>()
	{
	};
	public AllProductClassifyTwoApi()
	{
		super(new AllProductClassifyTwoParam());
	}

	public AllProductClassifyTwoParam getRequest()
	{
		return (AllProductClassifyTwoParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AllProductClassifyTwoApi.class.getSimpleName();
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
	public static class AllProductClassifyTwoParam extends LoginParams
	{
		/**
		 * A long that stays 0 unless setClassifyId is called. Nothing here rejects 0 or negative
		 * values.
		 */
		private long classifyId;

		public long getClassifyId()
		{
			return classifyId;
		}

		public void setClassifyId(long classifyId)
		{
			this.classifyId = classifyId;
		}
	}
}
