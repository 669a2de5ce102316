/*
 * Hooks QaAllDetailActivity up to the page_qa_all layout under the name AskAllDetailPage_.
 * onCreate registers this page on its own notifier, creates the superclass, restores the previous
 * notifier, and then sets the layout. That layout's notification binds the browser view and calls
 * initAllDetail. The nested builder opens this class rather than QaAllDetailActivity, so this
 * binding runs when the page is launched.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public final class AskAllDetailPage_
    extends QaAllDetailActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * The listener registered in onCreate sits on this instance, so notifications sent through it
     * still arrive after the global notifier is restored.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Runs between the swap and super.onCreate, so the static register call lands on
        // annotationHelper.
        registerInjectorListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Set after the restore and after the superclass's onCreate. The setContentView override
        // notifies annotationHelper, which triggers the binding in onViewChanged.
        setContentView(R.layout.page_qa_all);
    }

    private void registerInjectorListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are inflated first, so the lookup in onViewChanged can succeed.
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * For a Context caller. The returned builder carries the intent that targets this class.
     */
    public static AskAllDetailPage_.AskAllDetailPageBuilder newBuilder(Context context) {
        return new AskAllDetailPage_.AskAllDetailPageBuilder(context);
    }

    public static AskAllDetailPage_.AskAllDetailPageBuilder newBuilder(Fragment fragment) {
        return new AskAllDetailPage_.AskAllDetailPageBuilder(fragment);
    }

    public static AskAllDetailPage_.AskAllDetailPageBuilder newSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new AskAllDetailPage_.AskAllDetailPageBuilder(fragment);
    }

    /**
     * Runs on each setContentView call, so the browser field always refers to the latest layout's
     * view.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // browser is null if page_qa_all has no view with this id. initAllDetail then runs with
        // that null field.
        browser = ((WebBrowser) finder.findViewById(R.id.browser));
        // Called only after the field is assigned, so initAllDetail sees the browser from the
        // current layout.
        initAllDetail();
    }

    public static class AskAllDetailPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<AskAllDetailPage_.AskAllDetailPageBuilder>
    {

        /**
         * At most one of these is set, and the Context constructor leaves both null.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AskAllDetailPageBuilder(Context context) {
            super(context, AskAllDetailPage_ .class);
        }

        public AskAllDetailPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), AskAllDetailPage_ .class);
            this.fragment = fragment;
        }

        public AskAllDetailPageBuilder(android.support.v4.app.Fragment fragment) {
            // Reads the host activity of the support fragment, which must be attached at this
            // point.
            super(fragment.getActivity(), AskAllDetailPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. The
            // support fragment call omits lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context receives no result, so requestCode goes unused in
                        // this branch.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built on the same context that started the page, for any follow-up the caller
            // chains.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
