/*
 * Base for single-category search pages: lays out page_search_category, binds its views, and then
 * either opens straight into results or shows history. If the launching intent carries a non-empty
 * "keyword" extra, the history and its title are hidden, the text goes into the input and the
 * browser loads its first page. Otherwise the subclass hint is set and up to three history rows
 * are listed. A hot-word request fetches suggestions for the page's type and builds a TextView for
 * each one that runs a search when tapped.
 */
package com.nortalix.djcars.ui.page.search.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.HotWordsRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;

import java.util.List;

public abstract class SearchCategoryPage extends SearchBasePage {


    protected EditText searchEdit;
    protected WebBrowser browser;
    protected ImageView clearIcon;
    protected LinearLayout historyLayout;
    protected TextView historyTitle;
    /**
     * Number of hot words asked for in each request.
     */
    private final int pageSize = 10;
    // 热词类型，按 getSearchType() - 1 取值
    private int[] typeIds = {2,15,10,6,16,17};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_search_category, false);
        initViews();
    }

    private void loadResults(){
        // A loading indicator covers the request and is dismissed on both success and failure.
        showLoading(false);
        HotWordsRequest request = new HotWordsRequest();
        request.getHotWordsParam().setCount(pageSize);
        // Search type 3 gives typeIds[2] = 10, and type 6 gives typeIds[5] = 17.
        request.getHotWordsParam().setType(typeIds[getSearchType() - 1]);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object object) {
                // The response object is cast, unchecked, to a paged list of strings.
                handleSuggestions((PagedList<String>) object);
            }

            public void handleSuggestions(PagedList<String> result) {
                dismissLoading();
                for (final String suggestion : result.list) {
                    addSuggestion(suggestion);
                }
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showServerError(exception);
            }
        });
    }

    private void addSuggestion(final String suggestion) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(this, 56));
        tv.setLayoutParams(params);
        tv.setText(suggestion);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(getResources().getColor(R.color.text_color_black_21));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(DensityUtils.dpToPx(this, 16), 0, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses the suggestion directly; setting the text afterwards also shows
                // the clear icon through the text watcher.
                performSearch(suggestion);
                searchEdit.setText(suggestion);
            }
        });
    }

    /**
     * Views are looked up before anything reads them. super.initViews() runs last because it
     * needs clearIcon and the cancel view.
     */
    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.content_et);
        browser = (WebBrowser) findViewById(R.id.browser);
        clearIcon = (ImageView) findViewById(R.id.clear_iv);
        historyLayout = (LinearLayout) findViewById(R.id.search_history_ll);
        historyTitle = (TextView) findViewById(R.id.search_history_tv);

        // Read before setupSearchInput; a non-empty value means the page was opened with a query,
        // and it is the same extra that performSearch overwrites with encoded text.
        String keyword = getIntent().getStringExtra("keyword");
        setupSearchInput();
        if (TextUtils.isEmpty(keyword)) {
            searchEdit.setHint(getHintText());
            loadHistory();
        } else {
            // With a keyword, history and its title are hidden, and the search loads without
            // saving the keyword to history again.
            historyLayout.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            getSearchEdit().setText(keyword);
            getSearchEdit().setSelection(keyword.length());
            browser.setVisibility(View.VISIBLE);
            getBrowser().loadInitPage();
        }

        super.initViews();
    }

    @Override
    protected int getCancelViewId() {
        return R.id.cancel_tv;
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


    protected void loadHistory() {
        // Lists at most three past keywords for this page's type, followed by a 1px divider with
        // 16dp margins on all four sides.
        List<String> keywords = SearchHistoryDao.findKeywordsByType(getSearchType(), 3);
        for (int i=0; i<keywords.size(); i++) {
            addHistoryView(keywords.get(i));
            // The divider follows only the last row; SearchBasePage relies on it to clear the
            // layout once every row is deleted.
            if (i == keywords.size()-1){
                View view = new View(SearchCategoryPage.this);
                int leftMargin = DensityUtils.dpToPx(SearchCategoryPage.this,16);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams.leftMargin = leftMargin;
                lineParams.rightMargin = leftMargin;
                lineParams.topMargin = leftMargin;
                lineParams.bottomMargin = leftMargin;
                view.setLayoutParams(lineParams);
                view.setBackgroundColor(Color.parseColor("#ebebeb"));
                getHistoryLayout().addView(view);
            }
        }
        // With no history, the title is collapsed to zero height rather than hidden.
        if (keywords.size() == 0)
            historyTitle.getLayoutParams().height = 0;
    }

    protected abstract String getHintText();
}
