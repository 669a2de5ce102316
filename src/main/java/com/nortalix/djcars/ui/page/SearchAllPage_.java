/*
 * Binds SearchAllPage's search bar, history and hot-word sections, and post and user tabs through
 * the AndroidAnnotations notifier. onCreate makes this page's notifier current while the page
 * registers itself and the parent onCreate runs, then restores the old one. After that, each
 * setContentView overload notifies, and onViewChanged fills the fields and sends four buttons to
 * onViewClicked. No layout is set here, so binding follows the parent's own setContentView.
 * IntentBuilder_ starts the page from a context or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.ControlScrollViewPager;
import com.nortalix.djcars.ui.widget.ScaleRadioButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of SearchAllPage, written by hand: binds its fourteen views and the
 * onViewClicked buttons once the page sets page_search_all.
 */
public final class SearchAllPage_ extends SearchAllPage implements HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier; the static current one is only borrowed during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; it is put back once the parent
        // onCreate returns, so other pages register on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change reruns onViewChanged, which rebinds the fields and attaches the
        // click listeners again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type under that id throws
        // ClassCastException here.
        this.deleteHistoryView = ((TextView) hasViews.findViewById(R.id.delete_history));
        this.historyLayout = ((ViewGroup) hasViews.findViewById(R.id.history_layout));
        this.hotLayout = ((ViewGroup) hasViews.findViewById(R.id.hot_layout));
        this.defaultWordsLayout = ((ViewGroup) hasViews.findViewById(R.id.default_words_layout));
        this.tabRadioGroup = ((RadioGroup) hasViews.findViewById(R.id.tab_bar_radio_group));
        this.viewPager = ((ControlScrollViewPager) hasViews.findViewById(R.id.view_pager));
        this.tabBottomLine = ((ViewGroup) hasViews.findViewById(R.id.tab_bar_bottom_line));
        this.postTab = ((ScaleRadioButton) hasViews.findViewById(R.id.post_tab));
        this.userTab = ((ScaleRadioButton) hasViews.findViewById(R.id.user_tab));
        this.keywordEdit = ((EditText) hasViews.findViewById(R.id.keyword_edit));
        this.textClearButton = ((Button) hasViews.findViewById(R.id.text_clear_btn));
        this.searchButton = ((TextView) hasViews.findViewById(R.id.search_btn));
        this.hotContainer = ((ViewGroup) hasViews.findViewById(R.id.hot_container));
        this.historyContainer = ((ViewGroup) hasViews.findViewById(R.id.history_container));
        // back_iv is not kept as a field; only its click is wired.
        View view_0 = hasViews.findViewById(R.id.back_iv);
        if (view_0 != null) {
            view_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchAllPage_.this.onViewClicked(view);
                }
            });
        }
        // search_btn is kept as searchButton and also sent to onViewClicked, which must tell the
        // four buttons apart by id.
        View view_1 = hasViews.findViewById(R.id.search_btn);
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchAllPage_.this.onViewClicked(view);
                }
            });
        }
        View view_2 = hasViews.findViewById(R.id.text_clear_btn);
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchAllPage_.this.onViewClicked(view);
                }
            });
        }
        // A listener is set only when its view exists, so a layout without delete_history still
        // binds the rest.
        View view_3 = hasViews.findViewById(R.id.delete_history);
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchAllPage_.this.onViewClicked(view);
                }
            });
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchAllPage_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), SearchAllPage_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result itself, and an Activity context starts for result with
            // any options given. A plain context starts the page without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Lets the caller chain a transition after the start.
            return new PostActivityStarter(context);
        }
    }
}
