/*
 * Base for a full-screen dialog that records a voice answer to a piece of content and sends it.
 * The back key opens a confirmation that, if accepted, discards the recording from the subclass's
 * RecordView and dismisses the dialog. Sending runs in order: confirmSendRecord asks for
 * confirmation, uploadRecord uploads the audio file, submitAnswer posts the answer referencing the
 * uploaded file, then a ReplySentEvent is posted through EventBus. A loading dialog covers the
 * upload and request, and each failure path hides it and shows a toast chosen by showError.
 */
package com.nortalix.djcars.ui.dialog2;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ReplySentEvent;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AnswerNewRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.widget.RecordView;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class RecordAnswerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Argument keys read in submitAnswer for the request and the posted event; a missing key in
     * the bundle reads as 0.
     */
    protected static final String KEY_CONTENT_ID = "contentId";
    protected static final String KEY_TYPE = "type";
    /**
     * Each of these dialogs is created on first use and then reused for later calls.
     */
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    private ConfirmDialog sendConfirmDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Set here because the dialog window exists by now; it runs on each resume, so the
        // full-screen size and key listener are applied again after returning from the background.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Returning true for the back key stops the dialog from cancelling itself, so leaving goes
        // through the exit confirmation; other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            consumed = true;
        }

        return consumed;
    }

    protected void showExitConfirm() {
        // The confirm listener is attached only when the dialog is first built.
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_title_warmth_warning),
                    getString(R.string.qa_close_answer_dialog_tip),
                    getString(R.string.control_confirm), getString(R.string.control_cancel));
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRecordView().discardRecording();
                    dismiss();
                }
            });
        }
        // Shown through the fragment manager this dialog belongs to, via showDialog, which does
        // nothing while a BaseActivity host is paused or stopped.
        confirmDialog.showDialog(getFragmentManager());
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            // The cancelable flag from the first call sticks, since later calls reuse the same
            // instance.
            loadingDialog = new LoadingDialog(activity, cancelable);
        }
        // Skips showing while the activity is finishing, so no loader opens on a closing activity.
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void confirmSendRecord(final String filepath, final int playTime) {
        if (sendConfirmDialog == null) {
            sendConfirmDialog = ConfirmDialog.newInstance(getContext().getString(R.string.dialog_title_warmth_warning), getContext()
                    .getString(R.string.qa_confirm_send_answer_tip), getContext().getString(R.string.control_confirm),
                    getContext().getString(R.string.control_cancel));
        }
        // The listener is reset on every call so it uploads this call's file path and duration,
        // not those of the call that built the dialog.
        sendConfirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadRecord(filepath, playTime);
            }
        });
        // The host context must be an AppCompatActivity, as it is cast to reach the support
        // fragment manager.
        sendConfirmDialog.showDialog(((AppCompatActivity) getContext()).getSupportFragmentManager());
    }

    private void uploadRecord(String filepath, final int playTime) {
        showLoading(false);
        String suffix = FileUtils.getFileSuffix(filepath);
        // File.length() is 0 for an empty or missing file, which ends the flow with a toast and no
        // upload.
        if (new File(filepath).length() <= 0) {
            hideLoading();
            ToastUtils.showToastResCentered(activity, R.string.record_file_size_zero);
        }else {
            // The file's extension is passed to the uploader along with the stream and playTime.
            FileUploader.uploadWithCode(IoUtils.toInputStream(new File(filepath)), playTime,
                    suffix, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleUploaded((FileInfo) data);
                        }

                        public void handleUploaded(FileInfo fileInfo) {
                            submitAnswer(fileInfo.fileId, playTime);
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            // The failure is posted to the UI thread before hiding the loader and
                            // showing the toast.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showError(e);
                                }
                            });
                        }
                    });
        }
    }

    private void submitAnswer(long voiceId, int playTime) {
        AnswerNewRequest request = new AnswerNewRequest();
        // The answer targets the content id and type given in the arguments; the answer type and
        // content type codes are fixed values.
        request.getAnswerNewParam().setContentId(getArguments().getLong(KEY_CONTENT_ID));
        request.getAnswerNewParam().setType(getArguments().getInt(KEY_TYPE));
        request.getAnswerNewParam().setAnswerType(2);
        // content list
        ArrayList<PostContent> contents = new ArrayList<>();
        // The answer has a single voice entry, at sort order 0, whose voice id is the uploaded
        // file's id.
        PostContent contentVoice = new PostContent();
        contentVoice.setContentType(6);
        contentVoice.setVoiceId(voiceId);
        contentVoice.setPlayTime(playTime);
        contentVoice.setSortOrder(0);
        contents.add(contentVoice);
        request.getAnswerNewParam().setContentList(contents);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                hideLoading();
                ToastUtils.showToastRes(getContext(), R.string.state_reply_success);
                // The dialog is dismissed before the event is posted; the event carries the
                // content id, read again from the arguments.
                RecordAnswerDialog.this.dismiss();
                // refresh
                de.greenrobot.event.EventBus.getDefault().post(new ReplySentEvent(getArguments().getLong(KEY_CONTENT_ID)));
            }

            @Override
            public void onRequestFailure(Exception e) {
                hideLoading();
                showError(e);
            }
        });
    }

    private void showError(Exception e) {
        // Connectivity is checked first, so while offline even an ApiException shows the network
        // message; otherwise API errors show their own message and any other exception a generic
        // server-down text.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.state_network_unavailable);
        }else if (e instanceof ApiException) {
            ToastUtils.showToast(activity, e.getMessage());
        }else {
            ToastUtils.showToastRes(activity, R.string.state_server_is_down);
        }
    }

    /**
     * Supplies the recorder view whose recording is discarded when the user confirms leaving.
     */
    protected abstract RecordView getRecordView();
}
