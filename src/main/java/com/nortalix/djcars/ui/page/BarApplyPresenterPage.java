/*
 * Lets the user write a reason and submit an application for the bar identified by the postId
 * argument. The reason is typed in an edit box that swaps with a read-only text view and has a
 * live character count, and the toolbar's submit item sends the edit box's text. Network results
 * are posted as messages to the activity's handler and dealt with in handleMessage. Success shows
 * a dialog that leads to the index page, and failure shows the server error.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.ApplyPostBarOwnerRequest;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

/**
 * 吧小编申请页面
 */

@OptionsMenu(R.menu.page_apply_presenter)
@EActivity
public class BarApplyPresenterPage extends BaseActivity {

    @ViewById(R.id.title_text)
    TextView titleText;

    @OptionsMenuItem(R.id.submit_apply)
    MenuItem submitApplyItem;

    @ViewById(R.id.edit_intro_btn)
    TextView editIntroButton;

    @ViewById(R.id.finish_edit_intro_btn)
    TextView finishEditIntroButton;

    @ViewById(R.id.intro_text)
    TextView introText;

    @ViewById(R.id.intro_text_edit_layout)
    RelativeLayout introTextEditLayout;

    @ViewById(R.id.intro_text_edit)
    EditText introTextEdit;

    @ViewById(R.id.intro_text_count)
    TextView introTextCount;

    private MainApp app;

    private MessageDialog alertDialog;

    private int postId;

    /**
     * These message codes carry the request outcome from the callback to handleMessage; a failure
     * message also carries the exception in obj.
     */
    private final int successWhat = 1;
    private final int failureWhat = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_bar_apply_presenter);

        initViews();
    }

    private void initViews() {
        titleView.setText(getText(R.string.title_post_bar_apply_presenter));
        // The action bar title is emptied, which leaves titleView as the only visible title.
        getSupportActionBar().setTitle("");
        app = MainApp.getInstance();
        // A missing postId argument defaults to 0, and that value is then sent as the bar id.
        postId = getIntArg("postId", 0);

        // The counter is filled once at start and again after every edit, each time from the edit
        // box's current length.
        introTextCount.setText(getFormattedString(R.string.post_bar_apply_presenter_text_count, introTextEdit.getText().length()));
        introTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introTextCount.setText(getFormattedString(R.string.post_bar_apply_presenter_text_count, introTextEdit.getText().length()));
            }
        });
    }

    @OptionsItem(R.id.submit_apply)
    void submitApply() {
        // Only a zero-length reason is rejected; a reason made only of spaces is still sent.
        if(TextUtils.isEmpty(introTextEdit.getText())) {
            showToast(getResString(R.string.check_apply_reason_not_null));
        } else {
            sendApply();
        }
    }

    void showAlertDialog() {
        // A new dialog is created for each success, and confirming it opens the index page.
        alertDialog = MessageDialog.newInstance(getResString(R.string.apply_presenter_alert_content));
        alertDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openIndex(BarApplyPresenterPage.this);
            }
        });
        alertDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The submit item is made visible every time the menu is prepared.
        submitApplyItem.setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 申请成为吧小编.
     */
    private void sendApply() {
        // The reason is taken from the edit box, not from introText, so text is sent even if
        // editing was never finished.
        ApplyPostBarOwnerRequest applyPostBarOwnerRequest = new ApplyPostBarOwnerRequest();
        applyPostBarOwnerRequest.getApplyPostBarOwnerParam().setPostBarId(postId);
        applyPostBarOwnerRequest.getApplyPostBarOwnerParam().setApplyReason(introTextEdit.getText().toString());
        applyPostBarOwnerRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Both callbacks only post a message, which leaves all view work to handleMessage
                // on the handler's thread.
                Message msg = Message.obtain();
                msg.what = successWhat;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = failureWhat;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading indicator is dismissed for every message before the outcome is handled;
        // other message codes fall through to super.
        dismissLoading();

        switch (msg.what) {
            case successWhat:
                showAlertDialog();
                break;
            case failureWhat:
                showServerError((Exception)msg.obj);
                dismissLoading();
                break;
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    @Click(R.id.edit_intro_btn)
    void showIntroEdit() {
        // showIntroEdit and showIntroText swap the same four views between the display and editing
        // states.
        introText.setVisibility(View.GONE);
        editIntroButton.setVisibility(View.GONE);

        introTextEditLayout.setVisibility(View.VISIBLE);
        finishEditIntroButton.setVisibility(View.VISIBLE);
    }

    @Click(R.id.finish_edit_intro_btn)
    void showIntroText() {
        introText.setVisibility(View.VISIBLE);
        editIntroButton.setVisibility(View.VISIBLE);

        introTextEditLayout.setVisibility(View.GONE);
        finishEditIntroButton.setVisibility(View.GONE);

        // introText is refreshed only when editing is finished.
        introText.setText(introTextEdit.getText());
    }
}
