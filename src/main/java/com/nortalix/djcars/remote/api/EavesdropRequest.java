/*
 * Asks to listen in on an answered question through /api/cheWen.eavesdrop and expects an
 * OrderInfoPojo in reply. The nested EavesdropParam names the asker, the answerer and the answer,
 * plus free, charge-type and anonymity flags. It is created in the constructor, stored as the
 * inherited param and handed back by getParam and getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;

/**
 * 偷听
 */
public class EavesdropRequest extends ApiRequest<OrderInfoPojo> {

	public static final String API_PATH = "/api/cheWen.eavesdrop";

	public EavesdropRequest() {
		super(new EavesdropParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public EavesdropParam getTypedParam(){
		return (EavesdropParam)param;
	}
	
	public static class EavesdropParam extends LoginParams {
		/** 提问者ID */
		private long questionerId;
		/** 回答者ID*/
		private long answererId;
		/** 回答ID*/
		private long qaId;
		/** 是否免费[1: 免费, 0: 收费]*/
		private int free;
		/** 收费类型[1: 普通, 2: 美容售前, 3: 美容售后]*/
		private int freeType;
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
		
		public int getFree() {
			return free;
		}
		/**
		 * By the field comment 1 means free and 0 charged, so an unset value reads as charged.
		 */
		public void setFree(int free) {
			this.free = free;
		}
		
		public int getFreeType() {
			return freeType;
		}
		/**
		 * The charge-type codes run 1 to 3 per the field comment; the default 0 is none of them,
		 * so set it whenever the question is charged.
		 */
		public void setFreeType(int freeType) {
			this.freeType = freeType;
		}
		
		public int getAnonymous() {
			return anonymous;
		}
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
		return EavesdropRequest.class.getSimpleName();
	}
}
