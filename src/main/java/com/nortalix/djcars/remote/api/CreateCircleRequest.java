/*
 * Creates a car-owner circle through /api/circle.create and expects a SimpleCircleInfoPojo back.
 * The constructor installs one CreateCircleParam as the inherited param, and getParam returns it
 * through the cast in getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;

/**
 * 创建车友圈
 */
public class CreateCircleRequest extends ApiRequest<SimpleCircleInfoPojo> {

	public static final String API_PATH = "/api/circle.create";

	public CreateCircleRequest() {
		super(new CreateCircleParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public CreateCircleParam getTypedParam(){
		return (CreateCircleParam)param;
	}
	
	public static class CreateCircleParam extends LoginParams {
		/** 图标ID */
		private long avatarId;
		/** 圈子名称*/
		private String name;
		/** 圈子类型 [0: 公开, 1: 私密]*/
		private int isPrivate;
		/** 私密圈新成员是否需要审核 [0: 不, 1: 需要]*/
		private int isNeedAudit;
		
		public long getAvatarId() {
			return avatarId;
		}
		public void setAvatarId(long avatarId) {
			this.avatarId = avatarId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getIsPrivate() {
			return isPrivate;
		}
		/**
		 * The flags are plain ints, not booleans: per the field comments 0 means public and 1
		 * private, and nothing here rejects other values.
		 */
		public void setIsPrivate(int isPrivate) {
			this.isPrivate = isPrivate;
		}
		public int getIsNeedAudit() {
			return isNeedAudit;
		}
		/**
		 * Left at its default of 0 when never set, which by the field comment means new members
		 * need no review.
		 */
		public void setIsNeedAudit(int isNeedAudit) {
			this.isNeedAudit = isNeedAudit;
		}
	}
	
	@Override
	protected String getApiPath() {
		return API_PATH;
	}
	
	@Override
	protected String getTag() {
		return CreateCircleRequest.class.getSimpleName();
	}
}
