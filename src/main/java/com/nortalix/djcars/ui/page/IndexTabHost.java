package com.nortalix.djcars.ui.page;

import android.view.MenuItem;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 车问 index as a page of its own: the questions web page on the tab of the "tab" extra, which the
 * page itself may change (setTabIndex). The ask button opens a question to all; search looks in
 * the questions.
 */
@EActivity(R.layout.page_che_wen_index)
@OptionsMenu(R.menu.menu_search)
public class IndexTabHost extends BaseActivity {

    @ViewById(R.id.webView)
    WebBrowser webBrowser;

    @AfterViews
    void afterViews() {
        titleView.setText(getResString(R.string.title_che_wen));
        webBrowser.loadUri("che_wen_index");
    }

    /**
     * The web page reads the tab from the "tab" extra when it loads.
     */
    public void setTabIndex(int tab) {
        getIntent().putExtra("tab", tab);
    }

    @Click(R.id.ask_menu_iv)
    void onViewClick(View view) {
        PageNavigator.openAskForQuestionByType(this, 8);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            PageNavigator.openSearchQa(this, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
