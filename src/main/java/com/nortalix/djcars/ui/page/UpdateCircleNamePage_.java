/*
 * Extends BaseEditPage, binding its edit field and clear button through the AndroidAnnotations
 * notifier and adding the menu_complete menu. onCreate makes this activity's notifier current and
 * registers the activity on it around the superclass's onCreate. Each setContentView overload then
 * notifies the notifier, so onViewChanged fills contentEdit and clearButton from the new layout.
 * Static intent builders launch this activity from a context, an activity or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortalix.djcars.R;

public final class UpdateCircleNamePage_
        extends BaseEditPage
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Notified by every setContentView overload; this activity is its listener once onCreate has
     * registered it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void registerInjector(Bundle savedInstanceState) {
        // savedInstanceState is not read. Registration goes to whichever notifier is current,
        // which is why onCreate calls this after replaceNotifier.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs between the two replaceNotifier calls, and the returned value is handed back
        // after it.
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

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder intentBuilder(Context context) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(context);
    }

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder intentBuilder(Fragment fragment) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(fragment);
    }

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(fragment);
    }

    /**
     * Runs after each setContentView. It only assigns fields and attaches no listeners; an id
     * missing from the layout leaves its field null.
     */
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.contentEdit = (EditText) hasViews.findViewById(R.id.content_et);
        this.clearButton = (ImageView) hasViews.findViewById(R.id.clear_iv);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are inflated before super runs, so the superclass's onCreateOptionsMenu
        // already sees them. The return value, which decides whether the menu shows, is whatever
        // the superclass returns.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateCircleNamePageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder> {
        /**
         * At most one is set, by the matching constructor; startForResult picks the launcher from
         * them.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateCircleNamePageIntentBuilder(Context context) {
            super(context, UpdateCircleNamePage_.class);
        }

        public UpdateCircleNamePageIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the builder's context, and the fragment is kept to
            // receive the result.
            super(fragment.getActivity(), UpdateCircleNamePage_.class);
            this.fragment = fragment;
        }

        public UpdateCircleNamePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UpdateCircleNamePage_.class);
            this.supportFragment = supportFragment;
        }

        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then an Activity context. With a
            // plain Context only startActivity is possible, so requestCode is dropped and no
            // result returns.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
