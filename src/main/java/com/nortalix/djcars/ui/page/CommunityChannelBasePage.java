/*
 * Shows the community web list with two actions: the publish button opens a posting popup, and the
 * search menu item opens post search.
 */
package com.nortalix.djcars.ui.page;

import android.view.MenuItem;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 社区 channel as a page of its own: the "community_channel" web list in the order of the "sort"
 * extra, a button to publish and a post search.
 */
@EActivity(R.layout.page_community)
@OptionsMenu(R.menu.menu_search)
public class CommunityChannelBasePage extends BaseActivity {

    @ViewById(R.id.browser)
    WebBrowser browser;

    /**
     * Created on the first publish tap and reused after that.
     */
    private AddPostPopup postPopup;

    @AfterViews
    void initContent() {
        titleView.setText(getResString(R.string.title_community));
        browser.loadUri("community_channel");
    }

    @Click(R.id.post_publish_whole_normal_iv)
    void onViewClick(View view) {
        if (postPopup == null) {
            postPopup = new AddPostPopup(this, 1);
        }
        // Counts are refreshed on every show, not only when the popup is built; the window is then
        // dimmed to half opacity.
        postPopup.updateCounts();
        postPopup.show();
        postPopup.setWindowAlpha(0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // Opens post search with an empty keyword.
            PageNavigator.openSearchPost(this, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view when the page is destroyed.
        browser.destroyWebView();
    }
}
