/*
 * Extends JoinConditionBasePage with view binding: onCreate makes injectionHelper the current
 * static notifier, registers this page as its listener, runs the base onCreate, then restores the
 * previous notifier. Each setContentView overload sets the content in the superclass and then
 * fires injectionHelper, whose callback onViewChanged binds conditionEditText from the new layout.
 * This onCreate calls no setContentView overload itself, so the binding happens only when the
 * superclass or a caller sets content. The nested builder creates launch intents for this class
 * and starts them from a context or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LimitCountEditText;

public final class CircleJoinConditionPage_ extends JoinConditionBasePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Each instance owns its own notifier; a listener registered while it is the current notifier
     * is told about every content change made through the overrides below.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras must run before super.onCreate so the listener is registered before any
        // setContentView call the base onCreate makes; otherwise that first notification would
        // reach no one and conditionEditText would stay unset.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void initExtras(Bundle savedInstanceState) {
        // The cast always succeeds, since this class implements OnViewChangedListener.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged search the newly
        // set layout.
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

    public static CircleJoinConditionPageIntentBuilder intentFor(Context context) {
        return new CircleJoinConditionPageIntentBuilder(context);
    }

    /**
     * Takes a platform android.app.Fragment; the builder uses its getActivity() as the intent's
     * context, so the fragment must already be attached.
     */
    public static CircleJoinConditionPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CircleJoinConditionPageIntentBuilder(supportFragment);
    }

    public static CircleJoinConditionPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CircleJoinConditionPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // findViewById returns null when the layout lacks this id, which leaves the field null; a
        // view of another type makes the cast throw ClassCastException.
        conditionEditText = ((LimitCountEditText) viewFinder.findViewById(R.id.mCircleConditionEt));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is inflated before delegating; whether it is shown depends on the
        // boolean the superclass returns.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class CircleJoinConditionPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CircleJoinConditionPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CircleJoinConditionPageIntentBuilder(Context context) {
            super(context, CircleJoinConditionPage_.class);
        }

        public CircleJoinConditionPageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CircleJoinConditionPage_.class);
            this.fragment = fragment;
        }

        public CircleJoinConditionPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CircleJoinConditionPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Each constructor stores at most one fragment, so these checks pick whichever was
            // given; the support fragment path passes no lastOptions, and with a plain
            // non-Activity context the requestCode is dropped and no result comes back.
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
