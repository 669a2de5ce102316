package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements only a_2, not b_2, so there is no view lookup method and initExtras registers
 * nothing.
 */
public final class CircleQRPage_ extends StreamCloser implements org.a.b.e.a_2 {

    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras and super.onCreate run between this call and the restore of previousInjector.
        // Keep them there.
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
        // All three overloads call injectionHelper only after super.setContentView, so the layout
        // exists first.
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

    public static CircleQRPageIntentBuilder intentFor(Context context) {
        return new CircleQRPageIntentBuilder(context);
    }

    /**
     * Despite the parameter name, this takes a platform Fragment. intentForSupport takes the
     * support one.
     */
    public static CircleQRPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CircleQRPageIntentBuilder(supportFragment);
    }

    public static CircleQRPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CircleQRPageIntentBuilder(supportFragment);
    }

    public static class CircleQRPageIntentBuilder extends org.a.b.a.a_2<CircleQRPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CircleQRPageIntentBuilder(Context context) {
            super(context, CircleQRPage_.class);
        }

        public CircleQRPageIntentBuilder(Fragment fragment) {
            // Null from getActivity() if the fragment is detached.
            super(fragment.getActivity(), CircleQRPage_.class);
            this.fragment = fragment;
        }

        public CircleQRPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), CircleQRPage_.class);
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
