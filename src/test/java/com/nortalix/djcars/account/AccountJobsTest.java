/*
 * Robolectric tests of the account pages against the base class's answering server. Each test
 * registers answers or failures for request paths, then opens a page with an explicit intent. It
 * types into fields by id and clicks views, menu items or dialog buttons. Finally it checks the
 * params the server recorded, toasts, field errors, the stored online user and the activity the
 * page started next. Tests that need a logged-in user call loginAs first. Chat login state is read
 * through the Easemob SDK.
 */
package com.nortalix.djcars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.BindPhoneRequest;
import com.nortalix.djcars.remote.api.FindPwdRequest;
import com.nortalix.djcars.remote.api.LoginApi;
import com.nortalix.djcars.remote.api.LoginByOtherApi;
import com.nortalix.djcars.remote.api.LogoutApi;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.remote.api.RegisterRequest;
import com.nortalix.djcars.remote.api.VerifyPasswordRequest;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.BindPhoneInfoPage_;
import com.nortalix.djcars.ui.page.BindWxPage_;
import com.nortalix.djcars.ui.page.ChangeBindPhonePage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.LoginPage_;
import com.nortalix.djcars.ui.page.RegisterPage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.VerifyPasswordPage_;
import com.nortalix.djcars.ui.page.VerifyPhonePage_;
import com.nortalix.djcars.ui.page.WebAppPage_;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.util.PasswordUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, register, verify and bind a phone, the login guard, log out. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Answer for login, register and password reset, so each success leaves uid 7 as the online
     * user. registerState 1 matches the value the register request is expected to send.
     */
    static final String USER = "{\"uid\":7,\"sid\":\"s7\",\"nickName\":\"driver\",\"hxPwd\":\"p\",\"registerState\":1}";

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Returns the message set on the field with setError, or null when there is none. The pages
     * show local validation this way rather than as a toast.
     */
    static CharSequence error(Activity page, int id) {
        return ((EditText) page.findViewById(id)).getError();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog fragment the page shows. */
    static void clickDialog(FragmentActivity page, int id) {
        // Only the first dialog fragment whose dialog exists gets the click. The dialog must
        // already be created, which is why callers idle after the click that opens it. With no
        // such fragment the test fails through the AssertionError below.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    static String nextPage(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so a test can ask repeatedly. A null
        // result means the page started nothing.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private <T extends Activity> T verifyPhone(int type) {
        // The unchecked cast lets each caller take the page as the type it wants. The "type" extra
        // selects the page's mode, and these tests use 1, 2 and 3.
        @SuppressWarnings("unchecked")
        T page = (T) open(VerifyPhonePage_.class, intent(VerifyPhonePage_.class).putExtra("type", type));
        return page;
    }

    /** C1: phone and password → user.login → the user is stored online and the home page opens. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        server.answer(LoginApi.apiPath, JSON.parse(USER));
        // Logging chat out first means the isLoggedIn check below can only pass because the login
        // flow logged in again.
        EMChatManager.getInstance().logout(false, null);
        LoginPage_ login = open(LoginPage_.class, intent(LoginPage_.class));
        type(login, R.id.account_edit, "13800000000");
        type(login, R.id.pwd_edit, "secret1");
        login.findViewById(R.id.login_btn).performClick();

        JSONObject sent = awaitRequests(LoginApi.apiPath, 1).get(0).getJSONObject("param");
        assertEquals("13800000000", sent.getString("accountName"));
        // The password must arrive as PasswordUtil.encrypt of the typed text, while the account
        // goes unchanged as accountName.
        assertEquals(PasswordUtil.encrypt("secret1"), sent.getString("password"));
        assertEquals(7L, UserInfoDao.findOnlineUser().getUid());
        assertTrue(EMChat.getInstance().isLoggedIn());
        // getNextStartedActivity removes the intent from the queue, unlike nextPage. The extra
        // shouldDetectBindWx must be true.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexPage_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("shouldDetectBindWx", false));
        assertTrue(login.isFinishing());
    }

    /** C1 rules: empty account and a 5-letter password are refused locally; a server refusal is shown. */
    @Test
    public void loginRefusesBadInputAndShowsServerRefusal() throws Exception {
        // The failure is registered before the page opens. Its message is the exact text the toast
        // must show.
        server.fail(LoginApi.apiPath, 4001, "wrong password");
        LoginPage_ login = open(LoginPage_.class, intent(LoginPage_.class));
        // A lone space must count as an empty account, so the check ignores blanks.
        type(login, R.id.account_edit, " ");
        type(login, R.id.pwd_edit, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getText(R.string.error_account_null), error(login, R.id.account_edit));
        type(login, R.id.account_edit, "13800000000");
        // "short" has five letters and draws error_pwd_range, while the seven-letter "secret1"
        // passes.
        type(login, R.id.pwd_edit, "short");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getText(R.string.error_pwd_range), error(login, R.id.pwd_edit));
        // Both refusals happen locally: the server has recorded no login request.
        assertTrue(server.received(LoginApi.apiPath).isEmpty());

        type(login, R.id.pwd_edit, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        awaitRequests(LoginApi.apiPath, 1);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no online user and keeps the page open.
        assertNull(UserInfoDao.findOnlineUser());
        assertFalse(login.isFinishing());
    }

    /**
     * C2: WeChat, Weibo and QQ sign-in need the platform's app (none here): WeChat and QQ say it is
     * missing, Weibo's OAuth error is reported, and no third-party login is sent.
     */
    @Test
    public void thirdPartyLoginWithoutThePlatformApp() throws Exception {
        LoginPage_ login = open(LoginPage_.class, intent(LoginPage_.class));
        // No WeChat or QQ app is installed under Robolectric, so these clicks toast at once.
        login.findViewById(R.id.weixin_login_image).performClick();
        assertEquals(login.getString(R.string.login_weixin_fail), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.qq_login_image).performClick();
        assertEquals(login.getString(R.string.login_qq_fail), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.sina_login_image).performClick();
        // The Weibo error toast appears only after idle runs the queued work.
        idle();
        assertEquals(login.getString(R.string.account_login_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(LoginByOtherApi.apiPath).isEmpty());
        assertFalse(login.isFinishing());
    }

    /**
     * C3 + C4: register from the login page: phone, SMS code and password, then skip WeChat on the
     * bind page → user.register → the new user is stored online and the home page opens.
     */
    @Test
    public void registerWithSmsCodeThenSkipWeChat() throws Exception {
        // The code answer carries 4321. The register page compares the typed code with it locally,
        // so 1111 is refused without any register request.
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{\"verificationCode\":\"4321\"}"));
        server.answer(RegisterRequest.API_PATH, JSON.parse(USER));
        LoginPage_ login = open(LoginPage_.class, intent(LoginPage_.class));
        login.findViewById(R.id.fast_register_btn).performClick();
        RegisterPage_ register = (RegisterPage_) follow(login);
        type(register, R.id.phone_et, "13800000000");
        register.findViewById(R.id.get_code_tv).performClick();
        JSONObject code = awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13800000000", code.getString("mobile"));
        // Type 1 is the code type sent from the register page.
        assertEquals(1, code.getIntValue("type"));
        type(register, R.id.verification_code_et, "4321");
        type(register, R.id.pwd_et, "secret1");
        // Next is an options-menu item, hence clickMenuItem on the shadow rather than a view
        // click.
        shadowOf(register).clickMenuItem(R.id.menu_next);

        BindWxPage_ bind = (BindWxPage_) follow(register);
        shadowOf(bind).clickMenuItem(R.id.menu_skip);
        // The register request is awaited after skip on the bind page. It still carries the phone,
        // code and password typed on the register page.
        JSONObject sent = awaitRequests(RegisterRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13800000000", sent.getString("accountName"));
        assertEquals("4321", sent.getString("verificationCode"));
        // Register sends the encrypted password under pwdEncrypt, not login's password key.
        assertEquals(PasswordUtil.encrypt("secret1"), sent.getString("pwdEncrypt"));
        assertEquals(1, sent.getIntValue("registerState"));
        assertEquals(7L, UserInfoDao.findOnlineUser().getUid());
        assertEquals(IndexPage_.class.getName(), nextPage(bind));
    }

    /** C3 rules: a short phone, a code other than the one sent and a short password are refused. */
    @Test
    public void registerRefusesWrongCodeAndShortPassword() throws Exception {
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{\"verificationCode\":\"4321\"}"));
        RegisterPage_ register = open(RegisterPage_.class, intent(RegisterPage_.class));
        // Seven digits are refused with a toast as soon as a code is asked for.
        type(register, R.id.phone_et, "1380000");
        register.findViewById(R.id.get_code_tv).performClick();
        assertEquals(register.getString(R.string.error_phone_not_match), ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_et, "13800000000");
        register.findViewById(R.id.get_code_tv).performClick();
        awaitRequests(PhoneCodeRequest.API_PATH, 1);
        type(register, R.id.verification_code_et, "1111");
        type(register, R.id.pwd_et, "secret1");
        shadowOf(register).clickMenuItem(R.id.menu_next);
        assertEquals(register.getString(R.string.error_verification_wrong), ShadowToast.getTextOfLatestToast());
        type(register, R.id.verification_code_et, "4321");
        type(register, R.id.pwd_et, "abc");
        shadowOf(register).clickMenuItem(R.id.menu_next);
        assertEquals(register.getString(R.string.error_pwd_range), ShadowToast.getTextOfLatestToast());
        // None of the three refusals started another page.
        assertNull(nextPage(register));
    }

    /** C5 mode 3 (forgot password, from the login page): code → user.findPwd → logged in → home. */
    @Test
    public void resetPasswordThenLogIn() throws Exception {
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{\"verificationCode\":\"4321\"}"));
        server.answer(FindPwdRequest.API_PATH, JSON.parse(USER));
        server.answer(LoginApi.apiPath, JSON.parse(USER));
        LoginPage_ login = open(LoginPage_.class, intent(LoginPage_.class));
        login.findViewById(R.id.forget_pwd_btn).performClick();
        Activity verify = follow(login);
        // The forgot-password mode shows through the page title text.
        assertEquals(verify.getString(R.string.account_reset_pwd), text(verify, R.id.top_title_for_login));
        type(verify, R.id.new_phone_number_edit, "13800000000");
        verify.findViewById(R.id.verify_click_text).performClick();
        assertEquals(3, awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("type"));
        type(verify, R.id.verify_edit, "4321");
        type(verify, R.id.pwd_edit, "newpass1");
        verify.findViewById(R.id.register_step_next_gray).performClick();

        JSONObject reset = awaitRequests(FindPwdRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13800000000", reset.getString("mobile"));
        assertEquals(PasswordUtil.encrypt("newpass1"), reset.getString("pwdEncrypt"));
        // After the reset, the page logs in again with the new password, encrypted the same way.
        JSONObject relogin = awaitRequests(LoginApi.apiPath, 1).get(0).getJSONObject("param");
        assertEquals(PasswordUtil.encrypt("newpass1"), relogin.getString("password"));
        assertEquals(7L, UserInfoDao.findOnlineUser().getUid());
        assertEquals(IndexPage_.class.getName(), nextPage(verify));
    }

    /**
     * C5 rules: a short code is refused before any request; after a successful registration
     * (mode 1) a failed login sends the user to the login page.
     */
    @Test
    public void registerModeFallsBackToLoginPage() throws Exception {
        // The code answer carries no verificationCode, yet 4321 is accepted later. This page,
        // unlike the register page, does not compare against an answered code.
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{}"));
        server.answer(RegisterRequest.API_PATH, JSON.parse(USER));
        // The login after registration fails, which routes to the login page and leaves no online
        // user.
        server.fail(LoginApi.apiPath, 5000, "busy");
        Activity verify = verifyPhone(1);
        type(verify, R.id.new_phone_number_edit, "13800000000");
        verify.findViewById(R.id.verify_click_text).performClick();
        assertEquals(1, awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("type"));
        type(verify, R.id.pwd_edit, "secret1");
        // Two digits draw account_verify_code_count on the code field, and no register request
        // goes out.
        type(verify, R.id.verify_edit, "43");
        verify.findViewById(R.id.register_step_next_gray).performClick();
        assertEquals(verify.getText(R.string.account_verify_code_count), error(verify, R.id.verify_edit));
        assertTrue(server.received(RegisterRequest.API_PATH).isEmpty());

        type(verify, R.id.verify_edit, "4321");
        verify.findViewById(R.id.register_step_next_gray).performClick();
        assertEquals("13800000000", awaitRequests(RegisterRequest.API_PATH, 1).get(0).getJSONObject("param").getString("accountName"));
        awaitRequests(LoginApi.apiPath, 1);
        assertEquals(LoginPage_.class.getName(), nextPage(verify));
        assertNull(UserInfoDao.findOnlineUser());
    }

    /** C5 mode 2 (bind a phone, from the profile's phone row): user.bindPhone → the number is saved and returned. */
    @Test
    public void bindPhoneReturnsTheNumber() throws Exception {
        loginAs(7);
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{}"));
        // An empty answer object is enough for a successful bind.
        server.answer(BindPhoneRequest.API_PATH, new JSONObject());
        Activity verify = verifyPhone(2);
        type(verify, R.id.new_phone_number_edit, "13800000000");
        verify.findViewById(R.id.verify_click_text).performClick();
        assertEquals(2, awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("type"));
        type(verify, R.id.verify_edit, "4321");
        type(verify, R.id.pwd_edit, "secret1");
        verify.findViewById(R.id.register_step_next_gray).performClick();

        JSONObject sent = awaitRequests(BindPhoneRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13800000000", sent.getString("mobile"));
        assertEquals("4321", sent.getString("verificationCode"));
        assertEquals("13800000000", UserInfoDao.findOnlineUser().getBindPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The result carries edit_type 203 and the new number as edit_content for the calling
        // page.
        assertEquals(203, shadowOf(verify).getResultIntent().getIntExtra("edit_type", 0));
        assertEquals("13800000000", shadowOf(verify).getResultIntent().getStringExtra("edit_content"));
    }

    /**
     * C6 + C7: the bound phone is shown masked; changing it asks for the password
     * (user.verifyPassword), then a code for the new number (type 4) and user.bindPhone; the new
     * number is saved and the password page closes too.
     */
    @Test
    public void showAndChangeTheBoundPhone() throws Exception {
        // loginAs returns the user, and saving it with a bound phone lets the info page read that
        // number.
        UserInfo user = loginAs(7);
        user.setBindPhone("13811112222");
        UserInfoDao.saveUserInfo(user);
        server.answer(VerifyPasswordRequest.API_PATH, new JSONObject());
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{}"));
        server.answer(BindPhoneRequest.API_PATH, new JSONObject());
        BindPhoneInfoPage_ info = open(BindPhoneInfoPage_.class, intent(BindPhoneInfoPage_.class));
        // Masking keeps the first three and last four digits: 13811112222 becomes 138****2222.
        assertEquals("138****2222", text(info, R.id.phone_content_tv));
        info.findViewById(R.id.change_phone_tv).performClick();

        VerifyPasswordPage_ password = (VerifyPasswordPage_) follow(info);
        type(password, R.id.phone_et, "13811112222");
        type(password, R.id.pwd_et, "secret1");
        password.findViewById(R.id.next_tv).performClick();
        JSONObject checked = awaitRequests(VerifyPasswordRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13811112222", checked.getString("phone"));
        assertEquals(PasswordUtil.encrypt("secret1"), checked.getString("password"));

        ChangeBindPhonePage_ change = (ChangeBindPhonePage_) follow(password);
        type(change, R.id.phone_et, "13933334444");
        change.findViewById(R.id.get_code_tv).performClick();
        JSONObject code = awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13933334444", code.getString("mobile"));
        // Type 4 is the code type for the new number.
        assertEquals(4, code.getIntValue("type"));
        type(change, R.id.verification_code_et, "4321");
        change.findViewById(R.id.submit_tv).performClick();

        assertEquals("13933334444", awaitRequests(BindPhoneRequest.API_PATH, 1).get(0).getJSONObject("param").getString("mobile"));
        assertEquals("13933334444", UserInfoDao.findOnlineUser().getBindPhone());
        assertTrue(change.isFinishing());
        // Success also finishes the password page, so the user returns past both steps.
        assertTrue(password.isFinishing());
    }

    /** C7 rules: a phone other than the bound one is refused locally; a refused code is shown and the page stays. */
    @Test
    public void changePhoneRefusesOtherPhoneAndShowsServerRefusal() throws Exception {
        UserInfo user = loginAs(7);
        // The phone is set on the returned user without saving. The password page still compares
        // against it, and the final check reads it from MainApp's user.
        user.setBindPhone("13811112222");
        server.fail(BindPhoneRequest.API_PATH, 4002, "code expired");
        VerifyPasswordPage_ password = open(VerifyPasswordPage_.class, intent(VerifyPasswordPage_.class));
        type(password, R.id.phone_et, "13899999999");
        type(password, R.id.pwd_et, "secret1");
        password.findViewById(R.id.next_tv).performClick();
        assertEquals(password.getText(R.string.error_phone_not_match), error(password, R.id.phone_et));
        assertNull(nextPage(password));

        // The change page is opened directly, without going through the password step.
        ChangeBindPhonePage_ change = open(ChangeBindPhonePage_.class, intent(ChangeBindPhonePage_.class));
        type(change, R.id.phone_et, "13933334444");
        type(change, R.id.verification_code_et, "4321");
        change.findViewById(R.id.submit_tv).performClick();
        awaitRequests(BindPhoneRequest.API_PATH, 1);
        assertEquals("code expired", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals("13811112222", MainApp.getInstance().getUserInfo().getBindPhone());
    }

    /**
     * C9: a web page's JS bridge asks UI.confirmLogin: logged out, it stops the action and asks to
     * log in, and confirming opens the login page; logged in, it lets the action through.
     */
    @Test
    public void loginGuardOpensLoginPage() throws Exception {
        Intent web = intent(WebAppPage_.class).putExtra("title", "help").putExtra("flexible_url", "http://127.0.0.1:18731/help");
        WebAppPage_ page = open(WebAppPage_.class, web);
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        // confirmLogin returns true when it stops the action (logged out) and false when it lets
        // it through.
        assertTrue(UI.confirmLogin(webView));
        idle();
        // The login dialog is up, but nothing starts until confirm is clicked.
        assertNull(nextPage(page));
        clickDialog(page, R.id.confirm_tv);
        assertEquals(LoginPage_.class.getName(), nextPage(page));

        loginAs(7);
        WebAppPage_ other = open(WebAppPage_.class, web);
        assertFalse(UI.confirmLogin(find(other.getWindow().getDecorView(), WebView.class)));
    }

    static <V extends View> V find(View view, Class<V> type) {
        // Depth first, the view itself before its children. Returns the first match, or null when
        // the subtree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** C10: settings → log out → confirm: chat logout, user.logout, the user is offline and the login page opens. */
    @Test
    public void logOutFromSettings() throws Exception {
        loginAs(7);
        // Logs chat in as "7" with "p", the uid and hxPwd shape of USER, so the logout below has a
        // chat session to end.
        EMChatManager.getInstance().login("7", "p", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        server.answer(LogoutApi.apiPath, new JSONObject());
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        settings.findViewById(R.id.log_out_btn).performClick();
        idle();
        clickDialog(settings, R.id.confirm_tv);
        awaitRequests(LogoutApi.apiPath, 1);
        // After confirm, chat, the app and the stored user must all be logged out.
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertFalse(MainApp.getInstance().isLoggedIn());
        assertNull(UserInfoDao.findOnlineUser());
        assertEquals(LoginPage_.class.getName(), nextPage(settings));
        assertTrue(settings.isFinishing());
    }

    /** C10 rule: a refused logout is shown and the user stays logged in. */
    @Test
    public void refusedLogoutKeepsTheUser() throws Exception {
        loginAs(7);
        // The logout request is refused, and its message is the toast the page must show.
        server.fail(LogoutApi.apiPath, 5000, "try later");
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        settings.findViewById(R.id.log_out_btn).performClick();
        idle();
        clickDialog(settings, R.id.confirm_tv);
        awaitRequests(LogoutApi.apiPath, 1);
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        assertTrue(MainApp.getInstance().isLoggedIn());
        assertNotNull(UserInfoDao.findOnlineUser());
        // A refused logout starts no page and leaves the stored user in place.
        assertNull(nextPage(settings));
    }
}
