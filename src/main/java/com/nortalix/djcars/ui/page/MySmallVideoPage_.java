/*
 * Keeps the inherited webBrowser field in step with the layout through the AndroidAnnotations
 * notifier. The notifier held by this instance is made current only for the duration of onCreate.
 * initInjection registers the activity with it before the superclass runs, and each setContentView
 * override fires it once the views exist. Launching goes through IntentBuilder, whose
 * startForResult prefers a support fragment, then a platform fragment, then an Activity context,
 * and otherwise falls back to a plain start.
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

/**
 * Opens MySmallVideoPage with webBrowser bound from the layout, and offers builders for starting it
 * from a Context or a fragment.
 */
public final class MySmallVideoPage_ extends MySmallVideoPage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        // Puts back the notifier that was current before, so the swap does not outlast this
        // creation.
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    private void initInjection(Bundle bundle) {
        // Adds this activity to whichever notifier is current, which at this point is the
        // instance's own injector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Order matters: the lookup in onViewChanged needs the views that super.setContentView has
        // just installed.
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

    public static class IntentBuilder extends ActivityIntentBuilder<MySmallVideoPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MySmallVideoPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the intent's context. The fragment is kept so
            // the result is delivered to it rather than to its activity.
            super(fragment.getActivity(), MySmallVideoPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MySmallVideoPage_.class);
            this.supportFragment = fragment;
        }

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

    public static MySmallVideoPage_.IntentBuilder builder(Context context) {
        return new MySmallVideoPage_.IntentBuilder(context);
    }

    public static MySmallVideoPage_.IntentBuilder builder(Fragment fragment) {
        return new MySmallVideoPage_.IntentBuilder(fragment);
    }

    public static MySmallVideoPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MySmallVideoPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Null if no view with id webView exists; ClassCastException if one exists but is not a
        // WebBrowser.
        this.webBrowser = (WebBrowser) viewFinder.findViewById(R.id.webView);
    }
}
