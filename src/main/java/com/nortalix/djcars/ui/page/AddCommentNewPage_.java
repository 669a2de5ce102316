/*
 * Connects the comment editor in AddCommentPage to its layout and menu, and supplies a builder
 * that opens it. During onCreate, viewHelper becomes the current notifier with this page
 * registered on it. Each setContentView overload then signals viewHelper, which calls
 * onViewChanged to fill the superclass's view fields from the layout just set. onCreateOptionsMenu
 * adds the page_finish_edit items. The builder's intents always name AddCommentNewPage_ as the
 * activity to start, not AddCommentPage.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nortalix.djcars.ui.widget.MarkdownEditView;
import com.nortalix.djcars.ui.widget.ObservableScrollView;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

/**
 * Binds AddCommentPage's edit area, toolbar buttons, emoji keyboard and bottom bar. No click
 * listeners are set here.
 */
public final class AddCommentNewPage_ extends AddCommentPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this page alone. It is the one each setContentView overload signals after
     * the layout changes.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // previous is restored only after super.onCreate returns, so lookups made during
        // AddCommentPage's setup use viewHelper.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Registration must happen before super.onCreate, so that a layout set inside it still
        // reaches onViewChanged.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made viewHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        // Layout first, then notification, so the findViewById calls in onViewChanged search the
        // new content.
        super.setContentView(contentViewId);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static AddCommentNewPage_.AddCommentNewPageBuilder createIntentBuilder(Context context) {
        return new AddCommentNewPage_.AddCommentNewPageBuilder(context);
    }

    public static AddCommentNewPage_.AddCommentNewPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddCommentNewPage_.AddCommentNewPageBuilder(fragment);
    }

    public static AddCommentNewPage_.AddCommentNewPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddCommentNewPage_.AddCommentNewPageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // All nine fields are filled in one pass. Calling setContentView again re-runs this and
        // replaces every field with the new layout's views. An absent id gives null, and a view of
        // the wrong type throws ClassCastException at its cast.
        this.scrollView = (ObservableScrollView) finder.findViewById(com.nortalix.djcars.R.id.scrollView);
        this.editView = (MarkdownEditView) finder.findViewById(com.nortalix.djcars.R.id.edit_layout);
        this.photoButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.photo);
        this.emojiButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.emoji);
        this.atListButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.at_list);
        this.moreButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.more);
        this.topicButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.topic);
        // The emoji keyboard and bottom bar are bound in the same pass. They are usable only after
        // a layout containing ek_bar and post_bottom_btns has been set.
        this.emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(com.nortalix.djcars.R.id.ek_bar);
        this.bottomButtonsLayout = (LinearLayout) finder.findViewById(com.nortalix.djcars.R.id.post_bottom_btns);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added before super runs, and the superclass's return value still decides
        // whether the menu shows. There is no onOptionsItemSelected override here, so taps on
        // these items go to the superclass.
        this.getMenuInflater().inflate(com.nortalix.djcars.R.menu.page_finish_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class AddCommentNewPageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AddCommentNewPage_.AddCommentNewPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Context-based builder. Results reach the caller only if this context is an Activity.
         */
        public AddCommentNewPageBuilder(Context context) {
            super(context, AddCommentNewPage_.class);
        }

        public AddCommentNewPageBuilder(Fragment fragment) {
            // getActivity() supplies the context and is null for a detached fragment, so the
            // fragment should be attached when the builder is made.
            super(fragment.getActivity(), AddCommentNewPage_.class);
            this.fragment = fragment;
        }

        public AddCommentNewPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddCommentNewPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // A support fragment gets the result through its own startActivityForResult, which is
            // called without lastOptions. A framework fragment or an Activity context receives
            // both requestCode and lastOptions.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                // Fallback for non-Activity contexts: requestCode has no effect here and no result
                // comes back.
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
