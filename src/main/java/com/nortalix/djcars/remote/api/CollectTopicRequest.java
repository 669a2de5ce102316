/*
 * Requests /api/user.collectTopic with a single topic id, carried by a CollectTopicParam created
 * in the constructor. Here the typed accessor is named typedParam, and getParam simply returns it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 收藏或取消收藏话题
 */
public class CollectTopicRequest extends ApiRequest {

	public static final String API_PATH = "/api/user.collectTopic";

	public CollectTopicRequest() {
		super(new CollectTopicParam());
	}

	@Override
	public LoginParamSource getParam() {
		return typedParam();
	}
	
	public CollectTopicParam typedParam(){
		return (CollectTopicParam)param;
	}
	
	public static class CollectTopicParam extends LoginParams {
		/**话题ID*/
		private long topicId;
		
		public long getTopicId() {
			return topicId;
		}
		/**
		 * An unset topicId stays at the long default of 0.
		 */
		public void setTopicId(long topicId) {
			this.topicId = topicId;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return CollectTopicRequest.class.getSimpleName();
	}
}
