/*
 * Binds the post editor in AddPostActivity to its layout and adds a builder that starts it under
 * this class's name. onCreate puts viewHelper in place as the current notifier, registers this
 * page on it and runs the superclass's onCreate, then restores the earlier notifier. Each
 * setContentView overload then signals viewHelper, so onViewChanged fills the editor list, toolbar
 * buttons, emoji keyboard, tips and counter views. No listeners or menu are set up here, so click
 * and menu handling, if any, come from AddPostActivity.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

public final class AddPostNew2Page_ extends AddPostActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this page. It is the one the setContentView overloads signal.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Registers before super.onCreate, so a layout set during it still leads to onViewChanged.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations do not attach to
        // this page.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // Notifies after the layout is attached, so the lookups in onViewChanged see the new
        // views.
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

    public static AddPostNew2Page_.AddPostNew2PageBuilder createIntentBuilder(Context context) {
        return new AddPostNew2Page_.AddPostNew2PageBuilder(context);
    }

    public static AddPostNew2Page_.AddPostNew2PageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddPostNew2Page_.AddPostNew2PageBuilder(fragment);
    }

    public static AddPostNew2Page_.AddPostNew2PageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddPostNew2Page_.AddPostNew2PageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // editList is cast to RecyclerView, so a layout whose edit_layout has another type
        // throws ClassCastException on this line.
        this.editList = (RecyclerView) finder.findViewById(com.nortalix.djcars.R.id.edit_layout);
        // The five toolbar buttons are bound in the same pass. Each cast fails if its id holds
        // another view type, and an absent id leaves the field null.
        this.photoButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.photo);
        this.emojiButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.emoji);
        this.atButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.at_list);
        this.moreButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.more);
        this.topicButton = (ImageButton) finder.findViewById(com.nortalix.djcars.R.id.topic);
        // The emoji keyboard and bottom button bar are usable only once a layout containing ek_bar
        // and post_bottom_btns is set.
        this.emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(com.nortalix.djcars.R.id.ek_bar);
        this.bottomButtons = (LinearLayout) finder.findViewById(com.nortalix.djcars.R.id.post_bottom_btns);
        // postTipsLayout is cast to TextView, so the view under pc_post_tips_layout has to be a
        // TextView or a subclass of it.
        this.postTipsLayout = (TextView) finder.findViewById(com.nortalix.djcars.R.id.pc_post_tips_layout);
        this.fadeEditText = (EditText) finder.findViewById(com.nortalix.djcars.R.id.fade_et);
        // Not cast, because addTopicTipLayout is used as a plain View and any view type under this
        // id fits.
        this.addTopicTipLayout = finder.findViewById(com.nortalix.djcars.R.id.add_topic_tip_view);
        this.countTv = (TextView) finder.findViewById(com.nortalix.djcars.R.id.count_tv);
        this.titleCountTv = (TextView) finder.findViewById(com.nortalix.djcars.R.id.title_count_tv);
        // hideAddTopicTip comes from label_select_tv, not add_topic_tip_view, so it and
        // addTopicTipLayout point at different views.
        this.hideAddTopicTip = (TextView) finder.findViewById(com.nortalix.djcars.R.id.label_select_tv);
    }

    public static class AddPostNew2PageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AddPostNew2Page_.AddPostNew2PageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Builder for a plain Context. The Activity path in startForResult applies only if this
         * context is an Activity.
         */
        public AddPostNew2PageBuilder(Context context) {
            super(context, AddPostNew2Page_.class);
        }

        public AddPostNew2PageBuilder(Fragment fragment) {
            // getActivity() becomes the context and is null for a detached fragment, so the
            // fragment needs to be attached here.
            super(fragment.getActivity(), AddPostNew2Page_.class);
            this.fragment = fragment;
        }

        public AddPostNew2PageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPostNew2Page_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The first non-null fragment wins and receives the result. When context is not an Activity,
            // startActivity runs without requestCode and nothing is returned to the caller.
            if (this.supportFragment != null) {
                // This call takes no options bundle, so lastOptions is not applied when a support
                // fragment is the caller.
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Returned after any of the four branches, and built from the builder's context.
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
