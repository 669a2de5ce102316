/*
 * Shows a policy web page in a WebBrowser inside a fixed-size dialog, with an optional custom
 * title and confirm text. The page id travels in the arguments under ID_KEY. onCreateView() builds
 * the URL from UriRegistry's "policy" page plus that id, and onResume() sizes the window and loads
 * it. The dialog is also the browser's argument provider, answering every key with the same id.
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
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;

/**
 * 规则说明对话框
 */
public class RuleDialog extends BaseDialogFragment implements View.OnClickListener,ArgValueProvider {

    public static final String ID_KEY = "id";

    public static final String TITLE_KEY = "title";

    public static final String CONFIRM_KEY = "confirm";

    private View.OnClickListener confirmListener;

    private WebBrowser webView;


    /** 提问页面提示框调用该方法 */
    public static RuleDialog newRuleInstance(){
        RuleDialog ruleDialog = new RuleDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_KEY, 28);
        ruleDialog.setArguments(bundle);
        return ruleDialog;
    }


    /**
     * 车型贴吧公约阅读框调用
     */
    public static RuleDialog newAnnounceInstance() {
        RuleDialog ruleDialog = new RuleDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_KEY, 21);
        bundle.putInt(TITLE_KEY, R.string.cars_announce);
        bundle.putInt(CONFIRM_KEY, R.string.qa_read_announce);
        ruleDialog.setArguments(bundle);
        return ruleDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ask_rule, container, false);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        // getInt() returns 0 for a missing key, so only instances that stored a string resource id
        // here change the title.
        if (getArguments().getInt(TITLE_KEY) > 0) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(getArguments().getInt(TITLE_KEY));
        }
        if (getArguments().getInt(CONFIRM_KEY) > 0) {
            ((TextView) view.findViewById(R.id.confirm_tv)).setText(getArguments().getInt(CONFIRM_KEY));
        }
        webView = (WebBrowser) view.findViewById(R.id.webView);
        webView.setWebArgsProvider(this);// set parameters
        // Example: with id 28 the URL is the "policy" page URL with "28" appended directly, with
        // no separator added here.
        webView.setInitUrl(UriRegistry.getPageUrl(this, "policy") + getArgValue(ID_KEY));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.confirm_tv:
                dismiss();
                break;
        }
        // Runs for both close and confirm, after dismiss().
        if (confirmListener != null) {
            // The listener gets the clicked view, so it can tell close from confirm by id.
            confirmListener.onClick(v);
        }
    }


    @Override
    public void onResume() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = DensityUtils.dpToPx(getActivity(), 294);
        lp.height = DensityUtils.dpToPx(getActivity(), 482);
        getDialog().getWindow().setAttributes(lp);
        // The page is loaded again on every resume, after the window has been resized.
        webView.loadInitPage();
        super.onResume();
    }

    @Override
    public String getArgValue(String key) {
        // The key is ignored; the result is the stored id as text, or "0" when no id was set.
        return "" + getArguments().getInt(ID_KEY, 0);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
