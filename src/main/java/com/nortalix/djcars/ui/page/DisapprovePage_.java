/*
 * Binds the views of DisapprovePage and routes its confirm button. onCreate registers the page
 * with injectionHelper, runs the base onCreate with that notifier current, restores the previous
 * one and sets page_disapprove as content. The setContentView override then notifies
 * injectionHelper, so onViewChanged binds reasonGroup and confirmView, wires confirmView's click
 * to onConfirmClick and finally calls setupViews. The nested builder creates and starts launch
 * intents for this page.
 */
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

public final class DisapprovePage_ extends DisapprovePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Each instance has its own notifier, which the setContentView overrides call directly, so
     * binding works even after the static notifier has been restored.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping before initExtras makes the registration there land on injectionHelper rather
        // than on whatever notifier was current before.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // reasonGroup and confirmView are still unset during super.onCreate.
        setContentView(R.layout.page_disapprove);
    }

    private void initExtras(Bundle savedInstanceState) {
        // The cast always holds, since this class implements OnViewChangedListener.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the superclass call lets the lookups find views in the newly set
        // layout.
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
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
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // If radio_group or confirm_tv is absent, the field becomes null; a view of a different
        // type makes the cast throw ClassCastException.
        reasonGroup = ((RadioGroup) viewFinder.findViewById(R.id.radio_group));
        confirmView = ((TextView) viewFinder.findViewById(R.id.confirm_tv));

        // Without confirm_tv no handler is attached, so onConfirmClick is not wired from this
        // page.
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisapprovePage_.this.onConfirmClick(view);
                }
            });
        }
        // Called after both fields are assigned; every later setContentView call repeats the
        // lookups and calls setupViews again.
        setupViews();
    }

    public static class DisapprovePageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<DisapprovePageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public DisapprovePageIntentBuilder(Context context) {
            super(context, DisapprovePage_.class);
        }

        public DisapprovePageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DisapprovePage_.class);
            this.fragment = fragment;
        }

        public DisapprovePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), DisapprovePage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // A constructor sets at most one fragment field; the support fragment call omits
            // lastOptions, and a non-Activity context launches without delivering a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

}
