/*
 * Extends BindBalanceActivity so that after any content view is set, the balance_status text view
 * is bound to balanceStatus, and the options menu gets the menu_next items. onCreate makes this
 * page's notifier current while the superclass runs, then puts the previous one back; each
 * setContentView overload triggers onViewChanged. Static builders create an IntentBuilder that
 * opens the page from an Activity, a platform Fragment or a support Fragment, for a result when
 * asked.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindBalanceAccountPage_
        extends BindBalanceActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Notifier that the setContentView overloads call; it holds this page as listener once
     * onCreate registers it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in initInjection goes to whichever notifier is current, hence the swap
        // around super.onCreate and the restore afterward.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        // No layout is chosen here; balanceStatus stays null until some setContentView overload
        // runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Notifying only after super.setContentView means the findViewById calls in onViewChanged
        // see the new layout.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParam) {
        super.setContentView(view, layoutParam);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static BindBalanceAccountPage_.IntentBuilder createBuilder(Context context) {
        return new BindBalanceAccountPage_.IntentBuilder(context);
    }

    public static BindBalanceAccountPage_.IntentBuilder createBuilder(Fragment fragment) {
        return new BindBalanceAccountPage_.IntentBuilder(fragment);
    }

    public static BindBalanceAccountPage_.IntentBuilder createSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new BindBalanceAccountPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Looked up afresh on each content change, and null if the layout has no balance_status.
        balanceStatus = ((TextView) viewFinder.findViewById(R.id.balance_status));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated before the superclass call, whose return value then decides whether
        // the menu shows.
        this.getMenuInflater().inflate(R.menu.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<BindBalanceAccountPage_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, BindBalanceAccountPage_.class);
        }

        /**
         * The fragment constructors take their context from fragment.getActivity(), so the
         * fragment must already be attached.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), BindBalanceAccountPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BindBalanceAccountPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result goes to the
            // fragment that built the Intent.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent,requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
