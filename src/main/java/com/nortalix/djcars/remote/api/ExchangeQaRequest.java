/*
 * Sends /api/user.exchangeQa with the same asker, answerer, answer and anonymity fields that
 * EavesdropParam carries, without the free and charge-type flags. Its result type is Object, so no
 * specific response class is declared. The constructor creates the ExchangeQaParam that getParam
 * and getTypedParam return.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 交换偷听
 */
public class ExchangeQaRequest extends ApiRequest<Object> {

	public static final String API_PATH = "/api/user.exchangeQa";

	public ExchangeQaRequest() {
		super(new ExchangeQaParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	/**
	 * The cast relies on the constructor having supplied this nested type.
	 */
	public ExchangeQaParam getTypedParam(){
		return (ExchangeQaParam)param;
	}
	
	public static class ExchangeQaParam extends LoginParams {
		/** 提问者ID */
		private long questionerId;
		/** 回答者ID*/
		private long answererId;
		/** 回答ID*/
		private long qaId;
		/** 是否匿名[0: 不匿名, 1: 匿名]*/
		private int anonymous;
		
		public long getQuestionerId() {
			return questionerId;
		}
		public void setQuestionerId(long questionerId) {
			this.questionerId = questionerId;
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
		
		public int getAnonymous() {
			return anonymous;
		}
		/**
		 * An unset value stays 0, which by the field comment means not anonymous.
		 */
		public void setAnonymous(int anonymous) {
			this.anonymous = anonymous;
		}
	}
	
	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return ExchangeQaRequest.class.getSimpleName();
	}
}
