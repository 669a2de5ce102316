/*
 * Extends CouponPage so that each time a content view is set, the view with id webView is looked
 * up and stored in the inherited webBrowser field. During onCreate this instance's notifier is the
 * current one, initInjection registers the activity with it, and the superclass then builds the
 * screen. The setContentView overrides fire the notifier, which calls onViewChanged. The nested
 * IntentBuilder and the static factories start this class from a Context, a platform fragment or a
 * support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyListenCouponPage_ extends CouponPage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        // This must run before super.onCreate. If the superclass calls setContentView there and
        // this listener is not yet registered, nothing is notified and webBrowser stays unset.
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Notifying after the superclass has installed the view lets onViewChanged find the new
        // webView; the two overloads below follow the same order.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<MyListenCouponPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyListenCouponPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyListenCouponPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyListenCouponPage_.class);
            this.supportFragment = fragment;
        }

        /**
         * Picks the launcher by priority: support fragment, then platform fragment, then an
         * Activity context. Only the last branch, for a non-Activity context, starts without
         * request code i, so no result comes back to the caller.
         */
        @Override
        public PostActivityStarter startForResult(int i) {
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

    public static MyListenCouponPage_.IntentBuilder builder(Context context) {
        return new MyListenCouponPage_.IntentBuilder(context);
    }

    public static MyListenCouponPage_.IntentBuilder builder(Fragment fragment) {
        return new MyListenCouponPage_.IntentBuilder(fragment);
    }

    public static MyListenCouponPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MyListenCouponPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // findViewById returns null if the layout has no webView id, which leaves the field null;
        // a view of another type under that id makes the cast throw ClassCastException.
        this.webBrowser = (WebBrowser) viewFinder.findViewById(R.id.webView);
    }
}
