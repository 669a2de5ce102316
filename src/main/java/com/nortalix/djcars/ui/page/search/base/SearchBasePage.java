/*
 * Shared search behaviour for the search pages: subclasses supply their views, cancel id and
 * search type, and this class wires up the input, the history rows and the clicks. A search
 * URL-encodes the keyword into the activity's "keyword" intent extra and stores the raw keyword as
 * history. It then reveals the browser and reloads its first page. Subclasses must bind their
 * views before calling initViews or setupSearchInput, since both read them through the abstract
 * getters.
 */
package com.nortalix.djcars.ui.page.search.base;

import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class SearchBasePage extends BaseActivity implements View.OnClickListener{

    /**
     * An empty or null keyword only hides the keyboard; no history is saved and the browser is
     * left as it is.
     */
    protected void performSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            SoftInputUtils.hideSoftInput(this);
        } else {
            try {
                // Replaces any previous keyword extra, e.g. "a b" is stored as "a+b"; on an
                // encoding error the old extra is kept and the search still proceeds.
                getIntent().putExtra("keyword", URLEncoder.encode(keyword, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.error("send search request:" + e.getMessage());
            }
            // History keeps the unencoded text under this page's search type.
            SearchHistoryDao.saveSearchKeyword(getSearchType(), keyword);
            getBrowser().setVisibility(View.VISIBLE);
            getBrowser().loadInitPage();
            SoftInputUtils.hideSoftInput(this);
        }
    }

    protected abstract int getSearchType();

    protected abstract ImageView getClearIcon();

    protected abstract EditText getSearchEdit();

    protected abstract LinearLayout getHistoryLayout();

    protected void addHistoryView(final String keyword) {
        final View historyItem = LayoutInflater.from(this).inflate(
                R.layout.item_search_history, getHistoryLayout(), false);
        TextView contentTv = (TextView) historyItem.findViewById(R.id.content_tv);
        contentTv.setText(keyword);
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchEdit().setText(keyword);
                getSearchEdit().setSelection(keyword.length());
                performSearch(keyword);
            }
        });

        ImageView deleteIv = (ImageView) historyItem.findViewById(R.id.delete_iv);
        deleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getHistoryLayout().removeView(historyItem);
                SearchHistoryDao.deleteSearchHistory(getSearchType(), keyword);
                // One child left means only the divider added after the last keyword remains, e.g.
                // one keyword plus its divider makes two children, so the divider is removed as
                // well.
                if (getHistoryLayout().getChildCount() == 1) {
                    getHistoryLayout().removeAllViews();
                }
            }
        });

        getHistoryLayout().addView(historyItem);
    }


    /**
     * getClearIcon() and the cancel view must already exist here; a null clear icon throws a
     * NullPointerException.
     */
    protected void initViews() {
        getClearIcon().setOnClickListener(this);
        findViewById(getCancelViewId()).setOnClickListener(this);
    }

    protected void setupSearchInput() {
        getSearchEdit().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        getSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(getSearchEdit().getText().toString().trim());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        getSearchEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows whether the text is empty, so clearing the text from
                // onClick also hides the icon again.
                if (s.length() > 0) {
                    getClearIcon().setVisibility(View.VISIBLE);
                } else {
                    getClearIcon().setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are compared rather than view objects, so the clear icon's id must differ from
        // getCancelViewId().
        if (v.getId() == getClearIcon().getId()) {
            getSearchEdit().getText().clear();
        } else if(v.getId() == getCancelViewId()) {
            onBackPressed();
        }
    }

    @IdRes
    protected abstract int getCancelViewId();

    protected abstract WebBrowser getBrowser();
}
