package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclass of MyCirclePage. The builders pass MyCirclePage_.class, so this class is the one
 * launched.
 */
public final class MyCirclePage_
    extends MyCirclePage
    implements org.a.b.e.a_2
{

    private final org.a.b.e.c_2 annotationHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is kept and passed back after super.onCreate, so the change
        // lasts only for the parent's onCreate.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(annotationHelper);
        // Runs before super.onCreate; it does nothing for this page.
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    private void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload calls annotationHelper.a(this) only after the layout is
        // set.
        super.setContentView(layoutResID);
        annotationHelper .a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper .a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper .a(this);
    }

    public static MyCirclePage_ .Builder builder(Context context) {
        return new MyCirclePage_ .Builder(context);
    }

    public static MyCirclePage_ .Builder builder(Fragment fragment) {
        return new MyCirclePage_ .Builder(fragment);
    }

    public static MyCirclePage_ .Builder builder2(android.support.v4.app.Fragment fragment) {
        return new MyCirclePage_ .Builder(fragment);
    }

    public static class Builder
        extends org.a.b.a.a_2<MyCirclePage_ .Builder>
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
            super(supportFragment.r(), MyCirclePage_ .class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new org.a.b.a.f(b);
        }

    }

}
