/*
 * Activity page that looks up the noticeEdit field from the mCircleNoticeEt view each time content
 * is set, and offers builders that start the page from a Context, a platform fragment or a support
 * fragment. During onCreate the instance's own notifier is made current and this page registers
 * itself with it. The previous notifier is put back once the superclass onCreate has run. After
 * that, each setContentView overload asks the instance notifier to call onViewChanged, which does
 * the lookup. In the nested builder, startForResult decides which object starts the intent.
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
import com.nortalix.djcars.ui.widget.LimitCountEditText;

/**
 * Subclass of UpdateCircleNoticePage that fills its view fields after every setContentView call and adds
 * static builders for starting the page.
 */
public final class UpdateNoticePage_
    extends com.nortalix.djcars.ui.page.UpdateCircleNoticePage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Owned by this instance, and every setContentView overload uses it directly, so binding keeps
     * working after onCreate restores the previous current notifier.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // viewInjector is installed first so that registerInjector adds this page to this
        // instance's notifier and not to whichever one was current; the returned notifier is kept
        // so it can be put back.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after super.onCreate returns, so anything registered while the superclass
        // runs also lands in viewInjector; from here on the previous notifier is current again.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(((org.androidannotations.api.view.OnViewChangedListener) this));
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so findViewById in onViewChanged can see the
        // new views; calling any overload again looks noticeEdit up again.
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    /**
     * The given Context is used to build the intent and is also the starter startForResult falls
     * back to when no fragment is set.
     */
    public static UpdateNoticePage_.UpdateNoticePageBuilder builderFor(Context context) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(context);
    }

    public static UpdateNoticePage_.UpdateNoticePageBuilder builderForFragment(Fragment fragment) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(fragment);
    }

    public static UpdateNoticePage_.UpdateNoticePageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(fragment);
    }

    /**
     * noticeEdit stays null if the current layout has no mCircleNoticeEt view.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        noticeEdit = ((LimitCountEditText) finder.findViewById(R.id.mCircleNoticeEt));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before delegating, so the superclass receives a menu that already
        // holds these items, and its return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateNoticePageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<UpdateNoticePage_.UpdateNoticePageBuilder>
    {

        /**
         * At most one of the two fragment fields is set, by whichever constructor ran; the Context
         * constructor leaves both null.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateNoticePageBuilder(Context context) {
            super(context, UpdateNoticePage_ .class);
        }

        public UpdateNoticePageBuilder(Fragment fragment) {
            // The fragment's host activity becomes the builder context.
            super(fragment.getActivity(), UpdateNoticePage_ .class);
            this.fragment = fragment;
        }

        public UpdateNoticePageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateNoticePage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * A support fragment takes priority, then a platform fragment. Otherwise requestCode is
         * passed on only when context is an Activity, and startActivity gets no request code, so no
         * result can come back.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment == null) {
                    if (context instanceof Activity) {
                        // ActivityCompat passes lastOptions along with the request code, so the
                        // result comes back to this Activity.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                    // Returning here stops the null fragment from reaching the fragment call
                    // below.
                    return new org.androidannotations.api.builder.PostActivityStarter(context);
                }
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            // Every branch returns a starter built from the builder context, so callers can chain
            // further calls after the start.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
