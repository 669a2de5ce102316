package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Sets up injectionHelper around BaseLabelPage's lifecycle, binds the label views, adds the
 * completion menu and gives intent builders.
 */
public final class UpdateLabelPage_ extends BaseLabelPage
        implements org.a.b.e.a_2, org.a.b.e.b_2 {
    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    private void registerInjector(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs between the two c_2.a calls; the returned value goes back in after
        // it.
        org.a.b.e.c_2 previousHelper = org.a.b.e.c_2.a(this.injectionHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload makes this call after the content is set, so the label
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

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder intentBuilder(Context context) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(context);
    }

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder intentBuilder(Fragment fragment) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(fragment);
    }

    public static UpdateLabelPage_.UpdateLabelPageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new UpdateLabelPage_.UpdateLabelPageIntentBuilder(fragment);
    }

    /**
     * A missing id leaves its field null. Only addCheckBox gets a listener, and only when it is
     * found.
     */
    public void a(org.a.b.e.a_2 hasViews) {
        this.flowLayout = (TagFlowLayout) hasViews.findViewById(R.id.flowlayout);
        this.countView = (TextView) hasViews.findViewById(R.id.count_tv);
        this.addCheckBox = (CheckBox) hasViews.findViewById(R.id.add_cb);
        if (this.addCheckBox != null) {
            // A CheckBox flips its checked state before the click listener runs, so onViewClick
            // sees the new state.
            this.addCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    UpdateLabelPage_.this.onViewClick(view);
                }
            });
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_complete is inflated before super runs, and super's return value decides whether
        // the menu shows.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateLabelPageIntentBuilder extends org.a.b.a.a_2<UpdateLabelPage_.UpdateLabelPageIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateLabelPageIntentBuilder(Context context) {
            super(context, UpdateLabelPage_.class);
        }

        public UpdateLabelPageIntentBuilder(Fragment fragment) {
            // getActivity() is read once, here, so the fragment must be attached when the builder
            // is made.
            super(fragment.getActivity(), UpdateLabelPage_.class);
            this.fragment = fragment;
        }

        public UpdateLabelPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), UpdateLabelPage_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The start path is chosen in this order: support fragment, platform fragment, Activity
         * context, else a plain startActivity, which drops requestCode.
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
