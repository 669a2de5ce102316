/*
 * Category search page for search type 3 that adds a floating ask button on top of the shared
 * SearchCategoryPage behaviour. Tapping the button opens an AddPostPopup, built once and reused,
 * and logs an analytics event for the chosen post type. Scrolling the browser past the second
 * entry of the screen size makes the button visible.
 */
package com.nortalix.djcars.ui.page.search;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;
import com.nortalix.djcars.util.DeviceUtils;

/**
 * 搜问答
 *
 */
public class SearchQaPage extends SearchCategoryPage {

    private AddPostPopup askPopup;

    @Override
    protected int getSearchType() {
        return 3;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_qa_hint);
    }

    @Override
    protected void initViews() {
        // Must run first, because it binds browser, and the scroll listener below is set on
        // browser.
        super.initViews();
        findViewById(R.id.qa_ask_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is created lazily on the first tap and then reused, so its listener is
                // attached only once.
                if (askPopup == null) {
                    askPopup = new AddPostPopup(SearchQaPage.this, 2);
                    askPopup.setListener(new AddPostPopup.OnPostTypeSelectedListener() {
                        @Override
                        public void onPostTypeSelected(int postType) {
                            switch (postType) {
                                case 12:
                                    StatService.onEvent(SearchQaPage.this, "CarAsk_AskBigCast", "");
                                    break;
                                case 13:
                                    StatService.onEvent(SearchQaPage.this, "CarAsk_AskEveryone", "");
                                    break;
                            }
                        }
                    });
                }
                // Counts are refreshed on every tap before the popup is shown, and the window is
                // dimmed to half alpha afterwards.
                askPopup.updateCounts();
                askPopup.show();
                askPopup.setWindowAlpha(0.5f);
            }
        });

        browser.setOnVerticalScrolledListener(new OnVerticalScrollListener() {
            @Override
            public void onVerticalScrolled(int newY, int oldY) {
                // This listener only shows the button; nothing in it hides the button again.
                if (newY > DeviceUtils.getScreenSize()[1]) {
                    findViewById(R.id.qa_ask_rl).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
