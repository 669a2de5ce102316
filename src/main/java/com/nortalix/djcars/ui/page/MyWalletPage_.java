/*
 * Extends WalletPage by binding its inherited webBrowser field to the layout's webView and adding
 * a menu whose help item calls openWallet. The activity's own notifier is current while
 * WalletPage's onCreate runs, and this activity is registered with it first, so setContentView
 * calls made there or later reach onViewChanged. IntentBuilder and the static factories start this
 * page from a Context, a platform fragment or a support fragment. startForResult routes the launch
 * through whichever of these was given.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWalletPage_ extends WalletPage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Keeps the notifier that was current before this call; it is restored after
        // super.onCreate so the swap covers only this creation.
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        // Each overload notifies only after the superclass call, once the new views exist.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<MyWalletPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyWalletPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyWalletPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyWalletPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int i) {
            // Branches are checked in this order, so a builder made from a support fragment
            // launches through that fragment even when the context is an Activity.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else {
                // Reached only for a non-Activity context; i is not passed, so no result returns.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static MyWalletPage_.IntentBuilder builder(Context context) {
        return new MyWalletPage_.IntentBuilder(context);
    }

    public static MyWalletPage_.IntentBuilder builder(Fragment fragment) {
        return new MyWalletPage_.IntentBuilder(fragment);
    }

    public static MyWalletPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MyWalletPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.webBrowser = (WebBrowser) viewFinder.findViewById(R.id.webView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_my_wallet is inflated before the superclass gets the menu; the superclass's return
        // value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_my_wallet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_wallet_help) {
            // The help item is passed to openWallet and consumed by returning true; all other
            // items go to the superclass.
            openWallet(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
