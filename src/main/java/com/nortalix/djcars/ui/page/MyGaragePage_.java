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

/**
 * Extends GaragePage. Unlike the sibling pages, this class sets the layout page_my_garage itself.
 */
public final class MyGaragePage_
    extends GaragePage
    implements org.a.b.e.a_2, org.a.b.e.b_2
{

    private final org.a.b.e.c_2 annotationHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous value is kept and passed back after super.onCreate.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(annotationHelper);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
        // The layout is set after super.onCreate and after previousInjector is passed back, so the
        // parent's onCreate runs before any views exist.
        setContentView(R.layout.page_my_garage);
    }

    private void readExtras(Bundle savedInstanceState) {
        // Registers this page as org.a.b.e.b_2 before super.onCreate.
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper .a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper .a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper .a((org.a.b.e.a_2) this);
    }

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
    public void a(org.a.b.e.a_2 hasViews) {
        // recyclerView is null until this runs. initToolbar is called only after it is assigned.
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recycler);
        initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_add is inflated before the parent's onCreateOptionsMenu, and the parent's return
        // value is used.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class Builder
        extends org.a.b.a.a_2<MyGaragePage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, MyGaragePage_ .class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), MyGaragePage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), MyGaragePage_ .class);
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
