/*
 * Shows a web page of replies with a sort selector in a header linked to the page's scrolling. The
 * chosen sort reaches the page through the host activity's intent extra "sort", and choosing a new
 * sort reloads the initial page. The start uri, the start-load flag and the statistics name come
 * from fragment arguments, which ReplyFragmentBuilder copies in before onCreate. The view is
 * inflated once and reused.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup.ReplyTypePopup;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.nortalix.djcars.util.DensityUtils;

@org.androidannotations.annotations.EFragment
public class ReplyFragment extends BaseFragment {

    private TextView typeTextView;

    private ReplyTypePopup sortPopup;

    /**
     * sortLabels and sortValues are parallel arrays: popup index i shows sortLabels[i] and sends
     * sortValues[i].
     */
    private int[] sortLabels = {
            R.string.reward_high,
            R.string.reward_quick,
            R.string.reply_all
    };

    private int[] sortValues = {
            1,
            2,
            0
    };

    @org.androidannotations.annotations.FragmentArg("statisticsName")
    String statisticsName = "WebAppFrag";

    @org.androidannotations.annotations.FragmentArg("init_uri")
    String initUri;

    @org.androidannotations.annotations.FragmentArg("is_start_load")
    boolean startLoad;

    /**
     * Index into both arrays. It starts at 2, so the first load sends sort value 0.
     */
    private int selectedSortIndex = 2;

    private WebBrowser webBrowser;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用创建后的view
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_reply, container, false);
            // Set before any loadInitPage() call below, so even a load at start-up sees a sort
            // value.
            hostActivity.getIntent().putExtra("sort",sortValues[selectedSortIndex]);
            webBrowser = (WebBrowser) rootView.findViewById(R.id.webView);
            HeadScrollView headScrollView = (HeadScrollView) rootView.findViewById(R.id.hs_view);
            // Hands the browser's inner refreshable view to the HeadScrollView helper as its
            // scrollable view.
            headScrollView.getHelper().setScrollableView(webBrowser.getRefreshableView());
            typeTextView= (TextView) rootView.findViewById(R.id.type_tv);
            typeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSortDialog();
                }
            });
            // With no init uri, nothing is set or loaded here. With one, loading waits for
            // ensureReceiver() unless startLoad is true.
            if (initUri != null) {
                webBrowser.setInitUri(initUri);
                if (startLoad) {
                    webBrowser.loadInitPage();
                }
            }
        }
        return detachFromParent(rootView);
    }

    private void showSortDialog() {
        if (sortPopup == null) {
            // The popup is built once and reused. Its listener writes the new sort extra before
            // reloading, so the reload sees it. For example, picking index 0 sends sort value 1
            // and shows the reward_high label.
            sortPopup = new ReplyTypePopup(hostActivity, sortLabels, 0,
                    new ReplyTypePopup.TypeSelectListener() {
                        @Override
                        public void onTypeSelected(int index) {
                            hostActivity.getIntent().putExtra("sort",sortValues[index]);
                            ensureReceiver();
                            selectedSortIndex = index;
                            typeTextView.setText(sortLabels[index]);
                        }
                    });
        }
        // The x offset is -50 dp converted to pixels and the y offset is 4. The current index is
        // passed so the popup knows the active choice.
        sortPopup.show(typeTextView, -DensityUtils.dpToPx(hostActivity, 50F), 4, selectedSortIndex);
        sortPopup.setWindowAlpha(0.5F);
    }


    @Override
    public String getPageName() {
        return statisticsName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webBrowser != null) {
            webBrowser.destroyWebView();
        }
    }

    public void ensureReceiver() {
        if (webBrowser != null) {
            webBrowser.loadInitPage();
        }
    }

    public void pausePage() {
        if (webBrowser != null) {
            webBrowser.reloadPage();
        }
    }

    public void setTypeVisible(boolean visible) {
        // Needs rootView, so onCreateView() must have run first.
        rootView.findViewById(R.id.ll_type).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
