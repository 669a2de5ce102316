/*
 * Extends PropertySelectPage with an options menu holding a commit action, plus intent builders
 * for starting it. The view-change notifier is swapped in around onCreate and fired by each
 * setContentView override. initInjection registers nothing here, so this class binds no field from
 * the layout. Choosing the item with id menu_commit calls the inherited onCommitClick; every other
 * item is passed to the superclass.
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
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPropertyPage_ extends PropertySelectPage implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    /**
     * Registers no listener, unlike the pages that bind a webView, so notifyViewChanged in the
     * overrides has no listener from this class to call.
     */
    private void initInjection(Bundle bundle) {
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<MyPropertyPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyPropertyPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyPropertyPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyPropertyPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int i) {
            // A support fragment takes precedence. Its startActivityForResult is called with only
            // the intent and request code, so lastOptions is not handed on in this branch.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else {
                // Without an Activity the request code is not passed, so the started page cannot
                // return a result to the caller.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static MyPropertyPage_.IntentBuilder builder(Context context) {
        return new MyPropertyPage_.IntentBuilder(context);
    }

    public static MyPropertyPage_.IntentBuilder builder(Fragment fragment) {
        return new MyPropertyPage_.IntentBuilder(fragment);
    }

    public static MyPropertyPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MyPropertyPage_.IntentBuilder(fragment);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates page_commit into the menu, then returns whatever the superclass decides, since
        // that value controls whether the menu is shown.
        getMenuInflater().inflate(R.menu.page_commit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the commit selection as handled, so the superclass never sees it.
        if (item.getItemId() == R.id.menu_commit) {
            onCommitClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
