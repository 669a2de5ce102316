/*
 * Shows a two-choice gender picker, pre-checks the gender passed in the fragment arguments, and
 * reports a tap to a listener before closing. newInstance stores the existing gender in a Bundle,
 * and onViewCreated reads it back to check one radio button. Each button's click handler passes
 * its label and the matching UserInfo constant to the listener set through setGenderListener, then
 * dismisses. The listener is a plain field and is not kept in the arguments, so it must be set on
 * the instance that is shown.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.DensityUtils;

/**
 * 选择性别弹窗
 */

public class GenderDialog extends BaseDialogFragment {

    /**
     * Bundle key written by newInstance and read by onViewCreated; both must use the same key for
     * the preselection to work.
     */
    private static final String KEY_SELECTED_GENDER = "selected_gender";
    private GenderSelectListener genderListener;

    /**
     * 传入已有的性别给此弹框
     *
     * @param selectGender 已有性别
     */
    public static GenderDialog newInstance(int selectGender) {
        // Passing the gender through arguments rather than a field lets the framework restore it
        // when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECTED_GENDER, selectGender);
        GenderDialog dialog = new GenderDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onResume() {
        // Width is fixed at 280dp and height wraps the content. These attributes are applied
        // before super.onResume(), unlike the other dialogs here.
        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow()
                                                   .getAttributes();
            params.width = DensityUtils.dpToPx(getActivity(), 280.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow()
               .setAttributes(params);
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container; the dialog fragment places it in its own window.
        return inflater.inflate(R.layout.dialog_select_gender, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup groupView = (RadioGroup) view.findViewById(R.id.gender_rg);
        // Expects the dialog to be built by newInstance, since getArguments() is read directly; a
        // missing key gives 0, and any value that matches neither constant falls to default and
        // leaves both buttons unchecked.
        switch (getArguments().getInt(KEY_SELECTED_GENDER)) {
            case UserInfo.GENDER_MALE:
                // The selection is made by child position, with the first child of gender_rg taken
                // as male and the second as female, so reordering the layout changes which button
                // is preselected.
                groupView.check(groupView.getChildAt(0)
                                         .getId());
                break;
            case UserInfo.GENDER_FEMALE:
                groupView.check(groupView.getChildAt(1)
                                         .getId());
                break;
            default:
                break;
        }
        // Each button reports its on-screen text as the label and a fixed constant as the id, so
        // the label follows the layout string while the id stays stable.
        view.findViewById(R.id.male_rb)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderListener != null) {
                        genderListener.onGenderSelected(((RadioButton) v).getText()
                                                                         .toString(), UserInfo.GENDER_MALE);
                    }
                    // Dismisses whether or not a listener is set, so a tap always closes the
                    // dialog.
                    dismiss();
                }
            });
        view.findViewById(R.id.female_rb)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderListener != null) {
                        genderListener.onGenderSelected(((RadioButton) v).getText()
                                                                         .toString(), UserInfo.GENDER_FEMALE);
                    }
                    dismiss();
                }
            });
    }

    public void setGenderListener(GenderSelectListener genderListener) {
        this.genderListener = genderListener;
    }

    /**
     * Receives the tapped button's text and the matching UserInfo gender constant.
     */
    public interface GenderSelectListener {
        void onGenderSelected(String label, int id);
    }
}
