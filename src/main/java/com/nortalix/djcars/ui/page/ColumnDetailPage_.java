/*
 * Subclasses ColumnDetailPage to add the launch builder and the notifier handling shared with the
 * other pages. onCreate makes injectionHelper the current static notifier around the base onCreate
 * and restores the previous one afterwards. Each setContentView override sets the content and then
 * notifies injectionHelper. No field is bound and no listener is registered here, so these
 * notifications matter only to listeners added through the static notifier while the base onCreate
 * runs.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements only HasViews, so there is no view lookup method, and initExtras is empty.
 */
public final class ColumnDetailPage_ extends ColumnDetailPage implements org.androidannotations.api.view.HasViews {

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets super.onCreate exactly: anything that registers during it lands on
        // injectionHelper, and restoring afterwards keeps later registrations from reaching this
        // page.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void initExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // this can be passed without a cast because the class implements HasViews.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * The context serves as the intent's package context and also starts the page on a plain
     * launch.
     */
    public static ColumnDetailPageIntentBuilder intentFor(Context context) {
        return new ColumnDetailPageIntentBuilder(context);
    }

    /**
     * Needs an attached fragment, because the builder takes its getActivity() as the context.
     */
    public static ColumnDetailPageIntentBuilder intentFor(Fragment supportFragment) {
        return new ColumnDetailPageIntentBuilder(supportFragment);
    }

    public static ColumnDetailPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new ColumnDetailPageIntentBuilder(supportFragment);
    }


    public static class ColumnDetailPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<ColumnDetailPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ColumnDetailPageIntentBuilder(Context context) {
            super(context, ColumnDetailPage_.class);
        }

        public ColumnDetailPageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ColumnDetailPage_.class);
            this.fragment = fragment;
        }

        public ColumnDetailPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ColumnDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The constructors set at most one fragment field, so only one branch applies; the
            // support fragment call omits lastOptions, and a plain context launches without a
            // result and ignores requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

}
