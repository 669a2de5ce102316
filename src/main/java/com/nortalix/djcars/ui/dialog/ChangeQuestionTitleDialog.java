/*
 * Presents a full-screen dialog anchored at the bottom where the user edits a question's title,
 * capped at 60 characters, and submits it to the server. Tapping the completion view checks for
 * non-empty text, shows a loading dialog and sends a ChangeQaTitleRequest. Its callback only posts
 * a message to the Handler made in onCreate, so handleMessage does the result work. On success the
 * dialog closes, shows a toast and posts a QuestionChangedEvent on the default EventBus; on
 * failure an error toast is chosen from network state and exception type. The arguments set by
 * newInstance must be present, since onViewCreated and submitTitle read them.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionChangedEvent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.ChangeQaTitleRequest;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

/**
 * 更改问答标题
 */
public class ChangeQuestionTitleDialog extends BaseDialogFragment implements Handler.Callback,
        View.OnClickListener {

    private static final String QUESTION_ID_KEY = "question_id";
    private static final String CONTENT_KEY = "content";

    /**
     * Message codes set by the request callback and matched in handleMessage to choose the success
     * or failure branch.
     */
    private final int successWhat  = 0;
    private final int failureWhat = 1;

    /**
     * Created on the first submission and reused for later ones.
     */
    private LoadingDialog loadingDialog;

    private Handler handler;

    private EditText contentEt;

    /**
     * The id and starting text are stored under QUESTION_ID_KEY and CONTENT_KEY, which onViewCreated() and
     * submitTitle() read back.
     */
    public ChangeQuestionTitleDialog newInstance(long questionId, String content) {
        ChangeQuestionTitleDialog dialog = new ChangeQuestionTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(QUESTION_ID_KEY, questionId);
        bundle.putString(CONTENT_KEY, content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(this) binds to the looper of the thread running onCreate, so request callbacks
        // are handled on that thread through handleMessage.
        handler = new Handler(this);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_question_title, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.delete_iv).setOnClickListener(this);
        view.findViewById(R.id.view).setOnClickListener(this);
        view.findViewById(R.id.complete_tv).setOnClickListener(this);

        contentEt = (EditText) view.findViewById(R.id.content_et);
        SoftInputUtils.setMaxLength(contentEt, 60);

        String content = getArguments().getString(CONTENT_KEY);
        if (!TextUtils.isEmpty(content)) {
            contentEt.setText(content);
            // Puts the caret after the prefilled text, so for "Abc" the selection is 3 and typing
            // continues at the end.
            contentEt.setSelection(content.length());
        }

        // Together with the bottom gravity, the slide animation makes the dialog enter and leave
        // from the screen's bottom edge.
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimationSlideBottom);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the window to fill the screen on every resume, and pan mode shifts the content
        // so the focused field stays visible when the keyboard opens.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_iv:
            // Both the delete icon and the view with id view close the dialog without sending
            // anything.
            case R.id.view:
                dismiss();
                break;
            case R.id.complete_tv:
                // Only zero-length text is rejected; text made only of spaces passes and is sent
                // as is.
                if (TextUtils.isEmpty(contentEt.getText())) {
                    ToastUtils.showToast(getContext(),
                            getString(R.string.error_question_is_null));
                } else {
                    submitTitle();
                }
                break;
        }
    }

    private void submitTitle() {
        // 发起更改问答标题的请求
        showLoading(false);

        ChangeQaTitleRequest changeQaTitleRequest = new ChangeQaTitleRequest();
        changeQaTitleRequest.getChangeQaTitleParam().setQaId(getArguments().getLong(QUESTION_ID_KEY));
        changeQaTitleRequest.getChangeQaTitleParam().setTitle(contentEt.getText().toString());
        changeQaTitleRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The callback carries only the outcome; a failure also places its exception in
                // obj for showSendError.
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
        // The loading dialog is closed before the isAdded check, so it goes away even when the
        // fragment is no longer attached.
        dismissLoading();
        // A response that arrives after the dialog is gone has no context to show it in.
        if (!isAdded()) {
            return false;
        }

        switch (msg.what) {
            case successWhat:
                // The edit dialog closes before the toast and event, and the event lets other
                // screens reload the question.
                dismiss();
                ToastUtils.showToast(getContext(),
                        getString(R.string.state_change_title_success));
                // 事件更新
                de.greenrobot.event.EventBus.getDefault().post(new QuestionChangedEvent());
                break;
            case failureWhat:
                showSendError(msg);
                break;
        }

        return false;
    }

    private void showSendError(Message msg) {
        // Connectivity is checked first, so an offline device always gets the network message
        // whatever exception arrived.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getContext(),
                    getString(R.string.state_network_unavailable));
        } else if (msg.obj instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException)msg.obj).getMessage());
        } else {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.state_server_is_down));
        }
    }

    private void dismissLoading() {
        // A no-op when nothing was ever shown or the loading dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading(boolean isCancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), isCancelable);
        }

        // The loading dialog is still created but not shown while the host activity is finishing.
        if (!getActivity().isFinishing()) {
            loadingDialog.show();
        }
    }
}
