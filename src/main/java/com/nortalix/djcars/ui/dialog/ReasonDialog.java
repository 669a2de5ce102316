/*
 * Shows a bottom sheet listing the SelectType items passed to newInstance(), one tappable row per
 * item plus a cancel button. onCreate() reads the list from the arguments and onViewCreated()
 * builds the rows. A tap on a row goes through onReasonSelected(), which subclasses can override,
 * to the optional listener and then dismisses. Rows are built from the last item to the first and
 * each is inserted at index 0, so on screen they appear in list order.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;

/**
 * 悬赏回答拒绝类型显示
 */
public class ReasonDialog extends BaseDialogFragment implements View.OnClickListener {

    protected static final String REFUSE_TYPES_KEY = "refuse_types";

    protected OnReasonSelectedListener listener;

    /**
     * Overwritten from the arguments in onCreate(), so a list given to setReasonTypes() before
     * that point is replaced.
     */
    private ArrayList<SelectType> reasonTypes;

    private LoadingDialog loadingDialog;

    private LinearLayout container;

    public static ReasonDialog newInstance(ArrayList<SelectType> reasonTypes) {
        ReasonDialog reasonDialog = new ReasonDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(REFUSE_TYPES_KEY, reasonTypes);
        reasonDialog.setArguments(bundle);
        return reasonDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reasonTypes = getArguments().getParcelableArrayList(REFUSE_TYPES_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_not_answer_reason, container);
    }

    @Override
    public void onResume() {
        // Window parameters are applied before super.onResume(), giving a full-width window whose
        // height follows the rows.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View cancelView = view.findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);
        container = (LinearLayout) view.findViewById(R.id.container_ll);
        // Example with three items A, B, C: C (i=2) gets the bottom-rounded background, B plain
        // white and A (i=0) the top-rounded one, and inserting each at index 0 leaves the order A,
        // B, C. A single item matches the first branch and gets only the bottom-rounded
        // background; an empty list adds no rows.
        for (int i = reasonTypes.size() - 1; i >= 0; i--) {
            final SelectType type = reasonTypes.get(i);
            if (i == reasonTypes.size() - 1) {
                addReasonItem(type, container, R.drawable.bg_bottom_round_white);
            } else if (i == 0) {
                addReasonItem(type, container, R.drawable.bg_top_round_white);
            } else {
                // A color resource used as the background, which setBackgroundResource accepts
                // like a drawable.
                addReasonItem(type, container, R.color.white);
            }
        }

        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimationSlideBottom);//添加动画
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setReasonTypes(ArrayList<SelectType> reasonTypes) {
        this.reasonTypes = reasonTypes;
    }

    // 按 id 更新对应原因的内容
    public void updateReason(SelectType changedReason) {
        // Every item with a matching id is updated, not just the first; rows already on screen
        // keep the text they were built with.
        for (SelectType type : reasonTypes) {
            if (type.getId() == changedReason.getId()) {
                type.setContent(changedReason.getContent());
            }
        }
    }

    /**
     * 添加一项reason到view中
     */
    private void addReasonItem(final SelectType type, LinearLayout container, int backgroundId) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 56)));
        textView.setText(type.getContent());
        // getTextColor() is used as a color resource id and resolved through ContextCompat.
        textView.setTextColor(ContextCompat.getColor(getContext(), type.getTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(backgroundId);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onReasonSelected(v, type);
            }
        });
        container.addView(textView, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered here; rows carry their own listeners.
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * 显示错误信息
     */
    protected void showError(Message msg) {
        // Checks the network first, then whether msg.obj is an ApiException, whose message is
        // shown; anything else shows the server-down text.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getContext(), getString(R.string.state_network_unavailable));
        } else if (msg.obj instanceof ApiException) {
            ToastUtils.showToast(getContext(), ((ApiException) msg.obj).getMessage());
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.state_server_is_down));
        }
    }

    /**
     * dismiss loading dialog
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * show loading dialog
     */
    protected void showLoading(boolean isBlock) {
        // isBlock only takes effect when the loading dialog is first created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), isBlock);
        }
        if (!getActivity().isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public ReasonDialog setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    protected void onReasonSelected(final View v, final SelectType type) {
        // The optional listener runs before dismiss(). Subclasses may override this method.
        if (listener != null) {
            listener.onReasonSelected(v, type);
        }
        dismiss();
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(final View v, final SelectType selectType);
    }
}
