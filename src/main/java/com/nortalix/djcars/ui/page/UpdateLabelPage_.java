/*
 * Extends BaseLabelPage, binding its tag flow layout, count text and add checkbox through the
 * AndroidAnnotations notifier, and adding the menu_complete menu. onCreate makes this activity's
 * notifier current and registers the activity on it around the superclass's onCreate. Each
 * setContentView overload then notifies it, and onViewChanged fills the inherited fields and
 * routes add-checkbox clicks to handleClick. Static intent builders launch the activity from a
 * context, an activity or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class UpdateLabelPage_ extends BaseLabelPage
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Called by every setContentView overload; it is made current only for the span of onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void registerInjector(Bundle savedInstanceState) {
        // savedInstanceState goes unused. The listener is added to whichever notifier is current
        // when this is called.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs between the two replaceNotifier calls; the returned value goes back in after
        // it.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder intentBuilder(Context context) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(context);
    }

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder intentBuilder(Fragment fragment) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(fragment);
    }

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(fragment);
    }

    /**
     * Runs after each setContentView, looking the views up again in the new layout. A missing id
     * leaves its field null.
     */
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // TagFlowLayout comes from the flowlayout library, so the view with this id must be of
        // that class or the cast throws.
        this.tagFlowLayout = (TagFlowLayout) hasViews.findViewById(R.id.flowlayout);
        this.countView = (TextView) hasViews.findViewById(R.id.count_tv);
        this.addCheckBox = (CheckBox) hasViews.findViewById(R.id.add_cb);
        // Only the checkbox gets a listener; tagFlowLayout and countView are bound but not wired
        // here.
        if (this.addCheckBox != null) {
            // A CheckBox flips its checked state before the click listener runs, so handleClick
            // sees the new state.
            this.addCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    UpdateLabelPage_.this.handleClick(view);
                }
            });
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating before super lets the superclass's onCreateOptionsMenu see these items. Its
        // return value decides whether the menu is shown.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateLabelPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<UpdateLabelPage_.UpdateLabelPageIntentBuilder> {
        /**
         * At most one of these is set, by whichever constructor ran; startForResult checks them to
         * choose the launcher.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateLabelPageIntentBuilder(Context context) {
            super(context, UpdateLabelPage_.class);
        }

        public UpdateLabelPageIntentBuilder(Fragment fragment) {
            // The fragment's activity is used as the context, and the fragment is kept so that it
            // gets the result.
            super(fragment.getActivity(), UpdateLabelPage_.class);
            this.fragment = fragment;
        }

        public UpdateLabelPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UpdateLabelPage_.class);
            this.supportFragment = supportFragment;
        }

        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Support fragment, then framework fragment, then an Activity context. A non-Activity
            // Context can only startActivity, so requestCode has no effect there.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Wraps the builder's own context for any follow-up after the launch.
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
