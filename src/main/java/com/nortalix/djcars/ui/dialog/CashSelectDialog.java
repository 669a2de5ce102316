/*
 * Lets the user pick a reward amount from two preset labels or a typed value, and hands the choice
 * back as a two-decimal string. show() stores the available amount, and onViewCreated() turns it
 * into the preselected cash and the confirm state. The click handlers and the text watcher keep
 * selectedCash and the confirm button in step, and submit() formats selectedCash for the listener
 * and dismisses. Typed input must not start with 0 or a dot, must be at most 100 and may have at
 * most two decimals.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.text.DecimalFormat;

/**
 * 发悬赏问题时选择悬赏金额对话框
 */
public class CashSelectDialog extends BaseDialogFragment  implements View.OnClickListener {

    /**
     * Inflated once and kept, so later onCreateView() calls on this instance return the same views
     * with their state.
     */
    private View rootView;
    /**
     * 监听是否选择金额，供外部调用
     */
    private OnCashSelectedListener callback;

    /**
     * 选择金额监听接口
     */
    public interface OnCashSelectedListener {
        /**
         * Receives the amount already formatted by moneyFormat, e.g. "5.00".
         */
        void onCashSelected(String cash);
    }

    /**
     * 关闭监听
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * 规则弹框
     */
    private RuleDialog ruleDialog;
    /**
     * 输入框
     */
    private EditText cashEditText;
    /**
     * 1元tv
     */
    private TextView oneYuanTv;
    /**
     * 5元tv
     */
    private TextView fiveYuanTv;
    /**
     * 自定金额tv
     */
    private TextView customCashTv;
    /**
     * 确定按钮
     */
    private TextView sureTv;
    /**
     * 已选金额
     */
    private String selectedCash;
    /**
     * 可用金额
     */
    private float availableAmount;

    /**
     * At least one integer digit and exactly two decimals: 5 becomes "5.00" and 12.3 becomes
     * "12.30".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("##0.00");

    /**
     * Without a listener, submit() does nothing and the dialog stays open.
     */
    public void setCashSelectedListener(OnCashSelectedListener listener) {
        this.callback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is changed.
        setStyle(0, R.style.mine_dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the fragment's own handling, so the outside listener also sees the
        // dismissal done by submit().
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_ask_all_select_cash, container, false);
            initViews(rootView);
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slides in from the bottom; together with the full-width layout set in onResume() the
        // dialog sits as a bottom sheet.
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimationSlideBottom);//添加动画
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Each showing preselects the amount once, so a return from the background keeps the
        // user's choice.
        initSelectedAmount();
    }

    @Override
    public void onResume() {
        // Here super.onResume() runs first.
        super.onResume();
        // Applied on every resume so the window stays full width with its height following the
        // content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * 初始化view
     *
     * @param v 根View
     */
    private void initViews(View v) {
        v.findViewById(R.id.cash_rule_tv).setOnClickListener(this);
        oneYuanTv = (TextView) v.findViewById(R.id.cash_one_yuan);
        oneYuanTv.setOnClickListener(this);
        fiveYuanTv = (TextView) v.findViewById(R.id.cash_five_yuan);
        fiveYuanTv.setOnClickListener(this);
        customCashTv = (TextView) v.findViewById(R.id.cash_tv);
        customCashTv.setOnClickListener(this);
        cashEditText = (EditText) v.findViewById(R.id.cash_et);
        cashEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s,start,before,count);
                // handleInputChange() may call setText(), which re-enters this watcher with the
                // cleared or shortened text.
                handleInputChange(s);
                // Read from the field rather than s so it picks up any clearing or truncation just
                // done; an empty field disables confirm.
                selectedCash = cashEditText.getText().toString();
                setSureEnabled(!TextUtils.isEmpty(selectedCash));
            }
        });

        sureTv = (TextView) v.findViewById(R.id.cash_sure);
        sureTv.setOnClickListener(this);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 点击规则
     */
    private void showRuleDialog() {
        if (ruleDialog == null) {
            ruleDialog = RuleDialog.newRuleInstance();
        }
        ruleDialog.showDialog(getFragmentManager());
    }

    /**
     * Worked cases: "05" and ".5" are cleared with a toast, "150" is cleared because it exceeds
     * 100, and "100" is kept. "12.345" has 3 digits after the dot at index 2 (6-1-2=3>2), so it is
     * cut to subSequence(0,5) = "12.34" with the cursor at the end.
     */
    public void handleInputChange(CharSequence s) {
        //金额不能以0或小数点开头，且不能超过100元
        if (s.toString().trim().startsWith("0") || s.toString().trim().startsWith(".")) {
            cashEditText.setText("");
            cashEditText.setSelection(0);
            ToastUtils.showToastRes(getContext(), R.string.ask_cash_limit);
        } else if (!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString()) > 100) {
            cashEditText.setText("");
            cashEditText.setSelection(0);
            ToastUtils.showToastRes(getContext(), R.string.ask_cash_limit);
        } else {
            //处理小数点后
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    cashEditText.setText(s);
                    cashEditText.setSelection(s.length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_rule_tv:
                showRuleDialog();
                StatService.onEvent(getContext(), "Rule_Ask_All", "");
                break;
            case R.id.cash_one_yuan:
                // setInputMode(false) first resets both labels to normal and enables confirm, then
                // the tapped label is highlighted; the amount is read from the view's tag.
                setInputMode(false);
                oneYuanTv.setBackgroundResource(R.drawable.bg_label_press);
                oneYuanTv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                selectedCash = v.getTag().toString();
                break;
            case R.id.cash_five_yuan:
                setInputMode(false);
                fiveYuanTv.setBackgroundResource(R.drawable.bg_label_press);
                fiveYuanTv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                selectedCash = v.getTag().toString();
                break;
            case R.id.cash_tv:
                // Confirm stays disabled until the watcher sees non-empty text.
                setInputMode(true);
                selectedCash = null;
                cashEditText.setText("");
                setSureEnabled(false);
                break;
            case R.id.cash_sure:
                submit();
                break;
        }
    }

    private void submit() {
        // Both a listener and a chosen amount are needed, otherwise the tap is ignored. Example:
        // "12.3" is parsed to 12.3 and passed on as "12.30".
        if (callback != null && selectedCash != null) {
            //格式化金额
            callback.onCashSelected(moneyFormat.format(Float.parseFloat(selectedCash)));
            dismiss();
        }
    }

    private void initSelectedAmount() {
        // With no usable amount nothing is selected and the input field is hidden.
        // setInputMode(false) enables confirm, so the setSureEnabled call below must come after it
        // to disable it again.
        if (availableAmount <= 0) {
            selectedCash = null;
            setInputMode(false);
        } else {
            // Preselects the available amount as text, e.g. 5.0f becomes "5.0", which submit()
            // later formats to "5.00".
            selectedCash = String.valueOf(availableAmount);
        }
        setSureEnabled(availableAmount>0);
    }

    /**
     * 是否为输入模式
     *
     * @param enabled true 时显示输入框
     */
    private void setInputMode(boolean enabled) {
        if (enabled) {
            customCashTv.setVisibility(View.GONE);
            cashEditText.setVisibility(View.VISIBLE);
            cashEditText.requestFocus();
            SoftInputUtils.showSoftInputForEditText(getContext(), cashEditText);
        } else {
            // Leaving input mode enables confirm even when nothing is selected; callers that need
            // it disabled call setSureEnabled(false) afterwards.
            customCashTv.setVisibility(View.VISIBLE);
            cashEditText.setVisibility(View.GONE);
            setSureEnabled(true);
        }
        // Both preset labels are reset in either mode, so a later highlight shows only the label
        // just tapped.
        oneYuanTv.setBackgroundResource(R.drawable.bg_label_normal);
        fiveYuanTv.setBackgroundResource(R.drawable.bg_label_normal);
        oneYuanTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_tag));
        fiveYuanTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_tag));

    }

    private void setSureEnabled(boolean enabled) {
        // Calls that arrive before initViews() has found the button are ignored.
        if(sureTv != null) {
            // Disabling uses setClickable, so taps on a disabled button do not reach submit().
            sureTv.setClickable(enabled);
            sureTv.setBackgroundResource(enabled ? R.drawable.bg_ask_all_select_cash_sure_press : R.drawable.bg_ask_all_select_cash_sure);
        }
    }

    /**
     * An amount of zero or less opens with nothing selected and confirm disabled; a positive
     * amount is preselected and confirm enabled.
     */
    public void show(FragmentManager manager, float amount) {
        // Must be set before showDialog, since onViewCreated() reads it.
        availableAmount = amount;
        showDialog(manager);
    }
}
