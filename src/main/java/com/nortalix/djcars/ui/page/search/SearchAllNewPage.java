/*
 * Search-all page: lays out page_search_all_new, wires the shared search behaviour from
 * SearchBasePage under search type 0, and lists up to three past keywords. Four category buttons
 * pass the current input text to PageNavigator, which opens the matching category search page with
 * it. onCreate sets the content view and then runs initViews. initViews binds the views, lets the
 * base class attach the clear and cancel clicks, then installs the IME and text listeners and
 * fills the history.
 */
package com.nortalix.djcars.ui.page.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.page.search.base.SearchBasePage;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;

import java.util.List;

/**
 * 搜素所有内容
 *
 */
public class SearchAllNewPage extends SearchBasePage {

    private EditText searchEdit;
    private WebBrowser browser;
    private ImageView clearIcon;
    private LinearLayout historyLayout;
    private TextView cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every lookup there uses findViewById on
        // it.
        setContentViewWithBase(R.layout.page_search_all_new, false);
        initViews();
    }

    /**
     * Every view must be looked up before super.initViews(), which reads clearIcon through
     * getClearIcon() and finds the cancel view by id.
     */
    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.content_et);
        browser = (WebBrowser) findViewById(R.id.browser);
        clearIcon = (ImageView) findViewById(R.id.clear_iv);
        historyLayout = (LinearLayout) findViewById(R.id.search_history_ll);
        cancelText = (TextView) findViewById(R.id.cancel_tv);

        findViewById(R.id.post_tv).setOnClickListener(this);
        findViewById(R.id.qa_tv).setOnClickListener(this);
        findViewById(R.id.user_tv).setOnClickListener(this);
        findViewById(R.id.che_yan_lun_tv).setOnClickListener(this);
        super.initViews();
        // Runs after the views are bound because it attaches listeners to searchEdit and toggles
        // clearIcon.
        setupSearchInput();
        showHistory();
    }

    protected void showHistory() {
        // At most three keywords are read for type 0; with none, the loop body never runs and no
        // divider is added.
        List<String> keywords = SearchHistoryDao.findKeywordsByType(getSearchType(), 3);
        for (int i=0; i<keywords.size(); i++) {
            addHistoryView(keywords.get(i));
            // Only after the last item, a 1px full-width line with 16dp side and top margins is
            // appended; with three keywords the layout ends up with four children.
            if (i == keywords.size()-1){
                View view = new View(this);
                int leftMargin = DensityUtils.dpToPx(this,16);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams.leftMargin = leftMargin;
                lineParams.rightMargin = leftMargin;
                lineParams.topMargin = leftMargin;
                view.setLayoutParams(lineParams);
                view.setBackgroundColor(Color.parseColor("#ebebeb"));
                getHistoryLayout().addView(view);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first so taps on the clear icon and the cancel view keep working;
        // their ids match no case below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.post_tv:
                // The raw, untrimmed input text is passed, and it may be empty.
                PageNavigator.openSearchPost(SearchAllNewPage.this, searchEdit.getText().toString());
                break;
            case R.id.qa_tv:
                PageNavigator.openSearchQa(SearchAllNewPage.this, searchEdit.getText().toString());
                break;
            case R.id.user_tv:
                PageNavigator.openSearchUser(SearchAllNewPage.this, searchEdit.getText().toString());
                break;
            case R.id.che_yan_lun_tv:
                PageNavigator.openSearchCheYanLun(SearchAllNewPage.this, searchEdit.getText().toString());
                break;
        }
    }

    @Override
    protected int getCancelViewId() {
        return R.id.cancel_tv;
    }

    @Override
    protected int getSearchType() {
        // Type 0 is this page's key for saving, reading and deleting history through
        // SearchHistoryDao.
        return 0;
    }

    @Override
    protected ImageView getClearIcon() {
        return clearIcon;
    }

    @Override
    protected EditText getSearchEdit() {
        return searchEdit;
    }

    @Override
    protected LinearLayout getHistoryLayout() {
        return historyLayout;
    }

    @Override
    protected WebBrowser getBrowser() {
        return browser;
    }
}
