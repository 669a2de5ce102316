package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * Sets page_disapprove itself in onCreate, and lookups repeat on any later setContentView.
 */
public final class DisapprovePage_ extends DisapprovePageBase implements org.a.b.e.a_2, org.a.b.e.b_2 {

    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras and super.onCreate run inside this section, and setContentView runs outside
        // it.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
        // radioGroup and confirmText are still unset during super.onCreate.
        setContentView(R.layout.page_disapprove);
    }

    private void initExtras(Bundle savedInstanceState) {
        // The cast always holds, since this class implements b_2.
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must exist before injectionHelper gets this page.
        super.setContentView(layoutResID);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    public static DisapprovePageIntentBuilder intentFor(Context context) {
        return new DisapprovePageIntentBuilder(context);
    }

    public static DisapprovePageIntentBuilder intentFor(Fragment supportFragment) {
        return new DisapprovePageIntentBuilder(supportFragment);
    }

    public static DisapprovePageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new DisapprovePageIntentBuilder(supportFragment);
    }

    @Override
    public void a(org.a.b.e.a_2 viewFinder) {
        // Null if the layout lacks the id. A wrong view type throws ClassCastException.
        radioGroup = ((RadioGroup) viewFinder.findViewById(R.id.radio_group));
        confirmText = ((TextView) viewFinder.findViewById(R.id.confirm_tv));

        // Without a confirm view no click handler is attached, and the page still loads.
        if (confirmText != null) {
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisapprovePage_.this.onViewClick(view);
                }
            });
        }
        // Runs after lookups and the listener, so it sees both fields as found, null or not.
        initContent();
    }

    public static class DisapprovePageIntentBuilder extends org.a.b.a.a_2<DisapprovePageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public DisapprovePageIntentBuilder(Context context) {
            super(context, DisapprovePage_.class);
        }

        public DisapprovePageIntentBuilder(Fragment fragment) {
            // getActivity() returns null for a detached fragment.
            super(fragment.getActivity(), DisapprovePage_.class);
            this.fragment = fragment;
        }

        public DisapprovePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), DisapprovePage_.class);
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
