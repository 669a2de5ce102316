/*
 * Extends MyCirclePage with AndroidAnnotations view-change notification and an intent builder for
 * opening the page. onCreate makes annotationHelper the current notifier only while the parent's
 * onCreate runs, then restores the previous one. Each setContentView overload notifies
 * annotationHelper once the layout is in place. The static builder methods wrap a Context, a
 * platform Fragment or a support Fragment in a Builder, whose startForResult launches the page
 * from whichever of these it holds.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class MyCirclePage_
    extends MyCirclePage
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Notifier owned by this page instance. Every layout change made through setContentView is
     * reported to it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while super.onCreate runs attach to annotationHelper, since it
        // stays the current notifier until the restore below.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    /**
     * Empty: this page reads no extras or saved state before the parent's onCreate.
     */
    private void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload calls annotationHelper.notifyViewChanged(this) only after the layout is
        // set.
        super.setContentView(layoutResID);
        annotationHelper .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper .notifyViewChanged(this);
    }

    public static MyCirclePage_ .Builder builder(Context context) {
        return new MyCirclePage_ .Builder(context);
    }

    public static MyCirclePage_ .Builder builder(Fragment fragment) {
        return new MyCirclePage_ .Builder(fragment);
    }

    /**
     * Takes a support-library Fragment, so startForResult sends the result back to that fragment.
     */
    public static MyCirclePage_ .Builder builder2(android.support.v4.app.Fragment fragment) {
        return new MyCirclePage_ .Builder(fragment);
    }

    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MyCirclePage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, MyCirclePage_ .class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), MyCirclePage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MyCirclePage_ .class);
            this.supportFragment = supportFragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context via
         * ActivityCompat. Any other Context uses startActivity, which returns no result, so
         * requestCode is dropped. The support-fragment call passes no launch options.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
