/*
 * Hosts the answer screen for one question: a web view shows the question, an AnswerDialogFragment
 * takes the answer, AnswerDao holds the local answer record, and SendAnswerService sends it.
 * onCreate reads the question id and shows a sending overlay when the stored answer's public state
 * is 1. onResume asks for storage, camera and audio permissions while any of them is denied, and
 * onRequestPermissionsResult turns a refusal into a dialog that leads to the app settings or
 * closes the page. The answer button first handles any answer already sending or pending.
 * onBackPressed lets the user keep or discard the stored answer, and two event handlers close the
 * page or reload the browser.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionChangedEvent;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.model.Answer;
import com.nortalix.djcars.service.SendAnswerService;
import com.nortalix.djcars.ui.dialog.AnswerDialogFragment;
import com.nortalix.djcars.ui.dialog.ChangeQuestionTitleDialog;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.ThreadUtil;

@org.androidannotations.annotations.EActivity
public class AnswerPage extends BaseActivity {
    /**
     * Used both to request and to check the result; a result with any other request code falls
     * into the refusal branch and shows the settings dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x6e;
    /**
     * Prefixed to the package name to form the URI that points the app-details settings screen at
     * this app.
     */
    private static final String PACKAGE_SCHEME = "package:";
    @org.androidannotations.annotations.ViewById(R.id.webView)
    WebBrowser browser;
    private AnswerDialogFragment answerInputDialog;
    private ConfirmDialog draftDialog;
    /**
     * Read from the "qaId" extra and 0 when the extra is missing; it keys every AnswerDao lookup
     * here and is passed to the answer dialog.
     */
    private long qaId;
    /**
     * Visibility handed to the answer dialog when it is first built; after that, setPublic
     * forwards to the dialog and leaves this field unchanged.
     */
    private boolean isPublic = true;
    private PermissionChecker permissionChecker;
    private ConfirmDialog permissionDialog;
    /**
     * Starts true so the first onResume checks. A refusal sets it false, so the resume that
     * follows the system prompt skips one request and resets it to true, instead of asking again
     * at once while the settings dialog is pending.
     */
    private boolean skipPermissionCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_answer);
        titleView.setText(getResString(R.string.qa_answer_question));
        qaId = getIntent().getLongExtra("qaId", 0L);

        Answer answer = AnswerDao.findByQaId(qaId);
        // Only an answer stored for this question with public state 1 triggers the blocking
        // overlay.
        if (answer != null && answer.getPublicState() == 1) {
            showSendingDialog();
        }
        // Created here, before the first onResume, which depends on it.
        permissionChecker = new PermissionChecker(this);
    }

    private void showSendingDialog() {
        // Built once and reused; it is shown only while the activity is not finishing, because a
        // dialog cannot be shown on a closing window.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(true, this, getResString(R.string.qa_sending_answer_tip));
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the check or the request is logged and swallowed, so resuming carries
        // on.
        try {
            if (skipPermissionCheck) {
                String[] requiredPermissions = requiredPermissions();
                if (permissionChecker.hasDeniedPermission(requiredPermissions)) {
                    // All three permissions are requested again, not only the denied ones.
                    ActivityCompat.requestPermissions(this, requiredPermissions(), PERMISSION_REQUEST_CODE);
                }
            } else {
                skipPermissionCheck = true;
            }
        } catch (Exception e) {
            Logger.error("request permission error:" + e.getMessage());
        }
    }

    private String[] requiredPermissions() {

        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // allGranted returns true for an empty result array, so a request that returns no results
        // also counts as granted.
        if (requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)) {
            skipPermissionCheck = true;
        } else {
            skipPermissionCheck = false;
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            // Built once; its confirm button opens the system settings for this app, and its
            // cancel button closes the page.
            permissionDialog = ConfirmDialog.newInstance(
                            getString(R.string.state_answer_permission_tip),
                            getString(R.string.control_go_setting),
                            getString(R.string.control_close_page));
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });
            permissionDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The same dialog instance is shown after 500 ms through ThreadUtil.
        ThreadUtil.runDelayed(500L, new Runnable() {
            @Override
            public void run() {
                permissionDialog.showDialog(getSupportFragmentManager());
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse(PACKAGE_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Stops at the first PERMISSION_DENIED. For example, {GRANTED, DENIED, GRANTED} gives false,
     * and {} gives true because nothing is rejected.
     */
    private boolean allGranted(@android.support.annotation.NonNull int[] grantResults) {
        boolean allow = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allow = false;
                break;
            }
        }
        return allow;
    }

    @Override
    public void onBackPressed() {
        // The stored answer is looked up again on each press, so a deletion or a new save since
        // onCreate is taken into account.
        Answer answer = AnswerDao.findByQaId(qaId);
        if (answer != null) {
            if (draftDialog == null) {
                // Built once. Confirming keeps the stored answer and closes; cancelling deletes
                // the answer for qaId and then closes.
                draftDialog = ConfirmDialog.newInstance(getResString(R.string.post_save_draft_tip));
                draftDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                draftDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnswerDao.deleteAnswer(qaId);
                        finish();
                    }
                });
            }
            draftDialog.showDialog(getSupportFragmentManager());
        } else {
            // With no stored answer, the default back handling runs.
            super.onBackPressed();
        }
    }

    public void showReportDialog(long qaId, String categoryName) {
        // Shows a new ChangeQuestionTitleDialog for the given id and category on each call.
        new ChangeQuestionTitleDialog().newInstance(qaId, categoryName).showDialog(getSupportFragmentManager());
    }

    @org.androidannotations.annotations.Click({R.id.answer_btn})
    protected void onAnswerButtonClick(View v) {
        switch (v.getId()) {
            case R.id.answer_btn:
                // Checks run in order: an answer being sent anywhere blocks with a toast;
                // otherwise the latest pending answer is handled; with neither, the answer dialog
                // opens.
                Answer answer = AnswerDao.findLatestSendingAnswer();
                if (null != answer) {
                    showToast(getResString(R.string.qa_has_sending_answer_tip));
                } else if (null != AnswerDao.findLatestPendingAnswer()) {
                    answer = AnswerDao.findLatestPendingAnswer();
                    // These locals shadow the fields and belong to the pending answer, which may
                    // be for another question; the listeners below capture them.
                    final boolean isPublic = answer.isPublic();
                    final long qaId = answer.getQaId();
                    // A pending answer for this question just reopens the dialog. One for another
                    // question asks whether to resend it with its own id and visibility, or to
                    // delete it and write a new answer here.
                    if (qaId == this.qaId) {
                        showAnswerDialog();
                    } else {
                        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResString(R.string.qa_resend_tip),
                                getResString(R.string.control_yes), getResString(R.string.qa_not_resend));
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SendAnswerService.start(AnswerPage.this, qaId, isPublic);
                            }
                        });
                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnswerDao.deleteAnswer(qaId);
                                showAnswerDialog();
                            }
                        });
                        confirmDialog.showDialog(getSupportFragmentManager());
                    }
                } else {
                    showAnswerDialog();
                }
                break;
        }
    }


    /**
     * Before the dialog exists, the value is stored for its creation; afterwards it goes straight
     * to the dialog.
     */
    public void setPublic(boolean aPublic) {
        if (answerInputDialog == null) {
            isPublic = aPublic;
        } else {
            answerInputDialog.setPublic(aPublic);
        }
    }

    private void showAnswerDialog() {
        // Created once with qaId and isPublic as they are at that moment; later calls reuse the
        // same instance.
        if (answerInputDialog == null) {
            answerInputDialog = AnswerDialogFragment.newInstance(qaId, isPublic);
        }
        answerInputDialog.showDialog(getSupportFragmentManager());
    }

    public void onEventMainThread(AnswerSendStateEvent event) {
        // The page closes only when the reported state equals 1.
        if (event.getState() == 1) {
            finish();
        }
    }

    public void onEventMainThread(QuestionChangedEvent event) {
        // Reloads the browser's initial page so the changed question is shown.
        browser.loadInitPage();
    }
}
