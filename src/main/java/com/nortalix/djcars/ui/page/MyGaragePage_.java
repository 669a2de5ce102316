/*
 * Extends GaragePage with AndroidAnnotations view binding, an add menu and an intent builder.
 * onCreate registers this page on annotationHelper while the parent's onCreate runs, then sets the
 * page_my_garage layout. The setContentView override notifies annotationHelper, which calls
 * onViewChanged to find the recycler view and run initViews. The static builder methods wrap a
 * Context, a platform Fragment or a support Fragment in a Builder that launches the page.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;

public final class MyGaragePage_
    extends GaragePage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Notifier that holds this page as its listener; setContentView notifies it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the previous notifier is restored. This still reaches
        // onViewChanged because the override notifies annotationHelper directly, and
        // annotationHelper holds the listener registered in readExtras.
        setContentView(R.layout.page_my_garage);
    }

    private void readExtras(Bundle savedInstanceState) {
        // Registers this page as OnViewChangedListener before super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call, including the one in onCreate, runs onViewChanged and so runs initViews
        // again.
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Opens this page from a Context. Extras or flags are set on the returned Builder before
     * starting it.
     */
    public static MyGaragePage_ .Builder builder(Context context) {
        return new MyGaragePage_ .Builder(context);
    }

    public static MyGaragePage_ .Builder builder(Fragment fragment) {
        return new MyGaragePage_ .Builder(fragment);
    }

    public static MyGaragePage_ .Builder builder2(android.support.v4.app.Fragment fragment) {
        return new MyGaragePage_ .Builder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // recyclerView is null until this runs. initViews is called only after it is assigned.
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recycler);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_add. Item clicks are left to the parent's onOptionsItemSelected, which
        // this class does not override.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Intent builder for this page. It stores the starting fragment, if any, for result delivery.
     */
    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MyGaragePage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, MyGaragePage_ .class);
        }

        public Builder(Fragment fragment) {
            // The fragment's activity is the Context, and the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), MyGaragePage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MyGaragePage_ .class);
            this.supportFragment = supportFragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context
         * through ActivityCompat. Other contexts fall back to startActivity, which cannot deliver
         * a result for requestCode.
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
