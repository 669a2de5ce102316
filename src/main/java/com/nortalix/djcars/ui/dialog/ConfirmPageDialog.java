/*
 * Shows a cancel/confirm dialog whose image view is filled, through ImageLoadUtils, from the
 * string stored under TITLE_KEY. Both buttons are handled in onClick() and close the dialog. It
 * also holds private helpers for a lazily created loading dialog and for error toasts, and a
 * Handler.Callback that consumes no message.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ToastUtils;

/**
 * 提问页确认对话框
 */
public class ConfirmPageDialog extends BaseDialogFragment implements Handler.Callback, View.OnClickListener {

    public static final String TITLE_KEY = "title";

    private LoadingDialog loadingDialog;

    private View.OnClickListener  confirmListener;

    /**
     * The string travels in the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static ConfirmPageDialog newInstance(String title){
        ConfirmPageDialog rewardPayDialog = new ConfirmPageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        rewardPayDialog.setArguments(bundle);
        return rewardPayDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ask_page_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        // Relies on the arguments set by newInstance(); an instance built any other way has no
        // arguments here.
        ImageLoadUtils.loadUrl(getContext(), getArguments().getString(TITLE_KEY), (ImageView)view.findViewById(R.id.avatar_iv));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.confirm_tv:
                // Confirm runs the optional listener before dismiss(). Cancel only calls dismiss().
                if(confirmListener != null){
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks every message as unhandled, so a Handler using this callback falls
        // through to its own handleMessage().
        return false;
    }

    /**
     * 显示错误信息
     */
    private void showError(Exception ex){
        // Network state is checked first, so an ApiException raised while offline still shows the
        // network message.
        if(!DeviceUtils.isNetworkAvailable()){
            ToastUtils.showToast(getContext(), getString(R.string.state_network_unavailable));
        }else if(ex instanceof ApiException){
            ToastUtils.showToast(getContext(), ex.getMessage());
        }else {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.state_server_is_down));
        }
    }

    /**
     * dismiss loading dialog
     */
    private void dismissLoading(){
        // Does nothing when no loading dialog exists or it is already hidden.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * show loading dialog
     */
    private void showLoading(boolean isBlock){
        // isBlock matters only on first creation; later calls reuse the existing LoadingDialog
        // whatever they pass.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getContext(), isBlock);
        }
        // Not shown while getActivity() reports isFinishing.
        if(!getActivity().isFinishing()){
            loadingDialog.show();
        }
    }

}
