/*
 * Ends or deletes a question via /api/cheWen.delete, identifying it by question id and asker id
 * and giving a numeric reason. A DeleteCheWenParam built in the constructor becomes the inherited
 * param, and both getParam and getTypedParam return that object for callers to fill in.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 删除提问[结束提问]
 */
public class DeleteCheWenRequest extends ApiRequest {

	public static final String API_PATH = "/api/cheWen.delete";

	public DeleteCheWenRequest() {
		super(new DeleteCheWenParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public DeleteCheWenParam getTypedParam(){
		return (DeleteCheWenParam)param;
	}
	
	public static class DeleteCheWenParam extends LoginParams {
		/**删除理由(1.已经解决2.已经正常3.垃圾广告)*/
		private int deleteReason;
		/**提问ID*/
		private long questionId;
		/**提问者ID*/
		private long questionerId;
		
		public int getDeleteReason() {
			return deleteReason;
		}
		/**
		 * Valid codes follow the field comment, 1 to 3; the setter accepts any int unchanged, and
		 * an unset reason stays 0.
		 */
		public void setDeleteReason(int deleteReason) {
			this.deleteReason = deleteReason;
		}
		
		public long getQuestionId() {
			return questionId;
		}
		public void setQuestionId(long questionId) {
			this.questionId = questionId;
		}
		
		public long getQuestionerId() {
			return questionerId;
		}
		public void setQuestionerId(long questionerId) {
			this.questionerId = questionerId;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return DeleteCheWenRequest.class.getSimpleName();
	}
}
