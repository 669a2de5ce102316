/*
 * Publishes a question to /api/question.create with text, title, image ids and the id of the user
 * asked to answer. It also overrides getApiUrl, so the URL comes from
 * UriRegistry.buildPublishQuestionUrl applied to API_PATH instead of from the inherited getApiUrl.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 车问 -> 发表提问
 */
public class CreateQuestionRequest extends ApiRequest {

	public static final String API_PATH = "/api/question.create";

	public CreateQuestionRequest() {
		super(new CreateQuestionParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public CreateQuestionParam getTypedParam(){
		return (CreateQuestionParam)param;
	}
	
	public static class CreateQuestionParam extends LoginParams {
		/**提问内容*/
		String content;
		/**图片ids*/
		long[] imageIds;
		/**提问标题*/
		String title;
		/**回答用户id*/
		long qaUserId;

		public long[] getImageIds() {
			return imageIds;
		}
		/**
		 * Keeps the caller's array itself, so editing that array afterwards changes the stored
		 * value too.
		 */
		public void setImageIds(long[] imageIds) {
			this.imageIds = imageIds;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}

		public long getQaUserId() {
			return qaUserId;
		}

		public void setQaUserId(long qaUserId) {
			this.qaUserId = qaUserId;
		}
	}
	
	@Override
	protected String getApiPath() {
		return API_PATH;
	}
	
	/**
	 * The fastjson annotation stops this getter from being written out as a property when the
	 * request object is serialized.
	 */
	@Override
	@JSONField(serialize = false)
	public String getApiUrl() {
		return UriRegistry.buildPublishQuestionUrl(getApiPath());
	}

	@Override
	protected String getTag() {
		return CreateQuestionRequest.class.getSimpleName();
	}
}
