/*
 * Setting any content view notifies this page's own notifier, which looks up bind_tv and routes
 * its taps to onBindClick. onCreate registers the page on that notifier while
 * WechatBindPage.onCreate runs, restores the previous notifier, then sets page_bind_wx, which in
 * turn triggers the wiring. Callers open the page through the nested IntentBuilder from an
 * Activity, a platform Fragment or a support Fragment.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of WechatBindPage that sets page_bind_wx, wires the bind button, adds the menu_skip
 * menu, and builds Intents that open it.
 */
public final class BindWxPage_
    extends WechatBindPage
    implements HasViews, OnViewChangedListener
{
    /**
     * Receives the page as listener in initInjection; each setContentView overload calls it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration goes to the current notifier, so injector is made current for
        // the length of super.onCreate and the old one is restored after.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after the restore yet still wires bind_tv, since the overloads below notify
        // injector directly.
        this.setContentView(R.layout.page_bind_wx);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Notifies after the layout is installed so the id lookup in onViewChanged can succeed.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParam) {
        super.setContentView(view, layoutParam);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static BindWxPage_.IntentBuilder createBuilder(Context context) {
        return new BindWxPage_.IntentBuilder(context);
    }

    public static BindWxPage_.IntentBuilder createBuilder(Fragment fragment) {
        return new BindWxPage_.IntentBuilder(fragment);
    }

    public static BindWxPage_.IntentBuilder createSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new BindWxPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // The listener is set only when bind_tv exists in the current layout, and the clicked view
        // is passed on to onBindClick unchanged.
        View view = viewFinder.findViewById(R.id.bind_tv);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindWxPage_.this.onBindClick(view);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before delegating, so the superclass return value decides whether the menu
        // shows.
        this.getMenuInflater().inflate(R.menu.menu_skip, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<BindWxPage_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, BindWxPage_.class);
        }

        /**
         * Uses the fragment's Activity as the context and remembers the fragment for result
         * delivery.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), BindWxPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BindWxPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, the platform fragment, an Activity and a plain Context,
            // in that order; only the support fragment branch leaves out lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent,requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context starts the page without a result, dropping
                        // requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
