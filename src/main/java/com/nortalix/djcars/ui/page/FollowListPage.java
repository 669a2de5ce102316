/*
 * Shows the user's follow list in a WebBrowser, which serves as the page's whole content view. It
 * listens for FollowAddedEvent and reloads the list from its first page, so a newly added follow
 * appears without leaving the page.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.FollowAddedEvent;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

@EActivity
public class FollowListPage extends BaseActivity {

    public static final int FOLLOW_PAGE_SIZE = 11;
    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webBrowser = new WebBrowser(this, "follow_list", true, true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_my_follow));
    }

    /**
     * Any FollowAddedEvent reloads the web list from its first page.
     */
    public void onEventMainThread(FollowAddedEvent event) {
        webBrowser.loadInitPage();
    }

}
