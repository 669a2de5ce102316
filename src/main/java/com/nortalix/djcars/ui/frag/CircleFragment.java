package com.nortalix.djcars.ui.frag;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.Banner;
import com.nortalix.djcars.event.Chip;
import com.nortalix.djcars.event.Queue2;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.StatusBarUtil;

import java.util.List;

import org.a.a.bu;

@org.a.a.p
public class CircleFragment extends BaseFragment {

    @bu(a = R.id.webView)
    WebBrowser webBrowser;

    private View rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用创建后的view
        if (rootView == null) {
            // Inflated once. The status-bar spacer is sized only on Lollipop and above, and the
            // cast assumes its parent is a LinearLayout.
            rootView = inflater.inflate(R.layout.frag_circle, container, false);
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
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Checking c(this) first keeps a repeated d() from registering twice. N() removes the
        // registration with d(this).
        if (!de.a.a.c_2.a().c(this)) {
            de.a.a.c_2.a().a(this);
        }
    }

    @org.a.a.k(a = {R.id.create_circle_tv, R.id.scan_iv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_circle_tv:
                PageNavigator.openCreateCircle(hostActivity);
                break;
            case R.id.scan_iv:
                // QR scan opens from the no-argument callback. The list callback does nothing.
                com.mylhyl.acp.a_2.a(hostActivity)
                        .a(new com.mylhyl.acp.d_2.a_2()
                                .a("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .a(d(R.string.state_qr_permission_tip))
                                .a(), new com.mylhyl.acp.b_2() {
                    @Override
                    public void a() {
                        PageNavigator.openQRScan(hostActivity);
                    }

                    @Override
                    public void a(List<String> list) {

                    }
                });
                break;
        }
    }

    @Override
    public void L() {
        super.L();
        // webBrowser comes from the @bu binding. The page loads only when it is not loaded yet, so
        // repeated L() calls do not reload it.
        if (!webBrowser.isLoaded()) {
            webBrowser.load();
        }
    }

    @Override
    public void N() {
        super.N();
        if (webBrowser != null) {
            webBrowser.destroyWebView();
        }
        de.a.a.c_2.a().d(this);
    }

    @Override
    public void M() {
        super.M();
        // Posts a new Queue2 on every M() call.
        de.a.a.c_2.a().e(new Queue2());
    }

    @Override
    public String getPageName() {
        return "CircleFrag";
    }


    /**
     * Chip and Banner events both reload the initial page.
     */
    public void onEventMainThread(Chip chooseTheme) {
        webBrowser.loadInitPage();
    }

    public void onEventMainThread(Banner chooseTheme) {
        webBrowser.loadInitPage();
    }
}
