package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements only a_2, so there is no view lookup method, and initExtras is empty.
 */
public final class ColumnDetailPage_ extends ThreadPool implements org.a.b.e.a_2 {

    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras and super.onCreate must run between this call and the restore below.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    private void initExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView, so the layout already exists.
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a(this);
    }

    public static ColumnDetailPageIntentBuilder intentFor(Context context) {
        return new ColumnDetailPageIntentBuilder(context);
    }

    /**
     * Takes a platform Fragment despite the parameter name. intentForSupport is the support
     * variant.
     */
    public static ColumnDetailPageIntentBuilder intentFor(Fragment supportFragment) {
        return new ColumnDetailPageIntentBuilder(supportFragment);
    }

    public static ColumnDetailPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new ColumnDetailPageIntentBuilder(supportFragment);
    }


    public static class ColumnDetailPageIntentBuilder extends org.a.b.a.a_2<ColumnDetailPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ColumnDetailPageIntentBuilder(Context context) {
            super(context, ColumnDetailPage_.class);
        }

        public ColumnDetailPageIntentBuilder(Fragment fragment) {
            // Null from getActivity() when the fragment is not attached.
            super(fragment.getActivity(), ColumnDetailPage_.class);
            this.fragment = fragment;
        }

        public ColumnDetailPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), ColumnDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                Activity activity = (Activity) b;
                android.support.v4.app.d_2.a(activity, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }
    }

}
