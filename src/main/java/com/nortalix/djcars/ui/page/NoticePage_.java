/*
 * Extends NoticeActivity with a launch helper and the notifier setup used across these pages,
 * without binding any view. onCreate makes this instance's notifier current while the superclass
 * creates the screen, then restores the previous one. initInjection registers nothing, so the
 * setContentView overrides notify a notifier that holds no listener from this class. The nested
 * IntentBuilder, reached through builder or supportBuilder, starts this page from a Context, a
 * platform fragment or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticePage_ extends NoticeActivity implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Returns the previously current notifier so it can be put back after super.onCreate.
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    /**
     * Empty because this class declares no view binding, so no listener is registered.
     */
    private void initInjection(Bundle bundle) {
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<NoticePage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NoticePage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment must be attached;
            // keeping the fragment lets startForResult deliver the result to it.
            super(fragment.getActivity(), NoticePage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NoticePage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int i) {
            // Priority order: support fragment, then platform fragment, then Activity context, and
            // finally a plain start from a non-Activity context that drops request code i.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static NoticePage_.IntentBuilder builder(Context context) {
        return new NoticePage_.IntentBuilder(context);
    }

    public static NoticePage_.IntentBuilder builder(Fragment fragment) {
        return new NoticePage_.IntentBuilder(fragment);
    }

    public static NoticePage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new NoticePage_.IntentBuilder(fragment);
    }
}
