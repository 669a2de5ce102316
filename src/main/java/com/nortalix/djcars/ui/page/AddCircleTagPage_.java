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
 * Activity that binds AddCircleTagPage's tag layout, counter and add checkbox, and builds intents
 * to start it.
 */
public final class AddCircleTagPage_ extends AddCircleTagPage implements org.a.b.e.a_2, org.a.b.e.b_2 {

    private final org.a.b.e.c_2 viewHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper replaces the current one for initInjection and super.onCreate, and previous
        // is put back only after both have run.
        org.a.b.e.c_2 previous = org.a.b.e.c_2.a(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // Runs after the layout is attached so the lookups in a(finder) can find their views.
        viewHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((org.a.b.e.a_2) this);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createIntentBuilder(Context context) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(context);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(fragment);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(fragment);
    }

    @Override
    public void a(org.a.b.e.a_2 finder) {
        this.flowLayout = (TagFlowLayout) finder.findViewById(R.id.flowlayout);
        this.countTv = (TextView) finder.findViewById(R.id.count_tv);
        this.addCb = (CheckBox) finder.findViewById(R.id.add_cb);
        // A CheckBox flips its checked state before the click listener runs, so onAddClick already
        // sees the new state.
        if (this.addCb != null) {
            this.addCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCircleTagPage_.this.onAddClick(view);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before super is called, and super's return value decides whether it
        // is shown; false hides it.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class AddCircleTagPageBuilder extends org.a.b.a.a_2<AddCircleTagPage_.AddCircleTagPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddCircleTagPageBuilder(Context context) {
            super(context, AddCircleTagPage_.class);
        }

        public AddCircleTagPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddCircleTagPage_.class);
            this.fragment = fragment;
        }

        public AddCircleTagPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), AddCircleTagPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            // Fragment starts take priority over the Activity check, so results go to the
            // fragment. When b is not an Activity, the request code is ignored.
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
