package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortalix.djcars.R;

/**
 * Sets up injectionHelper around BaseEditPage's lifecycle, binds the edit views, adds the
 * completion menu and gives intent builders.
 */
public final class UpdateCircleNamePage_
        extends BaseEditPage
        implements org.a.b.e.a_2, org.a.b.e.b_2 {
    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    private void registerInjector(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs between the two c_2.a calls, and the returned value is handed back
        // after it.
        org.a.b.e.c_2 previousHelper = org.a.b.e.c_2.a(this.injectionHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload makes this call after the content is set, so the edit
        // views come from the new layout.
        this.injectionHelper.a((org.a.b.e.a_2) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.a((org.a.b.e.a_2) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.a((org.a.b.e.a_2) this);
    }

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder intentBuilder(Context context) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(context);
    }

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder intentBuilder(Fragment fragment) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(fragment);
    }

    public static UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder(fragment);
    }

    /**
     * Only two views are looked up and no listener is set here. A missing id leaves its field
     * null.
     */
    public void a(org.a.b.e.a_2 hasViews) {
        this.contentEditText = (EditText) hasViews.findViewById(R.id.content_et);
        this.clearButton = (ImageView) hasViews.findViewById(R.id.clear_iv);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_complete is inflated before super runs, so super gets a menu that already holds
        // those items, and its return value decides whether the menu shows.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateCircleNamePageIntentBuilder extends org.a.b.a.a_2<UpdateCircleNamePage_.UpdateCircleNamePageIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateCircleNamePageIntentBuilder(Context context) {
            super(context, UpdateCircleNamePage_.class);
        }

        public UpdateCircleNamePageIntentBuilder(Fragment fragment) {
            // getActivity() is read once, here, so the fragment must be attached when the builder
            // is made.
            super(fragment.getActivity(), UpdateCircleNamePage_.class);
            this.fragment = fragment;
        }

        public UpdateCircleNamePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), UpdateCircleNamePage_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The start path is chosen in this order: support fragment, platform fragment, Activity
         * context, else a plain startActivity, where requestCode is not used.
         */
        public org.a.b.a.f a(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.a(this.c, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.c, requestCode, this.a);
            } else if (this.b instanceof Activity) {
                android.support.v4.app.d_2.a((Activity) this.b, this.c, requestCode, this.a);
            } else {
                this.b.startActivity(this.c, this.a);
            }

            return new org.a.b.a.f(this.b);
        }
    }
}
