/*
 * Offers two store links taken from the fragment arguments, opens the chosen one, then closes.
 * newInstance puts both URLs in a Bundle, and onViewCreated routes the two store rows and the
 * close icon to onClick. onClick looks up the URL for the tapped row, falling back to a fixed
 * default, and hands it either to an external app or to PageNavigator.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.SoftInputUtils;

/**
 * 选择商城dialog
 */

public class MallDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Argument keys written by newInstance and read in onClick.
     */
    private static final String KEY_TAOBAO_URL = "taobao_url";
    private static final String KEY_YOUZAN_URL = "youzan_url";

    public static MallDialog newInstance(String taobaoUrl, String youzanUrl) {
        MallDialog dialog = new MallDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TAOBAO_URL, taobaoUrl);
        args.putString(KEY_YOUZAN_URL, youzanUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_mall, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.taobao_ll)
            .setOnClickListener(this);
        view.findViewById(R.id.youzan_ll)
            .setOnClickListener(this);
        view.findViewById(R.id.close_iv)
            .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taobao_ll:
                // A null URL passed to newInstance also gets the fallback, because
                // Bundle.getString with a default returns it both for a missing key and for a null
                // mapping.
                String url = getArguments().getString(KEY_TAOBAO_URL, "https://store.example");
                // When the named app is installed, a VIEW intent pinned to that package opens the
                // URL there; otherwise the URL opens inside this app through PageNavigator.
                if (SoftInputUtils.isPackageInstalled(activity, "com.taobao.taobao")) {
                    //如果安装了淘宝
                    Intent taoBaoIntent = new Intent();
                    taoBaoIntent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    taoBaoIntent.setData(content_url);
                    taoBaoIntent.setPackage("com.taobao.taobao");
                    startActivity(taoBaoIntent);
                } else {//如果未安装淘宝，直接在应用内打开
                    PageNavigator.openTaobaoMall(activity, url);
                }
                break;
            case R.id.youzan_ll:
                String youZanUrl = getArguments().getString(KEY_YOUZAN_URL, "https://weshop.example/v2/feature/sample?sf=wx_sm");
                // This row has no installed-app check and always opens through PageNavigator.
                PageNavigator.openYouzanMall(activity, youZanUrl);
                break;
            default:
                break;
        }
        // Every click ends by dismissing, including the close icon and any id the switch does not
        // match.
        dismiss();
    }
}
