/*
 * Binds WriteQuestionTitlePage's views and options menu through AndroidAnnotations' notifier
 * pattern. onCreate installs this page's notifier while the parent runs, so init_ registers the
 * page on it. When the parent sets its layout, setContentView notifies it and onViewChanged fills
 * the six view fields. The options menu inflates menu_next and routes that item to onNextClick,
 * and IntentBuilder_ starts the page from a context or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.BaseWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of WriteQuestionTitlePage, written by hand: binds its six views once the
 * page sets page_write_question_title, inflates menu_next and runs onNextClick for its item.
 */
public final class WriteQuestionTitlePage_ extends WriteQuestionTitlePage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page's notifier must be current while init_ registers the listener; the previous
        // notifier is restored once the parent's onCreate has returned.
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
        // The fields are bound only here, so they stay null until the parent calls setContentView;
        // code in the parent's onCreate must not use them before that.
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
        // Each lookup gives null if the layout has no view with that id, and a cast throws if the
        // id names a view of another type.
        this.titleEdit = ((EditText) hasViews.findViewById(R.id.title_et));
        this.resultWeb = ((BaseWebView) hasViews.findViewById(R.id.result_wv));
        this.tipText = ((TextView) hasViews.findViewById(R.id.tip_tv));
        this.exceptionLayout = ((LinearLayout) hasViews.findViewById(R.id.exception_ll));
        this.stateText = ((TextView) hasViews.findViewById(R.id.state_tv));
        this.stateContentText = ((TextView) hasViews.findViewById(R.id.state_content_tv));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        // The menu_next items are added before the parent's onCreateOptionsMenu runs, and the
        // parent's return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The next item is consumed here; any other id falls through to the parent's handling.
        if (itemId_ == R.id.menu_next) {
            onNextClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WriteQuestionTitlePage_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WriteQuestionTitlePage_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From a fragment, so its onActivityResult gets the result; else from an activity with
            // the launch options; from a plain context the page only starts and requestCode is
            // lost.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
