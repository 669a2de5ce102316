/*
 * Shows the signed-in user's invite code and offers three actions: copy it, share it to social
 * platforms, or, if the user hasn't redeemed a code yet, type in an 8-character code and submit
 * it. onCreate reads the user from the app singleton and closes the page if there is no invite
 * code. bindInviteCodeViews switches the layout between the input state and the redeemed state,
 * and onClick sends each tap to its action. A successful submit marks the user as redeemed,
 * rebinds the views into the redeemed state, shows a dialog and saves the user info.
 */
package com.nortalix.djcars.ui.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.SubmitInviteCodeApi;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.SubmitInviteCodeResponse;
import com.nortalix.djcars.ui.dialog.OrangeConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * "我的邀请码"页
 */
public class InviteCodePage extends BaseActivity implements View.OnClickListener {

    /**
     * The submit button is enabled only when the input holds exactly this many characters, so both
     * 7 and 9 characters leave it disabled.
     */
    private static final int INVITE_CODE_LENGTH = 8;

    /**
     * Value of getCodeUsed that means a code was already redeemed; any other value shows the input
     * section.
     */
    private static final int CODE_USED_STATE = 1;

    /**
     * Set in showInviteCode, which finishes the page before any views are bound if this is null or
     * has no code, so later methods read it without null checks.
     */
    private UserInfo userInfo;

    /**
     * Assigned only in the input-state branch of bindInviteCodeViews, which is the only branch
     * that shows this button.
     */
    private TextView submitButton;

    /**
     * Read by submitInviteCode, which is reached only through the submit button, so it is assigned
     * by then.
     */
    private EditText codeInput;
    /**
     * Fetched lazily on the first copy tap and reused afterwards.
     */
    private ClipboardManager clipboardManager;

    /**
     * Created and configured on the first share tap, so the setup and requestPermissions run once
     * per page instance.
     */
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        titleView.setText(R.string.title_my_invite_code);
        // May call finish() and return without binding any views.
        showInviteCode();

    }

    private void showInviteCode() {
        userInfo = MainApp.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getInviteCode())) {
            showToast(getString(R.string.get_invite_code_fail));
            finish();
            return;
        }
        bindInviteCodeViews();

    }

    private void bindInviteCodeViews() {
        // The two branches set the same four views in opposite ways, so calling this again after a
        // successful submit flips the page from the input layout to the redeemed layout.
        if (userInfo.getCodeUsed() != CODE_USED_STATE) {
            // No padding in the input state, while the redeemed state adds a 16dp bottom padding.
            findViewById(R.id.ll_code_root).setPadding(0, 0, 0, 0);
            findViewById(R.id.ll_code_input).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_input_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_code_used).setVisibility(View.GONE);
            submitButton = (TextView) findViewById(R.id.tv_code_submit);
            submitButton.setOnClickListener(this);
            codeInput = (EditText) findViewById(R.id.et_code_input);
            codeInput.setSingleLine();
            codeInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // For example "AB12CD34" (8 characters) enables the button and "AB12CD3" does
                    // not; a null Editable also counts as disabled.
                    boolean enable = s != null && s.length() == INVITE_CODE_LENGTH;
                    submitButton.setEnabled(enable ? true : false);
                    submitButton
                            .setBackgroundResource(enable ? R.drawable.bg_invite_code_submit_enable : R.drawable.bg_invite_code_submit_unable);
                }
            });
            codeInput.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    // Allowed characters come from a string resource, so changing that resource
                    // changes which keys the field accepts.
                    String number = getResources().getString(R.string.can_only_input_number_alphabet);
                    return number.toCharArray();

                }

                @Override
                public int getInputType() {
                    // Reports the visible-password variation to the keyboard, the usual way to get
                    // a plain keyboard without word suggestions.
                    return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }

            });

        } else {
            findViewById(R.id.ll_code_root).setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_16));
            findViewById(R.id.ll_code_input).setVisibility(View.GONE);
            findViewById(R.id.tv_input_tip).setVisibility(View.GONE);
            findViewById(R.id.ll_code_used).setVisibility(View.VISIBLE);

        }
        ((TextView) findViewById(R.id.tv_invite_code)).setText(userInfo.getInviteCode());
        // These listeners are registered in both states because copying and sharing stay available
        // after redemption.
        findViewById(R.id.tv_code_copy).setOnClickListener(this);
        findViewById(R.id.we_chat_linear).setOnClickListener(this);
        findViewById(R.id.circle_linear).setOnClickListener(this);
        findViewById(R.id.sina_linear).setOnClickListener(this);
        findViewById(R.id.qq_space_linear).setOnClickListener(this);
        findViewById(R.id.qq_linear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Any view id other than submit or copy falls into the share branch; in practice these are
        // the five share rows registered above.
        if (v.getId() == R.id.tv_code_submit) {
            submitInviteCode();
        } else if (v.getId() == R.id.tv_code_copy) {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) InviteCodePage.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
            }
            // The code is used both as the clip's label and as its text.
            ClipData clipData = ClipData.newPlainText(userInfo.getInviteCode(), userInfo.getInviteCode());
            clipboardManager.setPrimaryClip(clipData);
            showToast(getString(R.string.invite_code_clip_to_clipboard));
        } else {
            if (shareHelper == null) {
                shareHelper = new ShareHelper();
                shareHelper.setActivity(this);
                getIntent().putExtra("vid", userInfo.getUid());
                getIntent().putExtra("vc", CommonParams.getIns().vc);
                shareHelper.setTargetUrl(UriRegistry.getPageUrl(this, "share_invite_code"));
                shareHelper.setContent(userInfo.getNickName() + getString(R.string.invite_code_share_title));
                shareHelper.setTitle(getString(R.string.invite_code_share_content));
                shareHelper.setImage(new UMImage(this, R.drawable.ic_app_logo));

                // Permissions are requested once, after the helper is fully configured.
                shareHelper.requestPermissions();
            }
            // An id that matches none of the cases does nothing.
            switch (v.getId()) {
                case R.id.circle_linear:
                    shareHelper.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.we_chat_linear:
                    shareHelper.shareTo(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.sina_linear:
                    shareHelper.shareTo(SHARE_MEDIA.SINA);
                    break;
                case R.id.qq_linear:
                    shareHelper.shareTo(SHARE_MEDIA.QQ);
                    break;
                case R.id.qq_space_linear:
                    shareHelper.shareTo(SHARE_MEDIA.QZONE);
                    break;

            }
        }
    }

    private void onCodeSubmitSuccess() {
        // The used state must be set before rebinding; otherwise bindInviteCodeViews would stay in
        // the input branch.
        userInfo.setCodeUsed(CODE_USED_STATE);
        bindInviteCodeViews();
        showSubmitSuccessDialog();
        // Persists the updated userInfo so the redeemed state is stored.
        AvatarLoader.saveUserInfo(userInfo);

    }

    private void showSubmitSuccessDialog() {

        OrangeConfirmDialog dialog = OrangeConfirmDialog.newInstance(R.drawable.ic_submit_invite_code_success,
                getString(R.string.submit_ok), getString(R.string.obtain_one_listen_coupon), getString(R.string.submit_complete),
                getString(R.string.look_listen_coupon), false);
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming opens the listen-coupon page and closes this one.
                PageNavigator.openMyListenCoupon(InviteCodePage.this, false);
                InviteCodePage.this.finish();
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    private void submitInviteCode() {
        final SubmitInviteCodeApi api = new SubmitInviteCodeApi();

        api.getParams().setUid(userInfo.getUid());
        api.getParams().setSid(userInfo.getSid());
        // The text is read when the request is built; the button is enabled only at the full 8
        // characters.
        api.getParams().setInviteCode(codeInput.getText().toString());
        // Both callbacks dismiss this loading indicator.
        showLoading(false);
        api.send(new ApiRequest.SimpleResponseCallback() {

            @Override
            public void onRequestSuccess(Object t) {
                handleSubmitResponse((SubmitInviteCodeResponse) t);
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerError(error);

            }

            // The response fields are not inspected; any successful callback counts as the code
            // being accepted.
            public void handleSubmitResponse(SubmitInviteCodeResponse response) {
                dismissLoading();
                onCodeSubmitSuccess();
            }

        });

    }

}
