/*
 * Binds CarListPage_'s views and click handlers into its parent list page and adds a search menu.
 * onCreate installs this instance's notifier, registers the class as listener, runs the parent's
 * onCreate, restores the previous notifier and then sets the car list layout. Each setContentView
 * overload then fires onViewChanged, which looks up the classify label, the brand label and the
 * browser, sends both label clicks to the parent's onClick, and calls init. IntentBuilder starts
 * the page from a context or from either kind of fragment and picks the launcher that can return a
 * result.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarListPage_ extends CarListPage
    implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in injectDependencies attaches to
        // this instance; the old one is restored once the parent's onCreate has returned.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.page_car_list);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so setting the content view again re-binds
        // the views and click handlers and runs init once more.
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

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }
    
    /**
     * A separate name for the support-fragment builder, because it has the same arity as the
     * platform-fragment intentBuilder.
     */
    public static IntentBuilder intentBuilder2(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(HasViews finder) {
        classifyTv = (TextView) finder.findViewById(R.id.car_classify_tv);
        brandTv = (TextView) finder.findViewById(R.id.brand_tv);
        browser = (WebBrowser) finder.findViewById(R.id.browser);
        
        // Each click binding is skipped when the layout lacks that view; both views route to
        // onClick.
        if (classifyTv!= null) {
            classifyTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Delegates to the parent's onClick, which distinguishes the two labels by the
                    // view passed in.
                    CarListPage_.this.onClick(view);
                }

            }
            );
        }
        if (brandTv!= null) {
            brandTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarListPage_.this.onClick(view);
                }

            }
            );
        }
        // Runs after all three views are looked up, so init sees them bound or null.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated before the parent adds its own items, and the parent's
        // return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CarListPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CarListPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CarListPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context; any
            // other context falls back to startActivity, and no result comes back. The
            // support-fragment path omits lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
