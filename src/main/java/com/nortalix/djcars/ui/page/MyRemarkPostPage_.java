/*
 * Extends RemarkPage, binding the inherited webBrowser field to the layout's webView each time a
 * content view is set. A per-instance OnViewChangedNotifier is made current for the span of
 * onCreate, and the activity registers itself with it. The setContentView overrides then fire the
 * notifier, so onViewChanged runs the lookup. The static builder and supportBuilder methods return
 * an IntentBuilder whose startForResult chooses the launching component from what it was built
 * with.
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

public final class MyRemarkPostPage_ extends RemarkPage implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; the static current-notifier slot points at it only while onCreate
     * runs.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        // Registering first is what lets views set inside super.onCreate reach onViewChanged.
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

    public static class IntentBuilder extends ActivityIntentBuilder<MyRemarkPostPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * With a plain Context, startForResult can only take the Activity branch or the plain
         * startActivity branch.
         */
        public IntentBuilder(Context context) {
            super(context, MyRemarkPostPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyRemarkPostPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyRemarkPostPage_.class);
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
                // This path starts the activity without request code i, so a caller relying on a
                // result gets none.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static MyRemarkPostPage_.IntentBuilder builder(Context context) {
        return new MyRemarkPostPage_.IntentBuilder(context);
    }

    public static MyRemarkPostPage_.IntentBuilder builder(Fragment fragment) {
        return new MyRemarkPostPage_.IntentBuilder(fragment);
    }

    public static MyRemarkPostPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MyRemarkPostPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Reruns on every setContentView call, so the field refers to the latest layout's webView,
        // or null if that layout has none.
        this.webBrowser = (WebBrowser) viewFinder.findViewById(R.id.webView);
    }
}
