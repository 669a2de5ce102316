/*
 * Base for search screens that show results in a WebBrowser. Subclasses supply the layout, input
 * and browser ids, the hint and the search path. onCreate turns the toolbar off before
 * super.onCreate, sets the layout and then wires the input. Both typing and the keyboard's search
 * action go through submitSearch, which stores the trimmed, URL-encoded query in the intent's
 * "keyword" extra and reloads the search path. A QuestionAskedEvent closes the screen.
 */
package com.nortalix.djcars.ui.page.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionAskedEvent;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索页面
 */
public abstract class SearchActivity extends BaseActivity implements View.OnClickListener{

    protected EditText searchInput;

    protected WebBrowser webBrowser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        setContentViewWithBase(getLayoutId(), false);
        setupSearchView();

    }


    //退出
    public void onEventMainThread(QuestionAskedEvent event) {
        finish();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @IdRes
    protected abstract int getSearchInputId();

    @StringRes
    protected abstract int getSearchHintId();
    @IdRes
    protected abstract int getWebBrowserId();

    protected abstract String getSearchPath();


    protected void setupSearchView(){
        webBrowser = (WebBrowser) findViewById(getWebBrowserId());
        searchInput = (EditText) findViewById(getSearchInputId());
        searchInput.setHint(getSearchHintId());
        searchInput.requestFocus();
        searchInput.setSelection(0);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text searches at once. Typing "abc" loads three times,
                // and clearing the field loads nothing.
                if(s.length() != 0){
                    submitSearch();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    submitSearch();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
    }

    private void submitSearch(){
        // Checks the raw text, so an input of "   " passes here. It is then trimmed to empty and
        // gets the other toast in search.
        if (!TextUtils.isEmpty(searchInput.getText())) {
            search(searchInput.getText().toString().trim());
        } else {
            showToast("请输入搜索关键字");
        }
    }

    private void search(String searchContent){
        if (TextUtils.isEmpty(searchContent)) {
            showToast(getResString(R.string.error_search_content_null));
        } else {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run. If it did, the previous keyword extra would stay and still be
                // searched.
                getIntent().putExtra("keyword", URLEncoder.encode(searchContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.error("keyword(" + searchContent + ") encode error!");
            }
            // The path is loaded unchanged, and the query travels in the intent extra set above.
            webBrowser.loadUri(getSearchPath());
        }
    }

}
