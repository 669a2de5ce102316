/*
 * Builds the account registration request, typed with UserInfo as its response. Its parameter
 * holder implements LoginParamSource directly. The holder carries the account name, an
 * already-encoded password, a registration kind, an SMS code and a map of platform info. Two
 * accessors, getTypedParam() and getParams(), return that same holder.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

import java.util.Map;

/**
 * 注册
 */
public class RegisterRequest extends ApiRequest<UserInfo>
{

    /**
     * The path is public, so other code can refer to the register endpoint without building a
     * request.
     */
    public static final String API_PATH = "/api/user.register";

    @Override
    public LoginParamSource getParam()
    {
        return getTypedParam();
    }

    public RegisterRequest()
    {
        super(new RegisterParam());
    }

    public RegisterParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // RegisterParam.
        return (RegisterParam) param;
    }

    public RegisterParam getParams()
    {
        // An alias for getTypedParam(); both return the same object.
        return getTypedParam();
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return RegisterRequest.class.getSimpleName();
    }

    /**
     * This holder implements LoginParamSource itself rather than extending LoginParams, unlike
     * most sibling holders.
     */
    public static class RegisterParam implements LoginParamSource
    {
        String accountName;             //    string    手机号码
        /**
         * setPwdEncrypt stores the string exactly as given and nothing in this class hashes it, so
         * the caller must pass the encoded form.
         */
        String pwdEncrypt;              //    string    密码md5x2
        int registerState;              //    integer    注册状态:1:手机 2:QQ 3:微信
        /**
         * This value is never checked against registerState here; the caller decides when to set
         * it.
         */
        String verificationCode;        //    string    短信验证码，手机号注册时需要
        private Map<String, String> platformInfo;       //平台信息

        public Map<String, String> getPlatformInfo()
        {
            return platformInfo;
        }

        public void setPlatformInfo(Map<String, String> platformInfo)
        {
            // Keeps the caller's map reference, so later changes to that map show through
            // getPlatformInfo().
            this.platformInfo = platformInfo;
        }

        public String getAccountName()
        {
            return accountName;
        }

        public void setAccountName(String accountName)
        {
            this.accountName = accountName;
        }

        public String getPwdEncrypt()
        {
            return pwdEncrypt;
        }

        public void setPwdEncrypt(String pwdEncrypt)
        {
            this.pwdEncrypt = pwdEncrypt;
        }

        public int getRegisterState()
        {
            return registerState;
        }

        public void setRegisterState(int registerState)
        {
            this.registerState = registerState;
        }

        public String getVerificationCode()
        {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode)
        {
            this.verificationCode = verificationCode;
        }
    }

}
