/*
 * Binds the widgets of the AddPostPage editing screen and lets callers launch it. During onCreate
 * this instance's notifier is made current, so the view-binding listener registers on it. After
 * that, each setContentView fires the notifier and onViewChanged fills the superclass's widget
 * fields by id. The static builder methods return an IntentBuilder that decides whether a support
 * fragment, a framework fragment or a context starts the activity.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.MarkdownEditView;
import com.nortalix.djcars.ui.widget.ObservableScrollView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

public final class AddPostNewPage_
    extends AddPostPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that each setContentView override fires once registerInjector has
     * added this activity to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes injector the current notifier and returns the one it displaced.
        // Registration targets the current notifier, so this swap has to come before
        // registerInjector and super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the displaced notifier back keeps later registrations from landing on this
        // activity's injector.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // Adds this activity as a listener on the notifier installed in onCreate;
        // savedInstanceState is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after super so the views are already in the window when onViewChanged looks
        // them up; replacing the layout again rebinds every field against the new hierarchy.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static AddPostNewPage_ .IntentBuilder builder(Context context) {
        return new AddPostNewPage_ .IntentBuilder(context);
    }

    public static AddPostNewPage_ .IntentBuilder builder(Fragment fragment) {
        return new AddPostNewPage_ .IntentBuilder(fragment);
    }

    public static AddPostNewPage_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddPostNewPage_ .IntentBuilder(supportFragment);
    }

    /**
     * finder is this activity, so each lookup is an ordinary findViewById. An id absent from the
     * layout leaves its field null, because casting null succeeds, while a view of a different
     * class throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        scrollView = (ObservableScrollView) finder.findViewById(R.id.scrollView);
        editView = (MarkdownEditView) finder.findViewById(R.id.edit_layout);
        photoButton = (ImageButton) finder.findViewById(R.id.photo);
        emojiButton = (ImageButton) finder.findViewById(R.id.emoji);
        atListButton = (ImageButton) finder.findViewById(R.id.at_list);
        moreButton = (ImageButton) finder.findViewById(R.id.more);
        topicButton = (ImageButton) finder.findViewById(R.id.topic);
        emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(R.id.ek_bar);
        bottomButtonsLayout = (LinearLayout) finder.findViewById(R.id.post_bottom_btns);
        titleEdit = (EditText) finder.findViewById(R.id.title_edit);
        showCoverLayout = (RelativeLayout) finder.findViewById(R.id.show_cover_layout);
        postCoverImage = (ImageView) finder.findViewById(R.id.post_cover_image);
        postDeleteCover = (ImageView) finder.findViewById(R.id.post_delete_cover);
        postReselectCover = (ImageView) finder.findViewById(R.id.post_reselect_cover);
        coverLayout = (RelativeLayout) finder.findViewById(R.id.cover_layout);
        postTipsLayout = (TextView) finder.findViewById(R.id.pc_post_tips_layout);
        topicEdit = (EditText) finder.findViewById(R.id.topic_et);
        fadeEdit = (EditText) finder.findViewById(R.id.fade_et);
        addTopicTipView = finder.findViewById(R.id.add_topic_tip_view);
        countView = (TextView) finder.findViewById(R.id.count_tv);
        titleCountView = (TextView) finder.findViewById(R.id.title_count_tv);
        labelSelectView = (TextView) finder.findViewById(R.id.label_select_tv);
        coverHintView = (TextView) finder.findViewById(R.id.cover_hint);
    }

    /**
     * Only one of fragment and supportFragment is ever set, by whichever constructor is used, and
     * that decides which object starts the activity.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<AddPostNewPage_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddPostNewPage_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment must be attached, because its getActivity() supplies the context the
            // intent is built against.
            super(fragment.getActivity(), AddPostNewPage_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPostNewPage_ .class);
            supportFragment = fragment;
        }

        /**
         * flags is passed where startActivityForResult expects a request code. Checks run support
         * fragment, then framework fragment, then context. A fragment launch routes the result to
         * that fragment and an Activity context receives it itself, while any other context only
         * starts the activity, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int flags) {
            if (supportFragment!= null) {
                // This path passes the intent and request code but not lastOptions.
                supportFragment.startActivityForResult(intent, flags);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, flags, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, flags, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
