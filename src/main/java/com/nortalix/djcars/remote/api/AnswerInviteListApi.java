/*
 * Requests the invite-to-answer list at /api/cheWen.getAnswerInviteList, with each reply typed as
 * PagedList<KolUser>. The constructor installs a new AnswerInviteListParam. A caller fills it
 * through getParams(), which getParam() also returns, and getSubPojoType() supplies the shared
 * TypeReference for the paged result.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 邀请回答列表
 */
public class AnswerInviteListApi extends PagedApiRequest<PagedList<KolUser>>
{
	public static final String apiPath = "/api/cheWen.getAnswerInviteList";
	/**
	 * An anonymous subclass so fastjson keeps PagedList<KolUser> at runtime. One instance is
	 * shared by all instances of this class.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<KolUser>>()
	{
	};
	public AnswerInviteListApi()
	{
		super(new AnswerInviteListParam());
	}

	/**
	 * Named getParams, not getRequest as in the neighbouring classes. It still returns the object
	 * the constructor passed in, cast back to AnswerInviteListParam.
	 */
	public AnswerInviteListParam getParams()
	{
		return (AnswerInviteListParam) param;
	}

	@Override
	protected String getApiPath()
	{
		return apiPath;
	}

	@Override
	protected String getTag()
	{
		return AnswerInviteListApi.class.getSimpleName();
	}

	@Override
	protected TypeReference getSubPojoType()
	{
		return pojoType;
	}

	@Override
	public LoginParamSource getParam()
	{
		return getParams();
	}

	public static class AnswerInviteListParam extends LoginParams
	{
		/**
		 * questionId and questionerId default to 0 until their setters are called.
		 */
		private long questionId;
		private long questionerId;
		/**
		 * Left null until setKeyword is called.
		 */
		private String keyword;

		public long getQuestionId()
		{
			return questionId;
		}

		public void setQuestionId(long questionId)
		{
			this.questionId = questionId;
		}

		public long getQuestionerId()
		{
			return questionerId;
		}

		public void setQuestionerId(long questionerId)
		{
			this.questionerId = questionerId;
		}

		public String getKeyword()
		{
			return keyword;
		}

		public void setKeyword(String keyword)
		{
			this.keyword = keyword;
		}
	}
}
