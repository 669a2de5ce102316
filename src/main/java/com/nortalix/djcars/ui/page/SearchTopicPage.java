/*
 * Topic search screen built on SearchActivity. The overrides supply its layout, input, hint,
 * result view and search path. setupSearchView adds a topic icon, loads hot_topic and wires the
 * cancel button, and finishWithTopic hands a chosen topic back to the caller.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.SearchActivity;

public class SearchTopicPage extends SearchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    protected void setupSearchView() {
        super.setupSearchView();
        // Puts the topic icon at the start (left) edge of the search input; the null arguments
        // leave the other three sides without a drawable.
        searchInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic), null, null, null);
        webBrowser.loadUri("hot_topic");

        //cancel btn
        findViewById(R.id.cancel_tv).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_common_search;
    }

    @Override
    protected int getSearchInputId() {
        return R.id.keyword_et;
    }

    @Override
    protected int getSearchHintId() {
        return R.string.post_search_topic_hint;
    }

    @Override
    protected int getWebBrowserId() {
        return R.id.search_result;
    }

    @Override
    protected String getSearchPath() {
        return "search_topic";
    }

    /**
     * Callers must read the extras as a long under "topicId" and a String under "topic_name"; the
     * two keys use different naming styles.
     */
    public void finishWithTopic(long topicId, String topicName) {
        Intent intent = new Intent();
        intent.putExtra("topicId", topicId);
        intent.putExtra("topic_name", topicName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only cancel_tv is handled; clicks from any other view reach this switch and do nothing.
        switch (v.getId()) {
            case R.id.cancel_tv:
                onBackPressed();
                break;
        }
    }
}
