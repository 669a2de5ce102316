/*
 * Resets a password through /api/user.findPwd using a mobile number, a verification code and an
 * already encrypted password, and expects a UserInfo back. The FindPwdParam made in the
 * constructor is the request's param, returned by getParam and getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 找回密码接口
 */
public class FindPwdRequest extends ApiRequest<UserInfo> {

	public static final String API_PATH = "/api/user.findPwd";

	public FindPwdRequest() {
		super(new FindPwdParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	/**
	 * The cast holds because the constructor stored a FindPwdParam.
	 */
	public FindPwdParam getTypedParam(){
		return (FindPwdParam)param;
	}
	
	public static class FindPwdParam extends LoginParams {
		/** 加密后的密码 */
		String pwdEncrypt;
		/** 校验码 */
		String verificationCode;
		/** 手机号 */
		String mobile;

        public String getPwdEncrypt() {
            return pwdEncrypt;
        }

        /**
         * Stores the string as given; the encryption named in the field comment has to be applied
         * by the caller, since nothing here transforms it.
         */
        public void setPwdEncrypt(String pwdEncrypt) {
            this.pwdEncrypt = pwdEncrypt;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return FindPwdRequest.class.getSimpleName();
	}
}
