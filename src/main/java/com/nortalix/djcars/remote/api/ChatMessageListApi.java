/*
 * Requests /api/circle.getChatMessageList, with each reply typed as PagedList<ChatMessagePojo>.
 * The constructor installs a ChatMessageListParam. A caller sets circleId and msgId on it through
 * getRequest(), and getParam() returns the same object to the base class. getSubPojoType()
 * supplies the shared TypeReference that keeps the generic page type.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ChatMessagePojo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class ChatMessageListApi extends PagedApiRequest<PagedList<ChatMessagePojo>>
{
	public static final String apiPath = "/api/circle.getChatMessageList";
	/**
	 * The anonymous subclass captures ChatMessagePojo as the element type for fastjson. It must
	 * match the class's type argument.
	 */
	private static final TypeReference pojoType = new TypeReference<PagedList<ChatMessagePojo>>()
	{
	};

	public ChatMessageListApi()
	{
		super(new ChatMessageListParam());
	}

	public ChatMessageListParam getRequest()
	{
		return (ChatMessageListParam) param;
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
		return ChatMessageListApi.class.getSimpleName();
	}

	@Override
	public LoginParamSource getParam()
	{
		return getRequest();
	}

	public static class ChatMessageListParam extends LoginParams
	{

		/**
		 * circleId is a long that starts at 0.
		 */
		private long circleId;
		/**
		 * A String, unlike the long circleId, and null until setMsgId is called.
		 */
		private String msgId;

		public String getMsgId()
		{
			return msgId;
		}

		public void setMsgId(String msgId)
		{
			this.msgId = msgId;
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
