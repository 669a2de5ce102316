/*
 * Runs a search screen with a keyword box, a four-tab bar (post, user, label, topic) and a
 * ViewPager of WebFragments all built with the "search_all" URI, plus a default panel of hot words
 * and recent history tags. onCreate calls applyIntentKeyword, which reads the "keyword" and
 * "typeId" intent extras, builds the edit box and pager, and runs search when a keyword arrived.
 * search resets loadedTabMask, stores the keyword in history and calls switchTab, which rewrites
 * the intent extras with the URL-encoded keyword and search type and then calls ensureReceiver on
 * the tab. When no keyword is present, the first window focus loads hot words from the server and
 * history from SearchHistoryDao, and lays both out as wrapped rows of tags.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.HotWordsRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.widget.ControlScrollViewPager;
import com.nortalix.djcars.ui.widget.ScaleRadioButton;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search result page
 */
@EActivity
public class SearchAllPage extends PostActionActivity implements ViewPager.OnPageChangeListener {


    /**
     * Tab indexes follow the order of addTabs and of the children of tabRadioGroup and
     * tabBottomLine; toSearchType maps them to the search types 2, 6, 7 and 8.
     */
    public static final int TAB_POST = 0;
    public static final int TAB_USER = 1;
    public static final int TAB_LABEL = 2;
    public static final int TAB_TOPIC = 3;
    @ViewById(R.id.delete_history)
    TextView deleteHistoryView;
    @ViewById(R.id.history_layout)
    ViewGroup historyLayout;
    @ViewById(R.id.hot_layout)
    ViewGroup hotLayout;
    @ViewById(R.id.default_words_layout)
    ViewGroup defaultWordsLayout;
    @ViewById(R.id.tab_bar_radio_group)
    RadioGroup tabRadioGroup;
    @ViewById(R.id.view_pager)
    ControlScrollViewPager viewPager;
    @ViewById(R.id.tab_bar_bottom_line)
    ViewGroup tabBottomLine;
    @ViewById(R.id.post_tab)
    ScaleRadioButton postTab;
    @ViewById(R.id.user_tab)
    ScaleRadioButton userTab;
    @ViewById(R.id.keyword_edit)
    EditText keywordEdit;
    @ViewById(R.id.text_clear_btn)
    Button textClearButton;
    @ViewById(R.id.search_btn)
    TextView searchButton;
    /**
     * Raw keyword of the last search, or null before any search; onPageSelected and switchTab do
     * nothing while it is empty.
     */
    String currentKeyword;
    /**
     * Width in pixels measured in renderTags; resizeTabBottomLines applies it only once it is
     * above zero.
     */
    int moreButtonWidth;
    TabPagerAdapter pagerAdapter;
    ConfirmDialog historyDialog;
    /**
     * One bit per tab index (tab 2 is bit 4), set once ensureReceiver has run for the current
     * keyword; search clears it so every tab reloads once per new keyword.
     */
    private int loadedTabMask;
    /* Current tab index. */
    private int currentTab;
    /* Recent search keywords. */
    private List<String> historyWords;
    @ViewById(R.id.hot_container)
    ViewGroup hotContainer;
    @ViewById(R.id.history_container)
    ViewGroup historyContainer;
    /**
     * Number of recent keywords fetched; it is also passed to renderTags as the initType of
     * history tags, while hot tags use hotTagType.
     */
    private final int historyCount = 10;
    private final int hotTagType = 11;
    /**
     * Lets onWindowFocusChanged fill the default panel only on the first qualifying focus.
     */
    private boolean needsHistoryLoad = true;
    /**
     * Indexed by tab index to pick the edit box hint.
     */
    int[] hintResIds = {R.string.search_post_hint, R.string.search_user_hint,
            R.string.search_label_hint, R.string.search_topic_hint};
    /**
     * Indexed by tab index so search can check the radio button of currentTab.
     */
    int[] tabViewIds = {R.id.post_tab, R.id.user_tab, R.id.label_tab, R.id.topic_tab};
    /**
     * Number of hot words asked for in the request.
     */
    final int pageCount = 10;
    private List<String> hotWords = new ArrayList<String>();
    /**
     * toTabIndex returns this field, so an unknown type keeps the last mapped index, which is
     * TAB_POST (0) at first.
     */
    int typeIndex = 0;
    /**
     * Inner width of hotLayout, measured at first focus; while it is 0, renderTags uses the width
     * of the container it fills.
     */
    int availableWidth = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (icicle != null && icicle.containsKey("keyword")) {
            // On recreation the "keyword" extra may hold the encoded form; restore the raw one.
            getIntent().putExtra("keyword", icicle.getString("keyword"));
        }
        setContentViewWithBase(R.layout.page_search_all, false);
        applyIntentKeyword();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw keyword is saved, not the encoded extra; if no search ran it is null, so on
        // recreation the restored extra is empty and no search starts.
        outState.putString("keyword", currentKeyword);
    }

    /**
     * Re-finds the edit box, prefills it, focuses it and sets its hint from currentTab, so
     * currentTab must be set before this runs.
     */
    private void initKeywordEdit(String keyword) {
        keywordEdit = (EditText) findViewById(R.id.keyword_edit);
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
        }
        keywordEdit.requestFocus();
        // Puts the cursor at the start of any prefilled text.
        keywordEdit.setSelection(0);
        keywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The clear button shows only while the box holds text.
                if (!TextUtils.isEmpty(keywordEdit.getText())) {
                    textClearButton.setVisibility(View.VISIBLE);
                } else {
                    textClearButton.setVisibility(View.GONE);
                }

            }
        });
        keywordEdit.setHint(hintResIds[currentTab]);
    }

    private void applyIntentKeyword() {
        // The raw keyword is read before initPager, because that call overwrites the
        // "keyword" extra with its URL-encoded form.
        String keyword = getIntent().getStringExtra("keyword");
        // A missing typeId defaults to 2, which is TAB_POST; for example typeId 7 gives TAB_LABEL
        // (2).
        currentTab = toTabIndex(getIntent().getIntExtra("typeId", 2));
        initKeywordEdit(keyword);
        initPager();
        // Checking the tab fires the group listener, which updates the hint and bottom line;
        // currentKeyword is still empty here, so no page loads until search below.
        tabRadioGroup.check(tabRadioGroup.getChildAt(currentTab)
                .getId());
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }


    private void initPager() {
        // Must be created before addTabs, because addTab adds pages to it.
        pagerAdapter = new TabPagerAdapter();
        addTabs();
        // This local shadows the field, and the checked-change listener below uses the local.
        ControlScrollViewPager viewPager = (ControlScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setScrollable(false);
        viewPager.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the page count keeps all four fragments alive, so
        // switching tabs does not destroy a loaded page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked button id into its tab index within the group.
                int id = group.indexOfChild(group.findViewById(checkedId));
                onTabSelected(id);
                // The pager moves only when its page differs from the chosen tab, which avoids
                // selecting the same page again.
                if (id >= 0 && viewPager.getCurrentItem()
                        != id) {
                    viewPager.setCurrentItem(id,
                            true);
                    // onPageSelected() only switches and loads when a keyword has already been searched.
                    onPageSelected(id);
                }
            }
        });
    }

    /**
     * Encodes an incoming keyword into the intent before the fragments are built; only the first
     * fragment gets startLoad, and only when a keyword arrived.
     */
    protected void addTabs() {
        String keyword = getIntent().getStringExtra("keyword");
        boolean receivingExpected = false;
        if (!TextUtils.isEmpty(keyword)) {
            receivingExpected = true;
            saveKeywordParams(keyword, currentTab);
        }
        addTab(WebFragmentBuilder.builder().setInitUri("search_all").setStartLoad(receivingExpected).build(), getResString(R.string.title_post_detail));
        addTab(WebFragmentBuilder.builder().setInitUri("search_all").setStartLoad(false).build(), getResString(R.string.title_user));
        addTab(WebFragmentBuilder.builder().setInitUri("search_all").setStartLoad(false).build(), getResString(R.string.label));
        addTab(WebFragmentBuilder.builder().setInitUri("search_all").setStartLoad(false).build(), getResString(R.string.title_post_bar));
    }

    protected void addTab(WebFragment fragment, String title) {
        pagerAdapter.addFragment(fragment, title);
    }

    /**
     * Enables or disables the post and user tabs by their counts.
     */
    public void updateTabCounts(int ignoredCount, int postCount, int unusedCount, int userCount) {
        setTabEnabled(postTab, postCount);
        setTabEnabled(userTab, userCount);
    }

    private void setTabEnabled(RadioButton tab, int count) {
        // A count of zero or less disables the tab and greys its title; any positive count enables
        // it again.
        if (count <= 0) {
            tab.setEnabled(false);
            tab.setTextColor(getResources().getColor(
                    R.color.tab_title_text_disabled_color));
        } else {
            tab.setEnabled(true);
            tab.setTextColor(getResources().getColor(
                    R.color.tab_title_text_color));
        }
    }

    /**
     * Records the tab and shows only its bottom line; the others become INVISIBLE, not GONE, so
     * they keep their space and the bar does not shift.
     */
    private void onTabSelected(int tabIndex) {
        currentTab = tabIndex;
        /* Update edit hint according to current tab. */
        keywordEdit.setHint(hintResIds[currentTab]);
        int childCount = tabBottomLine.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout bottomLineLayout = (LinearLayout) tabBottomLine
                    .getChildAt(i);
            if (i == tabIndex) {
                bottomLineLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLineLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the first child of each bottom-line layout to moreButtonWidth; this is skipped until
     * renderTags has measured it.
     */
    private void resizeTabBottomLines() {
        /* Adjust tab bottom-line's size. */
        if (moreButtonWidth > 0) {
            final int childCount = tabBottomLine.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout bottomLineLayout = (LinearLayout) tabBottomLine
                        .getChildAt(i);
                View view = bottomLineLayout.getChildAt(0);
                ViewGroup.LayoutParams lp = view
                        .getLayoutParams();
                lp.width = moreButtonWidth;
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Before any search, changing tabs only updates the hint and bottom line through
        // onTabSelected.
        if (!TextUtils.isEmpty(currentKeyword)) {
            currentTab = position;
            switchTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * instantiateItem replaces list entries with the fragments the FragmentManager holds, so this
     * returns the attached instance, also after recreation.
     */
    protected WebFragment getTabFragment(int position) {
        return (WebFragment) pagerAdapter.getItem(position);
    }

    protected void switchTab(int tabId) {
        if (TextUtils.isEmpty(currentKeyword)) {
            return;
        }
        onTabSelected(tabId);
        // Bit for this tab: tab 3 gives 2^3 = 8.
        final int receiverBit = (int) Math.pow(2, tabId);
        // onTabSelected has just set currentTab to tabId, so the saved type matches the tab being
        // shown.
        saveKeywordParams(currentKeyword, currentTab);
        // ensureReceiver runs only on the first visit to a tab for the current keyword; later
        // visits just switch.
        if ((loadedTabMask & receiverBit) == 0) {
            getTabFragment(tabId).ensureReceiver();
            loadedTabMask |= receiverBit;
        }
    }

    /**
     * URL-encodes with UTF-8, so "a b" becomes "a+b"; if encoding throws, only a log line is
     * written and the old keyword extra stays.
     */
    private void saveKeywordParams(String keyword, int currentTab) {
        try {
            getIntent().putExtra("keyword", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error("keyword(" + keyword + ") encode error!");
        }
        // The extra holds the search type, not the tab index; toTabIndex turns it back into an
        // index when the page is created again.
        getIntent().putExtra("typeId", toSearchType(currentTab));
    }

    /**
     * Any index outside the four tabs falls through to type 2, the same as the post tab.
     */
    private int toSearchType(int tabIndex) {
        int type = 2;
        switch (tabIndex) {
            case TAB_POST:
                break;
            case TAB_USER:
                type = 6;
                break;
            case TAB_LABEL:
                type = 7;
                break;
            case TAB_TOPIC:
                type = 8;
                break;
        }
        return type;
    }

    /**
     * An unknown type hits no case and returns typeIndex unchanged.
     */
    private int toTabIndex(int type) {
        switch (type) {
            case 2:
                typeIndex = TAB_POST;
                break;
            case 6:
                typeIndex = TAB_USER;
                break;
            case 7:
                typeIndex = TAB_LABEL;
                break;
            case 8:
                typeIndex = TAB_TOPIC;
                break;
        }
        return typeIndex;
    }

    /**
     * The check runs before trimming, so input of only spaces passes here, becomes "" and gets the
     * empty-keyword toast from search.
     */
    void searchFromInput() {
        if (!TextUtils.isEmpty(keywordEdit.getText())) {
            search(keywordEdit.getText().toString().trim());
        } else {
            showToast(getResString(R.string.error_search_content_null));
        }
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast(getResString(R.string.error_search_content_null));
        } else {
            defaultWordsLayout.setVisibility(View.GONE);
            currentKeyword = keyword;
            // Clearing the mask makes every tab load again for the new keyword.
            loadedTabMask = 0x00;
            SearchHistoryDao.saveSearchKeyword(0, keyword);
            switchTab(currentTab);
            // Keeps the checked radio button in line with currentTab after a search started from a
            // tag or the intent.
            tabRadioGroup.check(tabViewIds[currentTab]);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.back_iv, R.id.search_btn, R.id.text_clear_btn, R.id.delete_history})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.delete_history:
                // The dialog is created once and reused; the history panel is hidden only when
                // clearing reports success.
                if (historyDialog == null) {
                    historyDialog = ConfirmDialog.newInstance(getResString(R.string.search_prompt_clear_history_tip));
                    historyDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SearchHistoryDao.clearSearchHistory()) {
                                historyLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                historyDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.text_clear_btn:
                // Emptying the text also fires the watcher, which hides the button as well.
                keywordEdit.setText("");
                textClearButton.setVisibility(View.GONE);
                break;
            case R.id.search_btn:
                searchFromInput();
                break;
        }
    }

    /**
     * Send a request to load the hot word list.
     */
    private void loadHotWords() {
        // Without a network only a toast is shown and no request is sent.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
        } else {
            // Both the success and the failure path dismiss this indicator on the UI thread.
            showLoading(false);
            HotWordsRequest hotWordsRequest = new HotWordsRequest();
            hotWordsRequest.getHotWordsParam().setCount(pageCount);
            hotWordsRequest.send(new ResponseCallback() {
                @Override
                public void onSuccess(Object respObj) {
                    handleHotWords((PagedList<String>) respObj);
                }

                /**
                 * Stores the hot words and shows them on the UI thread.
                 */
                public void handleHotWords(PagedList<String> hotWordsResp) {
                    // The list is replaced before posting to the UI thread; a null or empty list
                    // leaves the hot container as it is.
                    hotWords = hotWordsResp.list;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (hotWords != null && hotWords.size() > 0) {
                                renderTags(hotContainer, hotWords, hotTagType);
                            }
                            if (keywordEdit != null) {
                                keywordEdit.requestFocus();
                                keywordEdit.setSelection(0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showServerError(ex);
                            if (keywordEdit != null) {
                                keywordEdit.requestFocus();
                                keywordEdit.setSelection(0);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only while the intent has no keyword; after any search the extra holds the encoded
        // keyword, so the default panel never loads after that.
        if (TextUtils.isEmpty(getIntent().getStringExtra("keyword"))
                && hasFocus && needsHistoryLoad) {
            needsHistoryLoad = false;
            // Measured here because the layout has been done by the time the window gets focus;
            // for example 1080 wide with 48 padding on each side gives 984.
            availableWidth = hotLayout.getMeasuredWidth() - hotLayout.getPaddingRight() - hotLayout.getPaddingLeft();
            loadHotWords();
            historyWords = SearchHistoryDao.findRecentKeywords(historyCount);
            if (historyWords == null || historyWords.isEmpty()) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                renderTags(historyContainer, historyWords, historyCount);
            }
        }
    }

    /**
     * Load tag views.
     */
    private void renderTags(final ViewGroup tagContainer, List<String> tagList, final int initType) {
        final int paddingHorizontal = DensityUtil.dip2px(this, 16);
        final int paddingVertical = DensityUtil.dip2px(this, 24);
        int availableWidthPx = availableWidth;
        if (availableWidthPx <= 0) {
            availableWidthPx = tagContainer.getMeasuredWidth() - tagContainer.getPaddingRight() - tagContainer.getPaddingLeft();
        }
        final LayoutInflater inflater = getLayoutInflater();
        Paint paint = new Paint();
        // Inflated only to read the padding and text size used for measuring, and never added to a
        // container.
        TextView tagView = (TextView) inflater.inflate(R.layout.item_search_textview, null);
        int tagMargin = tagView.getCompoundPaddingLeft() + tagView.getCompoundPaddingRight();
        final LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(0, 0, paddingHorizontal, 0);
        paint.setTextSize(tagView.getTextSize());
        // The measured width of this string sets the bottom-line width applied by resizeTabBottomLines.
        moreButtonWidth = (int) paint.measureText(getResString(R.string.title_activity));
        resizeTabBottomLines();
        /* First line. */
        LinearLayout tagLayout = new LinearLayout(this);
        tagLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The first row is added before the loop, so an empty list leaves one empty row behind.
        tagContainer.addView(tagLayout);
        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, paddingVertical, 0, 0);
        int availableLength = availableWidthPx;
        for (int i = 0; i < tagList.size(); i++) {
            String word = tagList.get(i);
            // Shortened by SoftInputUtils.ellipsize with a limit of 16; the shortened text is
            // measured and shown, but a click searches the full word.
            String words = SoftInputUtils.ellipsize(word, 16, true);
            float textWidth = paint.measureText(words);
            float tagWidth = textWidth + tagMargin;
            // The comparison is strict, so a tag exactly as wide as the space left goes to the
            // next row.
            if (availableLength > tagWidth) {
                addTagView(inflater, tagLayout, tagParams, words, word, initType);
                // The compound assignment truncates the float result back to int.
                availableLength -= tagWidth - 0.5f;
                availableLength -= paddingHorizontal;
            } else {
                // Removes the right margin of the finished row's last tag before a new row starts.
                finishRow(tagLayout);
                /* Begin of another line. */
                tagLayout = new LinearLayout(this);
                tagLayout.setLayoutParams(rowParams);
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);
                addTagView(inflater, tagLayout, tagParams, words, word, initType);
                tagContainer.addView(tagLayout);
                // Starts the new row at full width, then subtracts the tag just placed in it.
                availableLength = availableWidthPx;
                availableLength -= tagWidth - 0.5f;
                availableLength -= paddingHorizontal;
            }
        }
        // Closes the last row, which the loop never finishes itself.
        finishRow(tagLayout);
    }

    /**
     * Remove 'marginRight' for the last view in current row.
     */
    private void finishRow(ViewGroup tagLayout) {
        // getChildAt returns null for an empty row, which the check below covers.
        TextView lastView = (TextView) tagLayout.getChildAt(tagLayout.getChildCount() - 1);
        if (lastView != null) {
            // Fresh params with no margins replace the shared tagParams on this one view only.
            lastView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Every tag shares one tagParams object with its right margin; a click puts the full keyword
     * into the edit box and searches it.
     */
    private void addTagView(LayoutInflater inflater, ViewGroup tagLayout, LinearLayout.LayoutParams tagParams, String words, final String keyword, final int initType) {
        TextView tagView = (TextView) inflater.inflate(R.layout.item_search_textview, null);
        tagView.setText(words);
        tagLayout.addView(tagView, tagParams);
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keywordEdit.setText(keyword);
                search(keyword);

            }
        });
    }


    /**
     * Keeps fragments and titles in two parallel lists, filled through addFragment before the
     * adapter is set on the pager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<WebFragment> tabFragments = new ArrayList<WebFragment>();
        private List<String> tabTitles = new ArrayList<String>();

        public TabPagerAdapter() {
            super(SearchAllPage.this.getSupportFragmentManager());
        }

        public void addFragment(WebFragment fragment, String title) {
            this.tabFragments.add(fragment);
            this.tabTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the superclass may return the fragment already held by the
            // FragmentManager rather than the one built in addTabs; storing it keeps
            // getTabFragment on the attached instance.
            WebFragment fragment = (WebFragment) super.instantiateItem(container, position);
            tabFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

    }
}
