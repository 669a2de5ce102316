/*
 * Describes the call to /api/cheWen.getAnswerIndex, whose reply is typed as AnswerIndexPojo. The
 * constructor gives ApiRequest a new AnswerIndexParam. Callers set its three ids through
 * getRequest(), and getParam() returns the same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AnswerIndexPojo;

/**
 * 提问数据索引
 */
public class AnswerIndexApi extends ApiRequest<AnswerIndexPojo>
{
	public static final String apiPath = "/api/cheWen.getAnswerIndex";

	public AnswerIndexApi()
	{
		super(new AnswerIndexParam());
	}

	public AnswerIndexParam getRequest()
	{
		// Casts the inherited param back to AnswerIndexParam, which is valid because the
		// constructor stored that type.
		return (AnswerIndexParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AnswerIndexApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	public static class AnswerIndexParam extends LoginParams
	{
		/**
		 * The three ids are independent longs, each 0 until its setter runs. Nothing here requires
		 * any of them to be set or checks them against each other.
		 */
		private long qaId;
		private long questionId;
		private long answerId;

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

		public long getAnswerId()
		{
			return answerId;
		}

		public void setAnswerId(long answerId)
		{
			this.answerId = answerId;
		}
	}
}
