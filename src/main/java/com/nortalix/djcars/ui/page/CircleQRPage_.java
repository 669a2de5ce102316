/*
 * Wraps CircleQRPage with the notifier handling the other pages use: onCreate makes
 * injectionHelper the current static notifier while the base onCreate runs, then puts the previous
 * one back. The setContentView overrides fire injectionHelper after each content change, but this
 * class registers no listener of its own. Only listeners added through the static notifier during
 * super.onCreate would be called. A nested builder creates launch intents for CircleQRPage_ and
 * starts them from a context or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements only HasViews, not OnViewChangedListener, so there is no view lookup method and initExtras registers
 * nothing.
 */
public final class CircleQRPage_ extends CircleQRPage implements org.androidannotations.api.view.HasViews {

    /**
     * Receives any registration made through OnViewChangedNotifier.registerOnViewChangedListener
     * while it is current, which here is only during super.onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        // If nothing registered during super.onCreate, this call has no effect beyond the
        // superclass work.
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

    public static CircleQRPageIntentBuilder intentFor(Context context) {
        return new CircleQRPageIntentBuilder(context);
    }

    /**
     * The fragment must be attached, since its getActivity() becomes the intent's context.
     */
    public static CircleQRPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CircleQRPageIntentBuilder(supportFragment);
    }

    public static CircleQRPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CircleQRPageIntentBuilder(supportFragment);
    }

    public static class CircleQRPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CircleQRPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CircleQRPageIntentBuilder(Context context) {
            super(context, CircleQRPage_.class);
        }

        public CircleQRPageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CircleQRPage_.class);
            this.fragment = fragment;
        }

        public CircleQRPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CircleQRPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // supportFragment is tested first, but the constructors set at most one field;
            // lastOptions is not passed on the support fragment path, and a non-Activity context
            // starts the page without any result.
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
