/*
 * Prepares the QuickCommentPage comment screen. The activity registers itself on its own notifier
 * during onCreate. Each setContentView then fills the layout, scroll, emoji, at_list, text-entry,
 * keyboard, bottom-bar and counter fields by id. The finish-edit menu is inflated before the
 * superclass handles the menu, and IntentBuilder launches the activity from a context or fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

public final class AddReadilyCommentPage_
    extends QuickCommentPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier, fired by every setContentView override below.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in registerInjector targets the current notifier, so injector is
        // installed just before it.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Once the superclass is created, the earlier notifier is current again.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is in place so findViewById succeeds; calling setContentView
        // again rebinds the fields to the new views.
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

    public static AddReadilyCommentPage_ .IntentBuilder builder(Context context) {
        return new AddReadilyCommentPage_ .IntentBuilder(context);
    }

    public static AddReadilyCommentPage_ .IntentBuilder builder(Fragment fragment) {
        return new AddReadilyCommentPage_ .IntentBuilder(fragment);
    }

    public static AddReadilyCommentPage_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddReadilyCommentPage_ .IntentBuilder(supportFragment);
    }

    /**
     * A missing id leaves its field null and a mismatched view class throws ClassCastException;
     * mainLayout stays an uncast View.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        mainLayout = finder.findViewById(R.id.mainLayout);
        scrollView = (ScrollView) finder.findViewById(R.id.scrollView);
        emojiButton = (ImageButton) finder.findViewById(R.id.emoji);
        atButton = (ImageButton) finder.findViewById(R.id.at_list);
        currEditText = (EditText) finder.findViewById(R.id.curr_edit_v);
        emoticonKeyBoard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(R.id.ek_bar);
        bottomButtons = (LinearLayout) finder.findViewById(R.id.post_bottom_btns);
        countText = (TextView) finder.findViewById(R.id.count_tv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before super so the finish-edit items exist when the superclass handles the
        // menu.
        getMenuInflater().inflate(R.menu.page_finish_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddReadilyCommentPage_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddReadilyCommentPage_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // getActivity() of an unattached fragment returns null, so the fragment must be
            // attached before the builder is made.
            super(fragment.getActivity(), AddReadilyCommentPage_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddReadilyCommentPage_ .class);
            supportFragment = fragment;
        }

        /**
         * flags serves as the request code, and the launchers are tried in the order support
         * fragment, framework fragment, context. Results reach the fragment or Activity that
         * started the activity, while a plain context only starts it. lastOptions is skipped on
         * the support-fragment path.
         */
        @Override
        public PostActivityStarter startForResult(int flags) {
            if (supportFragment!= null) {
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
