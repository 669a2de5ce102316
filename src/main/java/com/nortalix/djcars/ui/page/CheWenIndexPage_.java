/*
 * Inflates page_che_wen_index in onCreate, binds the WebBrowser to webBrowser, sends ask_menu_iv
 * taps to onViewClick and then calls afterViews. The options menu is built from menu_search.
 * onCreate fills this page's notifier by briefly making it current, and each setContentView
 * overload fires it, so binding always follows inflation. The nested builder starts the page for a
 * result from a support fragment, a platform fragment or an Activity, or plainly from any other
 * context.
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

public final class CheWenIndexPage_ extends IndexTabHost implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    
    /**
     * Collects this page as its listener in onCreate; calling notifyViewChanged on it calls
     * onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this page's notifier current while registering for view callbacks
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        registerForInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflation fires injector, so webBrowser is bound and afterViews has run before onCreate
        // returns.
        setContentView(R.layout.page_che_wen_index);
    }
    
    private void registerForInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Order matters: the views must exist before the listeners look them up.
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    public static CheWenIndexBuilder builder(Context context) {
        return new CheWenIndexBuilder(context);
    }
    
    public static CheWenIndexBuilder builderForFragment(android.app.Fragment fragment) {
        return new CheWenIndexBuilder(fragment);
    }
    
    public static CheWenIndexBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new CheWenIndexBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // The webView id is looked up as a WebBrowser; a different view type under that id throws
        // ClassCastException.
        webBrowser = (WebBrowser) finder.findViewById(R.id.webView);
        View askMenuImageView = finder.findViewById(R.id.ask_menu_iv);
        View.OnClickListener askMenuImageViewOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                CheWenIndexPage_.this.onViewClick(view);
            }
        };
        // If the layout has no ask_menu_iv, no handler is set and nothing fails.
        if (askMenuImageView != null) {
            askMenuImageView.setOnClickListener(askMenuImageViewOnClick);
        }
        afterViews();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated before super runs, so the superclass sees the menu_search entries in
        // the menu. The return value, and so whether the menu shows, is left to super.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Builder for intents naming CheWenIndexPage_. fragment and supportFragment both stay null
     * when the Context constructor is used.
     */
    public static class CheWenIndexBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CheWenIndexBuilder> {
        
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CheWenIndexBuilder(Context context) {
            super(context, CheWenIndexPage_.class);
        }

        public CheWenIndexBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), CheWenIndexPage_.class);
            this.fragment = fragment;
        }

        public CheWenIndexBuilder(android.support.v4.app.Fragment fragment) {
            // Needs an attached fragment, because its activity becomes the builder's context.
            super(fragment.getActivity(), CheWenIndexPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Priority order: support fragment, then platform fragment, then Activity context,
            // then a plain start.
            if (supportFragment != null) {
                // This call takes no options bundle, so lastOptions is not passed on this branch.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps context on every branch.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
