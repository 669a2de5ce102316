/*
 * Binds AddPostBarPage to its layout and menu, and provides a builder for opening it. During
 * onCreate, viewHelper is made current and this page is registered on it. After that, every
 * setContentView overload leads to onViewChanged, which fills the head-icon, four car-icon, name
 * and intro fields and makes the head-icon area open the photo popup. onCreateOptionsMenu stores
 * the submit item in submitItem, and onOptionsItemSelected sends taps on it to onSubmitClick. The
 * nested builder starts the page from a Context or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AddPostBarPage_ extends AddPostBarPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this page. The setContentView overloads signal it so that onViewChanged
     * runs.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Registers this page on viewHelper before super.onCreate, so a layout set inside it still
        // leads to field binding.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before onCreate, so later registrations do not
        // land here.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // After super, so onViewChanged(finder) finds the fields of the layout just set.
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

    public static AddPostBarPage_.AddPostBarPageBuilder createIntentBuilder(Context context) {
        return new AddPostBarPage_.AddPostBarPageBuilder(context);
    }

    public static AddPostBarPage_.AddPostBarPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddPostBarPage_.AddPostBarPageBuilder(fragment);
    }

    public static AddPostBarPage_.AddPostBarPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddPostBarPage_.AddPostBarPageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Eleven fields are filled in one pass from the current layout. An absent id leaves its
        // field null, and a view of another type throws ClassCastException at its cast.
        this.headIconLayout = (RelativeLayout) finder.findViewById(com.nortalix.djcars.R.id.head_icon_layout);
        this.headRoundIcon = (ImageView) finder.findViewById(com.nortalix.djcars.R.id.bar_head_round);
        this.headRoundHint = (TextView) finder.findViewById(com.nortalix.djcars.R.id.bar_head_round_hint);
        this.carMaintenanceIcon = (ImageView) finder.findViewById(com.nortalix.djcars.R.id.car_maintenance);
        this.carDriveIcon = (ImageView) finder.findViewById(com.nortalix.djcars.R.id.car_drive);
        this.carPlayIcon = (ImageView) finder.findViewById(com.nortalix.djcars.R.id.car_play);
        this.carChooseIcon = (ImageView) finder.findViewById(com.nortalix.djcars.R.id.car_choose);
        this.nameEdit = (EditText) finder.findViewById(com.nortalix.djcars.R.id.name_text_edit);
        this.nameCountText = (TextView) finder.findViewById(com.nortalix.djcars.R.id.name_text_count);
        this.introEdit = (EditText) finder.findViewById(com.nortalix.djcars.R.id.intro_text_edit);
        this.introCountText = (TextView) finder.findViewById(com.nortalix.djcars.R.id.intro_text_count);
        // Only the head-icon area gets a listener. The four car icons are bound but get no click
        // handling in this method.
        if (this.headIconLayout != null) {
            this.headIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPostBarPage_.this.showPhotoPopup();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // findItem has to follow inflate, or submitItem would be null. It is reassigned each time
        // the menu is created, so it refers to the item of the most recently created menu.
        this.getMenuInflater().inflate(com.nortalix.djcars.R.menu.page_add_post_bar, menu);
        this.submitItem = menu.findItem(com.nortalix.djcars.R.id.submit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Submit is consumed here and returns true without reaching super. Every other item goes
        // to the superclass's handling.
        if (item.getItemId() == com.nortalix.djcars.R.id.submit) {
            this.onSubmitClick();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public static class AddPostBarPageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AddPostBarPage_.AddPostBarPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Context-based builder. Results come back only when this context is an Activity.
         */
        public AddPostBarPageBuilder(Context context) {
            super(context, AddPostBarPage_.class);
        }

        public AddPostBarPageBuilder(Fragment fragment) {
            // The fragment's host activity becomes the context. getActivity() is null when the
            // fragment is not attached.
            super(fragment.getActivity(), AddPostBarPage_.class);
            this.fragment = fragment;
        }

        public AddPostBarPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPostBarPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (this.supportFragment != null) {
                // Called without lastOptions, so options set on the builder do not apply when a
                // support fragment starts the page.
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Built from the builder's context in every branch.
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
