/*
 * Describes the call to /api/post.getApplication, whose reply is typed as ApplicationPojo. The
 * constructor passes a new ApplicationParam to ApiRequest. Callers set postId, circleId and
 * postBarId on it through getRequest(), and getParam() returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ApplicationPojo;

/**
 * 汽车车友圈申请详情获取
 */
public class ApplicationApi extends ApiRequest<ApplicationPojo>
{
	public static final String apiPath = "/api/post.getApplication";

	public ApplicationApi()
	{
		super(new ApplicationParam());
	}

	public ApplicationParam getRequest()
	{
		// The cast is valid because the constructor stored an ApplicationParam as param.
		return (ApplicationParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return ApplicationApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	public static class ApplicationParam extends LoginParams
	{
		/**
		 * These fields are package-private, so classes in this package can write them without the
		 * setters. postBarId is an int while the other two ids are longs, and all three start at
		 * 0.
		 */
		long postId;
		long circleId;
		int postBarId;

		public int getPostBarId()
		{
			return postBarId;
		}

		public void setPostBarId(int postBarId)
		{
			this.postBarId = postBarId;
		}

		public long getPostId()
		{
			return postId;
		}

		public void setPostId(long postId)
		{
			this.postId = postId;
		}

		public long getCircleId()
		{
			return circleId;
		}

		public void setCircleId(long circleId)
		{
			this.circleId = circleId;
		}
	}
}
