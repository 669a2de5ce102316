/*
 * Shows a web page above an on/off switch for invite push notifications, keeping the switch, a
 * stored SystemInfo row and the server in agreement. The view is built once, using the init_uri,
 * is_start_load and statisticsName arguments. Toggling the switch saves the new value to the
 * database first and then sends it to the server. If the request fails, both the switch and the
 * stored value are put back.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AndroidPushSwitchRequest;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;

import org.litepal.crud.DataSupport;

/**
 * 消息推送页面
 */
@org.androidannotations.annotations.EFragment
public class InviteMeFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls reuse rootView and the browser, which keeps
        // its loaded page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_invite_me, container, false);

            browser = (WebBrowser) rootView.findViewById(R.id.webView);
            inviteCheckBox = (CheckBox) rootView.findViewById(R.id.invite_cb);

            // Needs a SystemInfo row to exist; findFirst gives the first stored row.
            SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
            inviteCheckBox.setChecked(systemInfo.isNotifyInviteType());
            // The listener is attached after setChecked, so showing the stored value does not send
            // a request.
            inviteCheckBox.setOnCheckedChangeListener(this);

            HeadScrollView headScrollView = (HeadScrollView) rootView.findViewById(R.id.hs_view);
            headScrollView.getHelper().setScrollableView(browser.getRefreshableView());

            // Without an init_uri nothing is loaded here. With one, is_start_load decides whether
            // the page loads now or waits for ensureReceiver.
            if (initUri != null) {
                browser.setInitUri(initUri);
                if (startLoad) {
                    browser.loadInitPage();
                }
            }
        }
        return detachFromParent(rootView);
    }

    @Override
    public String getPageName() {
        // Reports WebAppFrag when no statisticsName argument was given.
        return statisticsName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (browser != null) {
            browser.destroyWebView();
        }
    }

    @org.androidannotations.annotations.FragmentArg("init_uri")
    String initUri;

    @org.androidannotations.annotations.FragmentArg("is_start_load")
    boolean startLoad;

    @org.androidannotations.annotations.FragmentArg("statisticsName")
    String statisticsName = "WebAppFrag";

    private WebBrowser browser;
    CheckBox inviteCheckBox;

    private View rootView;

    public void ensureReceiver() {
        if (browser != null) {
            browser.loadInitPage();
        }
    }

    public void stopPage() {
        if (browser != null) {
            browser.reloadPage();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 更新数据库状态
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyInviteType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);

        // 6 is the type sent for the invite setting, and the only type onRequestFailure reverts.
        updateInviteSetting(6, isChecked);
    }

    private void updateInviteSetting(final int type, final boolean checked) {
        // setLoading(true) is matched by hideLoading in both the success and the failure callback.
        setLoading(true);

        AndroidPushSwitchRequest request = new AndroidPushSwitchRequest();
        request.typedParam().setIsOpen(checked ? 1 : 0);
        request.typedParam().setType(type);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object object) {
                hideLoading();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // 保存数据
                SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
                // On failure, the switch and the stored row are set to the opposite of checked,
                // e.g. turning the switch on and failing leaves it off and stored as off.
                switch (type) {
                    case 6:
                        setCheckedSilently(inviteCheckBox, !checked);
                        systemInfo.setNotifyInviteType(checked ? false : true);
                        break;
                }
                SystemInfoDao.saveSystemInfo(systemInfo);
                hideLoading();
                showError(e);
            }
        });
    }

    /**
     * The listener is removed while the state changes, so the revert does not reach
     * onCheckedChanged, which would save again and send another request.
     */
    private void setCheckedSilently(CompoundButton buttonView, boolean isChecked) {
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(isChecked);
        buttonView.setOnCheckedChangeListener(this);
    }

}
