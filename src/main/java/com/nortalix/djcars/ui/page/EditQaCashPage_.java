/*
 * Binds the cash-amount screen inherited from EditCashPage: one EditText and a confirm menu item.
 * onCreate registers the page on its own notifier, and every setContentView overload fires that
 * notifier after the layout is installed, which fills cashEdit. The options menu comes from
 * R.menu.menu_confirm, and choosing that item calls onSubmitClick. The nested builder launches
 * this class for a result from a support fragment, a platform fragment or a context.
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
import android.widget.EditText;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditQaCashPage_ extends EditCashPage implements HasViews, OnViewChangedListener {

    /**
     * Made current only during onCreate, so this page is its only listener.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initInjection goes to the current notifier, so injector is swapped in
        // first. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    // Registers this page to be told when its content views are set.
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // onViewChanged runs after super so that it can find the installed views. Each call to any
        // overload rebinds cashEdit.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * The builder starts EditQaCashPage_, so this class's binding and menu handling apply.
     */
    public static EditQaCashPageIntentBuilder intent(Context context) {
        return new EditQaCashPageIntentBuilder(context);
    }

    public static EditQaCashPageIntentBuilder intent(Fragment supportFragment) {
        return new EditQaCashPageIntentBuilder(supportFragment);
    }

    public static EditQaCashPageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new EditQaCashPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The view with id qa_cash_tv must be an EditText, or the cast throws. If the layout lacks
        // it, cashEdit is null.
        cashEdit = ((EditText) finder.findViewById(R.id.qa_cash_tv));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before super, so the inherited code sees the confirm item too.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting confirm calls onSubmitClick and consumes the event by returning true. Every
        // other item goes to the inherited handler.
        if (item.getItemId() == R.id.menu_confirm) {
            onSubmitClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class EditQaCashPageIntentBuilder
        extends ActivityIntentBuilder<EditQaCashPageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditQaCashPageIntentBuilder(Context context) {
            super(context, EditQaCashPage_.class);
        }

        public EditQaCashPageIntentBuilder(Fragment fragment) {
            // The fragment's activity is the context, so the fragment must be attached when the
            // builder is built.
            super(fragment.getActivity(), EditQaCashPage_.class);
            this.fragment = fragment;
        }

        public EditQaCashPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), EditQaCashPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment takes priority, then platform fragment, then an Activity context,
            // then a bare context. A fragment launch delivers the result to that fragment.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A bare context cannot receive a result, so requestCode is unused on this
                        // path.
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context so the caller can chain calls after the launch.
            return new PostActivityStarter(this.context);
        }
    }

}
