/*
 * Sends /api/user.favoriteQuestion for a question, together with an answerer id, an answer id and
 * two integer flags, favorite and type. A FavoriteQuestionParam is built in the constructor, kept
 * as the inherited param and returned by getParam and getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 收藏或取消收藏提问
 */
public class FavoriteQuestionRequest extends ApiRequest {

	public static final String API_PATH = "/api/user.favoriteQuestion";

	public FavoriteQuestionRequest() {
		super(new FavoriteQuestionParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public FavoriteQuestionParam getTypedParam(){
		return (FavoriteQuestionParam)param;
	}
	
	public static class FavoriteQuestionParam extends LoginParams {
		/** 被收藏的提问ID */
		long questionId;
		/**
		 * Only questionId is documented; answererId, qaId, favorite and type hold whatever the
		 * caller sets, with 0 as the default for each.
		 */
		long answererId;
		long qaId;
		int favorite;
		int type;
		
		public long getQuestionId() {
			return questionId;
		}
		public void setQuestionId(long questionId) {
			this.questionId = questionId;
		}
		
		public long getAnswererId() {
			return answererId;
		}
		public void setAnswererId(long answererId) {
			this.answererId = answererId;
		}
		public long getQaId() {
			return qaId;
		}
		public void setQaId(long qaId) {
			this.qaId = qaId;
		}
		public int getFavorite() {
			return favorite;
		}
		/**
		 * The value is stored unchanged; no set of allowed values is enforced here.
		 */
		public void setFavorite(int favorite) {
			this.favorite = favorite;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return FavoriteQuestionRequest.class.getSimpleName();
	}
}
