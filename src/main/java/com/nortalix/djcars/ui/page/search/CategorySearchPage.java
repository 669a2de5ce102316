/*
 * Search screen with a keyword box above five tabs, each tab a SearchTabFragment in a ViewPager.
 * The keyword and the starting tab come from intent extras, read in onCreate and again in
 * onNewIntent when the activity is reused. The keyboard search action calls search on the fragment
 * of the current tab, and getKeyword hands that fragment the typed text or, if the box is empty,
 * the "origin_keyword" extra. Tab changes and cancel send analytics events through StatService.
 * The adapter writes restored fragment instances back into the shared list, so search calls reach
 * fragments that are attached.
 */
package com.nortalix.djcars.ui.page.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.SearchTabFragment;
import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.widget.slidetab.SlidingTabLayout;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CategorySearchPage extends BasePage implements View.OnClickListener {
    private TextView cancelView;
    private EditText searchEditText;
    private ImageView clearButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Shared with the adapter and indexed by tab position. instantiateItem may replace entries
     * with the instances the fragment manager restores.
     */
    private ArrayList<SearchTabFragment> searchFragments;

    private void findViews() {
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        searchEditText = (EditText) findViewById(R.id.content_et);
        clearButton = (ImageView) findViewById(R.id.clear_iv);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarVisible(false);
        setContentView(R.layout.activity_category_searech);
        findViews();

        // Tabs and the adapter must exist before handleIntent selects a page.
        setupTabs();
        setupListeners();

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing keyword leaves the box empty. The selection puts the cursor after the last
        // character.
        searchEditText.setText(intent.getStringExtra("keyword"));
        searchEditText.setSelection(searchEditText.getText().length());

        // The default tab is 0. ViewPager limits the position to the range of its pages.
        viewPager.setCurrentItem(intent.getIntExtra("tab_pos", 0));
        SoftInputUtils.hideSoftInput(this);
    }

    private void setupTabs() {
        searchFragments = new ArrayList<>();
        // Fragment i pairs with title i below. The newInstance arguments are not tab positions,
        // since the second tab gets 7.
        searchFragments.add(SearchTabFragment.newInstance(0));
        searchFragments.add(SearchTabFragment.newInstance(7));
        searchFragments.add(SearchTabFragment.newInstance(1));
        searchFragments.add(SearchTabFragment.newInstance(3));
        searchFragments.add(SearchTabFragment.newInstance(4));

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.reply_all));
        titles.add(getString(R.string.title_che_yan_lun));
        titles.add(getString(R.string.title_post_detail));
        titles.add(getString(R.string.qa));
        titles.add(getString(R.string.title_user));

        viewPager.setAdapter(new CategorySearchPage.CategoryPagerAdapter(getSupportFragmentManager(), searchFragments, titles));
        // The selection indicator is 16dp wide.
        tabLayout.setIndicatorWidth(DensityUtils.dpToPx(this, 16));
        tabLayout.setCustomTabView(R.layout.slide_search_tab_title, R.id.tv_title);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.index_bg));
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each tab position sends its own event. Positions outside 0 to 4 send nothing.
                if (position == 0) {
                    StatService.onEvent(context, "Sch_Alllist", "");
                } else if (position == 1) {
                    StatService.onEvent(context, "Sch_ViewTab_CheYanLun", "");
                } else if (position == 2) {
                    StatService.onEvent(context, "Sch_ViewTab_Post", "");
                } else if (position == 3) {
                    StatService.onEvent(context, "Sch_ViewTab_QA", "");
                } else if (position == 4) {
                    StatService.onEvent(context, "Sch_ViewTab_Kayou", "");
                }
            }
        });
    }

    private void setupListeners() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Looks up the fragment by the current page index, which depends on
                    // searchFragments staying in tab order.
                    searchFragments.get(viewPager.getCurrentItem()).search(true);
                    SoftInputUtils.hideSoftInput(v.getContext());
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. Clearing through setText("")
                // triggers this callback, which hides the button again.
                final int len = s.length();
                clearButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
            }
        });

        cancelView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.cancel_tv) {
            StatService.onEvent(context, "Sch_Alllist_Cancel", "");
            finish();
        } else if (id == R.id.clear_iv) {
            searchEditText.setText("");
        }
    }

    /**
     * Returns the typed text first. If that is empty, it returns the "origin_keyword" extra, which
     * is null when the intent lacks it.
     */
    public String getKeyword() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            keyword = getIntent().getStringExtra("origin_keyword");
        }
        Logger.log("搜索关键字：" + keyword);
        return keyword;
    }

    private class CategoryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<SearchTabFragment> fragments;
        private final List<String> titles;

        public CategoryPagerAdapter(FragmentManager fm, List<SearchTabFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager holds no fragment for this position.
            return fragments.get(position);
        }

        /** A recreated page gets back the fragments it had, so the list is pointed at them. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The cast holds because getItem only ever supplies SearchTabFragment instances.
            fragments.set(position, (SearchTabFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as fragments, so titles must have at least as many entries as
            // fragments.
            return titles.get(position);
        }
    }
}
