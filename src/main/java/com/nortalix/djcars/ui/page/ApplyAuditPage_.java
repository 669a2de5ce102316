/*
 * Wraps ApplyAuditPage so that each layout change is announced through an AndroidAnnotations view
 * notifier, and gives callers a builder that opens the page. During onCreate this page's own
 * notifier is the current one only while the superclass is created; after that, each
 * setContentView overload tells that notifier the views changed. The builder picks how to launch
 * the page from the kind of caller that made it.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class ApplyAuditPage_
    extends ApplyAuditPage
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Held per instance, and the setContentView overrides call it directly, so it still works
     * after onCreate has put the previous global notifier back.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Runs while this page's notifier is current and before the superclass is created. Its
        // body is empty, so savedInstanceState is left as it was.
        prepareState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    private void prepareState(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes only after the superclass has inflated the layout, so any listener
        // that looks up views by id can find them.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * For callers that hold a Context. Options are chained on the returned builder before it is
     * started.
     */
    public static ApplyAuditPage_.ApplyAuditPageBuilder newBuilder(Context context) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(context);
    }

    public static ApplyAuditPage_.ApplyAuditPageBuilder newBuilder(Fragment fragment) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(fragment);
    }

    public static ApplyAuditPage_.ApplyAuditPageBuilder newSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(fragment);
    }

    public static class ApplyAuditPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ApplyAuditPage_.ApplyAuditPageBuilder>
    {

        /**
         * The constructor used sets at most one of these two fields, and the Context constructor
         * sets neither.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ApplyAuditPageBuilder(Context context) {
            super(context, ApplyAuditPage_ .class);
        }

        public ApplyAuditPageBuilder(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must already
            // be attached when this runs.
            super(fragment.getActivity(), ApplyAuditPage_ .class);
            this.fragment = fragment;
        }

        public ApplyAuditPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ApplyAuditPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // and the result goes back to whichever one started the page. This first branch passes
            // only the intent and the request code.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot get a result back, so requestCode is not used
                        // here and the page is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context that was used to start the page, so the caller can chain
            // further steps on it.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
