/*
 * Adds view binding, a menu-free lookup step and a launch helper to DiscoverCirclePage, using the
 * AndroidAnnotations runtime. During onCreate the page registers itself on its own
 * OnViewChangedNotifier. After that, every setContentView overload lets the platform install the
 * layout and then fires that notifier, which calls onViewChanged to fill the web view, title and
 * three image-button fields by id. The static intent methods return a builder that targets this
 * class. Its startForResult launches the page from the support fragment, platform fragment or
 * context it was built with.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverCirclePage_ extends DiscoverCirclePage implements HasViews, OnViewChangedListener {

    /**
     * Listeners attach to this notifier only while it is the current one, and the only
     * registration happens during onCreate, so it notifies this page alone.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in initInjection attaches to whichever notifier is current, so
        // injector must be swapped in first. The previous notifier is put back after
        // super.onCreate, so objects created later do not register on this page.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    // Registers this page to be told when its content views are set.
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super matters because onViewChanged calls findViewById, which finds
        // nothing until the layout is installed.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * With a non-Activity context, startForResult falls back to a plain start and no result comes
     * back.
     */
    public static DiscoverCirclePageIntentBuilder intent(Context context) {
        return new DiscoverCirclePageIntentBuilder(context);
    }

    public static DiscoverCirclePageIntentBuilder intent(Fragment supportFragment) {
        return new DiscoverCirclePageIntentBuilder(supportFragment);
    }

    public static DiscoverCirclePageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new DiscoverCirclePageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup yields null when the installed layout lacks the id, and the cast throws
        // ClassCastException if the view has a different type.
        webBrowser = ((WebBrowser) finder.findViewById(R.id.webView));
        backButton = ((ImageView) finder.findViewById(R.id.discover_back));
        circleTitleView = ((TextView) finder.findViewById(R.id.discover_title));
        scanButton = ((ImageView) finder.findViewById(R.id.rich_scan));
        addButton = ((ImageView) finder.findViewById(R.id.add));
    }

    public static class DiscoverCirclePageIntentBuilder extends ActivityIntentBuilder<DiscoverCirclePageIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DiscoverCirclePageIntentBuilder(Context context) {
            super(context, DiscoverCirclePage_.class);
        }

        public DiscoverCirclePageIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must already
            // be attached when the builder is made.
            super(fragment.getActivity(), DiscoverCirclePage_.class);
            this.fragment = fragment;
        }

        public DiscoverCirclePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), DiscoverCirclePage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is picked in this order: support fragment, platform fragment, Activity
            // context, then any context. A launch through a fragment sends the result to that
            // fragment's onActivityResult, not to the host activity's.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context has no way to receive a result, so requestCode is not
                        // used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain more calls after the launch.
            return new PostActivityStarter(context);
        }
    }

}
