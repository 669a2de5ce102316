/*
 * Reads the circle from the intent, sends every editable row to one click handler, and draws all
 * rows from circleInfo in bindInfo. Edits made on child pages come back through onActivityResult,
 * are written into circleInfo and redrawn by calling bindInfo again. The check box toggles go
 * straight to the server and write circleInfo only when it accepts them. circleInfo is the one
 * shared state: finish always packs it into the result, so whatever it holds at close, including
 * userStatus -1 after a quit, is what the caller gets.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.CircleAuditStateRequest;
import com.nortalix.djcars.remote.api.CircleRemindStateRequest;
import com.nortalix.djcars.remote.api.QuitCircleRequest;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.BadgeView;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 圈子设置 for one circle (extras circleId and mCircleInfoPojo). What shows follows userStatus: the
 * creator (2) edits name, labels, managers, join condition and audit; creator and managers (1)
 * edit the notice and audit join applications; every member sets the message reminder, and all
 * but the creator may quit. Closing returns the edited info as "circleInfoPojo" with RESULT_OK.
 */
@EActivity
public class CircleSettingBasePage extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the child pages whose results are merged in onActivityResult; the manager
     * page opens without one, so nothing comes back from it.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_NOTICE = 2;
    private static final int REQUEST_CONDITION = 3;
    private static final int REQUEST_LABEL = 4;
    private static final int REQUEST_AUDIT = 5;

    @ViewById(R.id.circle_remind_me_cb)
    CheckBox remindCheckBox;
    @ViewById(R.id.circle_manage_layout)
    LinearLayout manageLayout;
    @ViewById(R.id.circle_apply_layout)
    LinearLayout applyLayout;
    @ViewById(R.id.circle_update_name_tv)
    TextView updateNameText;
    @ViewById(R.id.circle_notice_tv)
    TextView noticeText;
    @ViewById(R.id.notice_image)
    TextView noticeImage;
    @ViewById(R.id.update_circle_notice)
    LinearLayout updateNoticeLayout;
    @ViewById(R.id.circle_master_layout)
    LinearLayout masterLayout;
    @ViewById(R.id.circle_set_manage_tv)
    TextView setManageText;
    @ViewById(R.id.circle_quit_tv)
    TextView quitText;
    @ViewById(R.id.circle_no_audit_cb)
    CheckBox noAuditCheckBox;
    @ViewById(R.id.join_apply_line)
    View joinApplyLine;
    @ViewById(R.id.circle_badgeView)
    BadgeView badgeView;
    @ViewById(R.id.circle_remind_layout)
    LinearLayout remindLayout;
    @ViewById(R.id.show_no_audit_layout)
    LinearLayout showNoAuditLayout;

    /**
     * Defaults to 0 when the extra is absent, and goes unchecked into every request and child
     * page.
     */
    private long circleId;
    /**
     * Must arrive in the intent: bindInfo and the click cases read it without a null check, and it
     * is the object returned on finish.
     */
    private CircleInfoPojo circleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_circle_setting);
        titleView.setText(getResString(R.string.title_circle_setting));
        circleId = getIntent().getLongExtra("circleId", 0);
        circleInfo = getIntent().getParcelableExtra("mCircleInfoPojo");
        // setContentView has bound the @ViewById fields by now, so these views exist. The label
        // and join-condition rows have no field and are looked up directly. Both check boxes are
        // included, so each toggle also reaches onClick.
        for (View view : new View[]{updateNameText, findViewById(R.id.circle_update_label_tv), setManageText,
                findViewById(R.id.circle_join_condition_tv), updateNoticeLayout, applyLayout,
                remindCheckBox, noAuditCheckBox, quitText}) {
            view.setOnClickListener(this);
        }
        bindInfo();
    }

    /**
     * Derives every row from circleInfo alone, so it can be rerun after any change. The creator
     * (2) gets the master rows, and creator and managers (1) get the manage rows. Status -1 hides
     * the reminder, and quit shows only for 0 and 1, so the creator has no quit row.
     */
    private void bindInfo() {
        int userStatus = circleInfo.getUserStatus();
        boolean isCreator = userStatus == 2;
        boolean isPrivate = circleInfo.getPrivacyState() == 1;
        masterLayout.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        manageLayout.setVisibility(isCreator || userStatus == 1 ? View.VISIBLE : View.GONE);
        // Only a private circle takes join applications, and only there can the audit be waived.
        applyLayout.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        joinApplyLine.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        showNoAuditLayout.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        noAuditCheckBox.setChecked(circleInfo.getNoauditState() == 1);
        // The badge is capped: 35 shows "20+", 7 shows "7", and 0 or less hides the badge.
        int auditNumber = circleInfo.getAuditNumber();
        badgeView.setVisibility(auditNumber > 0 ? View.VISIBLE : View.GONE);
        badgeView.setText(auditNumber > 20 ? "20+" : String.valueOf(auditNumber));
        String notice = circleInfo.getNoticeName();
        noticeText.setText(notice);
        // noticeImage shows only when the notice is null or empty, taking the place of the missing
        // text.
        noticeImage.setVisibility(TextUtils.isEmpty(notice) ? View.VISIBLE : View.GONE);
        remindLayout.setVisibility(userStatus == -1 ? View.GONE : View.VISIBLE);
        remindCheckBox.setChecked(circleInfo.getRemindState() == 1);
        quitText.setVisibility(userStatus == 0 || userStatus == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_update_name_tv:
                // Each edit page gets the current value and a request code; its result is merged
                // in onActivityResult.
                PageNavigator.openUpdateCircleName(this, circleId, circleInfo.getCircleName(), REQUEST_NAME, false);
                break;
            case R.id.circle_update_label_tv:
                // A fresh list is passed, empty when the circle has no tags, so the label page
                // never holds circleInfo's own list.
                PageNavigator.openUpdateLabelForResult(this, circleId, circleInfo.getCircleTags() == null
                        ? new ArrayList<TagPojo>() : new ArrayList<>(circleInfo.getCircleTags()), REQUEST_LABEL);
                break;
            case R.id.circle_set_manage_tv:
                PageNavigator.openSetCircleManage(this, circleId, false);
                break;
            case R.id.circle_join_condition_tv:
                PageNavigator.openCircleJoinCondition(this, circleId, circleInfo.getJoinCondition(), REQUEST_CONDITION, false);
                break;
            case R.id.update_circle_notice:
                PageNavigator.openUpdateNotice(this, circleId, circleInfo.getNoticeName(), REQUEST_NOTICE, false);
                break;
            case R.id.circle_apply_layout:
                PageNavigator.openApplyAuditForResult(this, circleId, REQUEST_AUDIT, false);
                break;
            // A check box has already toggled when onClick runs, so isChecked is the new state:
            // checking sends 1 and unchecking sends 0.
            case R.id.circle_remind_me_cb:
                updateRemindState(remindCheckBox.isChecked() ? 1 : 0);
                break;
            case R.id.circle_no_audit_cb:
                updateAuditState(noAuditCheckBox.isChecked() ? 1 : 0);
                break;
            case R.id.circle_quit_tv:
                // Quitting asks first; only the dialog's confirm button calls quitCircle.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResString(R.string.circle_quit_confirm));
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitCircle();
                    }
                });
                confirmDialog.showDialog(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * A failed change puts the check box back to the state the server still holds.
     */
    private void updateRemindState(final int state) {
        // circleInfo is written only once the server accepts, so it always holds the last
        // confirmed state, which the failure branch reads back.
        CircleRemindStateRequest request = new CircleRemindStateRequest();
        request.typedParam().setCircleId(circleId);
        request.typedParam().setState(state);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                circleInfo.setRemindState(state);
            }

            @Override
            public void onRequestFailure(Exception e) {
                remindCheckBox.setChecked(circleInfo.getRemindState() == 1);
                showServerError(e);
            }
        });
    }

    /**
     * Same pattern as updateRemindState for the no-audit switch: success records the state in
     * circleInfo, and failure resets the check box from it and shows the error.
     */
    private void updateAuditState(final int state) {
        CircleAuditStateRequest request = new CircleAuditStateRequest();
        request.typedParam().setCircleId(circleId);
        request.typedParam().setState(state);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                circleInfo.setNoauditState(state);
            }

            @Override
            public void onRequestFailure(Exception e) {
                noAuditCheckBox.setChecked(circleInfo.getNoauditState() == 1);
                showServerError(e);
            }
        });
    }

    /**
     * After quitting, the caller gets userStatus -1 (not a member) and the page closes.
     */
    private void quitCircle() {
        // Both callbacks dismiss this indicator.
        showLoading(false);
        QuitCircleRequest request = new QuitCircleRequest();
        request.getQuitCircleParam().setCircleId(circleId);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                // Set before finish so that the RESULT_OK data sent by finish carries the new
                // status.
                circleInfo.setUserStatus(-1);
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child page leaves circleInfo untouched and skips the redraw.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NAME:
                circleInfo.setCircleName(data.getStringExtra("circleName"));
                break;
            case REQUEST_NOTICE:
                circleInfo.setNoticeName(data.getStringExtra("noticeName"));
                break;
            case REQUEST_CONDITION:
                circleInfo.setJoinCondition(data.getStringExtra("joinCondition"));
                break;
            case REQUEST_LABEL:
                ArrayList<TagPojo> tags = data.getParcelableArrayListExtra("mTags");
                circleInfo.setCircleTags(tags);
                break;
            case REQUEST_AUDIT:
                // The applications were seen, so nothing waits any more.
                circleInfo.setAuditNumber(0);
                break;
            default:
                break;
        }
        // Redraws from circleInfo after any accepted result; for example, a new notice also hides
        // noticeImage.
        bindInfo();
    }

    @Override
    public void finish() {
        // Every close, by back or after quitting, reports RESULT_OK with circleInfo, even when
        // nothing was changed.
        Intent data = new Intent();
        data.putExtra("circleInfoPojo", circleInfo);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
