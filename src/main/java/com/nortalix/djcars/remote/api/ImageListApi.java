/*
 * Describes the call to /api/cheWen.getImageList, whose reply is typed as ImageListResult. The
 * constructor passes a new ImageListParam to ApiRequest. Callers set qaId and answererId on it
 * through getRequest(), and getParam() returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ImageListResult;

/**
 * 相关的所有图片列表
 */
public class ImageListApi extends ApiRequest<ImageListResult>
{
	public static final String apiPath = "/api/cheWen.getImageList";

	public ImageListApi()
	{
		super(new ImageListParam());
	}

	public ImageListParam getRequest()
	{
		// The cast is valid because the constructor stored an ImageListParam.
		return (ImageListParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return ImageListApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	public static class ImageListParam extends LoginParams
	{
		/**
		 * Both ids are longs that start at 0, and neither setter checks its value.
		 */
		private long qaId;
		private long answererId;

		public long getQaId()
		{
			return qaId;
		}

		public void setQaId(long qaId)
		{
			this.qaId = qaId;
		}

		public long getAnswererId()
		{
			return answererId;
		}

		public void setAnswererId(long answererId)
		{
			this.answererId = answererId;
		}

	}
}
