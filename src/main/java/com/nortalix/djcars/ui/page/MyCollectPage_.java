/*
 * Adds AndroidAnnotations view-change notification and an intent builder to MyCollectPage. While
 * the parent's onCreate runs, annotationHelper is the current notifier, and the previous notifier
 * is put back right after. The setContentView overloads notify annotationHelper once a layout
 * exists. Callers open the page through a Builder made from a Context, a platform Fragment or a
 * support Fragment, and startForResult launches from the first of those it holds.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class MyCollectPage_
    extends MyCollectPage
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Per-instance notifier, swapped in as the current one only during onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is restored after
        // super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    /**
     * No extras or saved state are read for this page.
     */
    private void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads call annotationHelper.notifyViewChanged(this) after the layout is in
        // place.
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

    public static MyCollectPage_ .Builder builder(Context context) {
        return new MyCollectPage_ .Builder(context);
    }

    public static MyCollectPage_ .Builder builder(Fragment fragment) {
        return new MyCollectPage_ .Builder(fragment);
    }

    public static MyCollectPage_ .Builder builder2(android.support.v4.app.Fragment fragment) {
        return new MyCollectPage_ .Builder(fragment);
    }


    /**
     * Intent builder for this page. It keeps whichever fragment created it, so a result can be
     * delivered to that fragment.
     */
    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MyCollectPage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, MyCollectPage_ .class);
        }

        /**
         * The fragment's activity serves as the Context, and the fragment itself is kept for
         * startForResult.
         */
        public Builder(Fragment fragment) {
            super(fragment.getActivity(), MyCollectPage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MyCollectPage_ .class);
            this.supportFragment = supportFragment;
        }

        /**
         * Chooses in this order: the support fragment, then the platform fragment with
         * lastOptions, then an Activity context through ActivityCompat. Other contexts fall back
         * to plain startActivity, where no result can come back and requestCode is unused.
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
