/*
 * Shows the circle web page below a header with create-circle and QR-scan actions, and reloads the
 * page when circle events arrive. The view is inflated once and reused, and AndroidAnnotations
 * binds webBrowser from R.id.webView. From onActivityCreated() to onDestroy() the fragment is on
 * the default EventBus. It receives CirclePageLoadedEvent and CircleMembershipEndedEvent on the
 * main thread. Each onPause() posts a PageLeftEvent for other listeners. onResume() loads the page
 * only while it is not yet loaded.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CircleMembershipEndedEvent;
import com.nortalix.djcars.event.CirclePageLoadedEvent;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.StatusBarUtil;

import java.util.List;

import org.androidannotations.annotations.ViewById;

@org.androidannotations.annotations.EFragment
public class CircleFragment extends BaseFragment {

    /**
     * Bound by AndroidAnnotations. onResume() and both event handlers use it without a null check.
     */
    @ViewById(R.id.webView)
    WebBrowser webBrowser;

    /**
     * Kept across onCreateView() calls, so the same view tree and its loaded page survive view
     * recreation.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用创建后的view
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_circle, container, false);
            // From API 21 the status_space view is given the status bar's height. The cast needs
            // its layout params to be LinearLayout.LayoutParams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View statusBar = rootView.findViewById(R.id.status_space);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight();
                statusBar.setLayoutParams(layoutParams);
            }
        }
        return detachFromParent(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checking isRegistered(this) first keeps a repeated onActivityCreated() from registering twice. onDestroy() removes the
        // registration with unregister(this).
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @org.androidannotations.annotations.Click({R.id.create_circle_tv, R.id.scan_iv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_circle_tv:
                PageNavigator.openCreateCircle(hostActivity);
                break;
            case R.id.scan_iv:
                // Both camera and external-storage permissions are requested. The scanner opens
                // only from onGranted(). setDeniedMessage supplies state_qr_permission_tip as the
                // denial text.
                com.mylhyl.acp.Acp.getInstance(hostActivity)
                        .request(new com.mylhyl.acp.AcpOptions.Builder()
                                .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .setDeniedMessage(getString(R.string.state_qr_permission_tip))
                                .build(), new com.mylhyl.acp.AcpListener() {
                    @Override
                    public void onGranted() {
                        PageNavigator.openQRScan(hostActivity);
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // webBrowser comes from the @ViewById binding. The page loads only when it is not loaded yet, so
        // repeated onResume() calls do not reload it.
        if (!webBrowser.isLoaded()) {
            webBrowser.loadInitPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webBrowser != null) {
            webBrowser.destroyWebView();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a new PageLeftEvent on every onPause() call.
        de.greenrobot.event.EventBus.getDefault().post(new PageLeftEvent());
    }

    @Override
    public String getPageName() {
        return "CircleFrag";
    }


    /**
     * CirclePageLoadedEvent and CircleMembershipEndedEvent events both reload the initial page.
     */
    public void onEventMainThread(CirclePageLoadedEvent event) {
        webBrowser.loadInitPage();
    }

    public void onEventMainThread(CircleMembershipEndedEvent event) {
        webBrowser.loadInitPage();
    }
}
