/*
 * Adds view wiring and a search menu to CommunityChannelBasePage. onCreate registers this page
 * with injectionHelper, runs the base onCreate with that notifier current, restores the previous
 * notifier and then sets page_community as content. That setContentView call goes through the
 * override below, which notifies injectionHelper directly, so onViewChanged still runs. It binds
 * browser, attaches a click handler to the publish icon and finally calls initContent. The nested
 * builder creates and starts launch intents for this class.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public final class CommunityChannelPage_ extends CommunityChannelBasePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras runs first so the listener is in place before any content is set, whether
        // inside the base onCreate or after it.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Restoring the static notifier first does not stop binding, because the override notifies
        // the injectionHelper field, not the static one.
        setContentView(R.layout.page_community);
    }

    private void initExtras(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static CommunityChannelPageIntentBuilder intentFor(Context context) {
        return new CommunityChannelPageIntentBuilder(context);
    }

    public static CommunityChannelPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CommunityChannelPageIntentBuilder(supportFragment);
    }

    public static CommunityChannelPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CommunityChannelPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        browser = ((WebBrowser) viewFinder.findViewById(R.id.browser));
        View posts = viewFinder.findViewById(R.id.post_publish_whole_normal_iv);
        // The handler is attached only when the layout has this id; without it no handler is set
        // here, and initContent still runs.
        if (posts != null) {
            posts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is passed on, so onViewClick receives the icon itself.
                    CommunityChannelPage_.this.onViewClick(view);
                }
            });
        }
        // Runs after the lookups, so initContent sees browser already assigned, or null if the
        // layout lacks that id. Each setContentView call repeats this method, so initContent runs
        // once per content change.
        initContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated first; whether it is shown depends on the value the
        // superclass returns.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class CommunityChannelPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CommunityChannelPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CommunityChannelPageIntentBuilder(Context context) {
            super(context, CommunityChannelPage_.class);
        }

        public CommunityChannelPageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CommunityChannelPage_.class);
            this.fragment = fragment;
        }

        public CommunityChannelPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CommunityChannelPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Only one fragment field can be set; the support path drops lastOptions, and a
            // non-Activity context gives no result.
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
