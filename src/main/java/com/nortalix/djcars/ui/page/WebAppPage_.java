/*
 * Activity page that extends WebPageActivity with the same notifier swap in onCreate and the same
 * notification after each setContentView as the other pages, plus a builder for starting it.
 * registerInjector registers nothing, so notifyViewChanged has no listener to call and each
 * setContentView only sets content. The nested builder starts the page from a Context, a platform
 * fragment or a support fragment, and startForResult chooses which object receives the result.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclass of WebPageActivity. It implements HasViews only and has no view fields, so the injector callback
 * binds nothing here.
 */
public final class WebAppPage_
    extends com.nortalix.djcars.ui.page.WebPageActivity
    implements org.androidannotations.api.view.HasViews
{


    public void onCreate(Bundle bundle) {
        // viewInjector is declared further down, but as an instance field initializer it is
        // already set when onCreate runs.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        // Its body is empty, so nothing is added to the current notifier here.
        registerInjector(bundle);
        super.onCreate(bundle);
        // The previous notifier is restored after the superclass onCreate, in the same order as
        // the other pages.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void registerInjector(Bundle bundle) {
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached; with no registered listener the call has no
        // effect.
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static WebAppPage_.WebAppPageBuilder builderFor(Context context) {
        return new WebAppPage_.WebAppPageBuilder(context);
    }

    public static WebAppPage_.WebAppPageBuilder builderForFragment(Fragment fragment) {
        return new WebAppPage_.WebAppPageBuilder(fragment);
    }

    public static WebAppPage_.WebAppPageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new WebAppPage_.WebAppPageBuilder(fragment);
    }

    public static class WebAppPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WebAppPage_.WebAppPageBuilder>
    {

        /**
         * Only the constructor that received a fragment sets its field; the Context constructor
         * leaves both null.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WebAppPageBuilder(Context context) {
            super(context, WebAppPage_ .class);
        }

        public WebAppPageBuilder(Fragment fragment) {
            // The builder context is the fragment's host activity.
            super(fragment.getActivity(), WebAppPage_ .class);
            this.fragment = fragment;
        }

        public WebAppPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebAppPage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * Dispatch order is supportFragment, then fragment, then context. A non-Activity context is started
         * without requestCode, so no result is delivered.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment == null) {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the request code together with lastOptions.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                    // Returning early keeps the null fragment from reaching the fragment call
                    // below.
                    return new org.androidannotations.api.builder.PostActivityStarter(context);
                }
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
