/*
 * Fills a version prompt from the UpgradePojo in its arguments: the title is formatted with newVn
 * and the body shows updateDesp. onResume() sizes the window, and onViewCreated() wires both
 * buttons and makes the dialog non-cancelable. Listeners may be set at any point before a button
 * is tapped, because the click handlers read the fields only when clicked.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.UpgradePojo;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.DensityUtils;

/**
 * Upgrade prompt built from an UpgradePojo passed in the arguments bundle. Each button runs its
 * optional listener first and then calls dismiss().
 */
public class UpgradeDialog extends BaseDialogFragment{

    private static final String UPGRADE_POJO_KEY = "upgrade_pojo";

    private View.OnClickListener  confirmListener;
    private View.OnClickListener  cancelListener;

    /**
     * The pojo travels as a Parcelable in the arguments, so it survives fragment recreation.
     */
    public static UpgradeDialog newInstance(UpgradePojo pojo){
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putParcelable(UPGRADE_POJO_KEY, pojo);
        upgradeDialog.setArguments(args);
        return upgradeDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_upgrade, container, false);
    }

    @Override
    public void onResume() {
        // Fixed 280dp width with the height following the content, set before super.onResume().
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = DensityUtils.dpToPx(getActivity(), 280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing pojo leaves the layout's default texts and adds no click handlers to either
        // button.
        UpgradePojo upgradePojo = (UpgradePojo)getArguments().getParcelable(UPGRADE_POJO_KEY);
        TextView cancelTv=  (TextView)view.findViewById(R.id.cancel_tv);
        TextView confirmTv = (TextView)view.findViewById(R.id.confirm_tv);
        TextView titleTv = (TextView)view.findViewById(R.id.title_tv);
        TextView contentTv = (TextView)view.findViewById(R.id.content_tv);


        if(upgradePojo != null){
            // Only the value 1 hides cancel; any other value keeps both buttons.
            if(upgradePojo.isForce == 1){
                cancelTv.setVisibility(View.GONE);
            }
            // newVn fills the format argument of the setting_version_title string.
            titleTv.setText(getString(R.string.setting_version_title,  upgradePojo.newVn));
            contentTv.setText(upgradePojo.updateDesp);

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional and runs before dismiss().
                    if(cancelListener != null){
                        cancelListener.onClick(v);
                    }
                    dismiss();
                }
            });

            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(confirmListener != null){
                        confirmListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }


        // Applied whether or not a pojo was found, so back presses and outside taps never close
        // the dialog; with cancel hidden, confirm is the only way out.
        setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener){
        this.cancelListener = cancelListener;
    }
}
