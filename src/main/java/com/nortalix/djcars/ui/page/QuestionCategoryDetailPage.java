package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 问答分类的二级页: the questions of one category and keyword (extras categoryId and keyWordId,
 * read by the web page), titled with the "title" extra.
 */
public class QuestionCategoryDetailPage extends BaseActivity {

    private WebBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = new WebBrowser(this, "question_category_detail", true);
        setContentView(browser);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroyWebView();
    }
}
