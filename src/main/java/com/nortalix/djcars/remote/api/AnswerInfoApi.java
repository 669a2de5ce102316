/*
 * Describes the call to /api/cheWen.getAnswerInfo, whose reply is typed as AnswerInfoPojo. A new
 * AnswerInfoParam is created in the constructor and kept as the inherited param. getRequest()
 * returns it typed so a caller can set the ids, and getParam() exposes the same object to
 * ApiRequest.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AnswerInfoPojo;

/**
 * 提问详情
 */
public class AnswerInfoApi extends ApiRequest<AnswerInfoPojo>
{
	public static final String apiPath = "/api/cheWen.getAnswerInfo";

	public AnswerInfoApi()
	{
		super(new AnswerInfoParam());
	}

	public AnswerInfoParam getRequest()
	{
		return (AnswerInfoParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AnswerInfoApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	public static class AnswerInfoParam extends LoginParams
	{
		/**
		 * Each id defaults to 0 when its setter is never called. No check ties the three together.
		 */
		private long qaId;
		private long questionId;
		/**
		 * Named answererId, whereas AnswerIndexParam carries an answerId.
		 */
		private long answererId;

		public long getQuestionId()
		{
			return questionId;
		}

		public void setQuestionId(long questionId)
		{
			this.questionId = questionId;
		}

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
