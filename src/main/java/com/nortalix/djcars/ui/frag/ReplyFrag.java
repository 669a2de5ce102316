/*
 * Shows a reply list in a WebBrowser under a status label; tapping the label opens a
 * ReplyTypePopup listing five statuses. Choosing one writes a "status" extra on the host
 * activity's intent, reloads the init page and updates the label. Arguments arrive through the
 * @FragmentArg fields, which ReplyArgsFrag fills. The root view is built once and reused, and the
 * web view is destroyed in onDestroy.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.popup.ReplyTypePopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.nortalix.djcars.util.DensityUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import java.io.Serializable;

@EFragment
public class ReplyFrag extends BaseFragment {
    /**
     * 统计用页面名
     */
    @FragmentArg("statisticsName")
    String statisticsName = "WebAppFrag";
    @FragmentArg("init_uri")
    String initUri;
    @FragmentArg("is_start_load")
    boolean startLoad;

    private View rootView;
    private WebBrowser webView;
    private TextView typeText;
    private ReplyTypePopup typePopup;

    /**
     * Labels and values are parallel by index. Index 2 shows reply_deny and sends 3; index 4,
     * reply_all, has value 4, which the selection handler turns into an empty status.
     */
    private int[] replyStatusLabels = new int[]{
            R.string.reply_has,
            R.string.reply_wait,
            R.string.reply_deny,
            R.string.reply_max_time,
            R.string.reply_all,
    };
    private int[] replyStatusValues = new int[]{
            1,
            0,
            3,
            2,
            4,
    };
    /**
     * Starts at 4, the reply_all entry, and is passed to the popup each time it opens.
     */
    private int selectedTypeIndex = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_reply, container, false);
            // The header scroll helper is linked to the web view's refreshable view.
            webView = (WebBrowser) rootView.findViewById(R.id.webView);
            ((HeadScrollView) rootView.findViewById(R.id.hs_view)).getHelper().setScrollableView(webView.getRefreshableView());

            typeText = (TextView) rootView.findViewById(R.id.type_tv);
            typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypePopup();
                }
            });

            // Without an init uri nothing is loaded; with one, the page loads now only if
            // startLoad is set, and otherwise waits for reload().
            if (this.initUri != null) {
                webView.setInitUri(this.initUri);
                if (startLoad) {
                    webView.loadInitPage();
                }
            }
        }
        return detachFromParent(rootView);
    }

    private void showTypePopup() {
        if (typePopup == null) {
            // The popup is built on first use and reused afterwards, keeping the same selection
            // listener.
            typePopup = new ReplyTypePopup(hostActivity, replyStatusLabels, 0, new ReplyTypePopup.TypeSelectListener() {
                @Override
                public void onTypeSelected(int index) {
                    // Value 4 becomes an empty string and other values are stored as Integer; the
                    // extra is set before reload() runs.
                    hostActivity.getIntent().putExtra("status"
                            , replyStatusValues[index] == 4 ? "" : (Serializable) Integer.valueOf(replyStatusValues[index]));
                    reload();
                    selectedTypeIndex = index;
                    typeText.setText(replyStatusLabels[index]);
                }
            });
        }
        typePopup.show(typeText, -DensityUtils.dpToPx(hostActivity, 50.0F), 4, selectedTypeIndex);
        typePopup.setWindowAlpha(0.5f);
    }

    @Override
    public String getPageName() {
        return this.statisticsName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroyWebView();
    }

    public void reload() {
        if (webView != null)
            webView.loadInitPage();
    }

    public void stop() {
        if (webView != null)
            webView.getRefreshableView().stopLoading();
    }

    public void setTypeVisible(boolean visible) {
        // Needs onCreateView to have run, since rootView is assigned only there.
        rootView.findViewById(R.id.ll_type).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
