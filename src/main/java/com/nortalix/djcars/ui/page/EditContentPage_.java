/*
 * Binds the views and actions of EditContentPage: an edit field, two text views, a clear icon and
 * a "complete" menu item. The page registers on its own notifier in onCreate, and every
 * setContentView overload fires that notifier after the layout is in place. onViewChanged then
 * fills the fields and wires the clear icon to onClearClick. The options menu comes from
 * R.menu.menu_complete, and choosing that item calls onSubmitClick. The nested builder starts this
 * class for a result from a support fragment, a platform fragment or a context.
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
import android.widget.TextView;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditContentPage_ extends EditContentPage implements HasViews, OnViewChangedListener {

    /**
     * This notifier is current only inside onCreate, which is the only time a listener can be
     * added to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before initInjection, because registration goes to the current
        // notifier. Restoring the old notifier afterwards keeps this page's notifier from leaking
        // to objects built later.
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
        // Runs after the layout is installed so that onViewChanged's lookups can find the views.
        // Each call to any overload binds again against the new layout.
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
     * The returned builder launches EditContentPage_, not the base class, so the binding in this
     * class takes effect.
     */
    public static EditContentPageIntentBuilder intent(Context context) {
        return new EditContentPageIntentBuilder(context);
    }

    public static EditContentPageIntentBuilder intent(Fragment supportFragment) {
        return new EditContentPageIntentBuilder(supportFragment);
    }

    public static EditContentPageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new EditContentPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Fields become null for ids the layout lacks. A view of another type makes the cast
        // throw.
        contentEdit = ((EditText) finder.findViewById(R.id.content_et));
        tipView = ((TextView) finder.findViewById(R.id.tip_tv));
        errorView = ((TextView) finder.findViewById(R.id.error_tv));
        // The clear icon only needs a listener, so it is held in a local variable. The null check
        // lets a layout without the icon still load.
        View _view_clear_iv = finder.findViewById(R.id.clear_iv);
        if (_view_clear_iv!= null) {
            _view_clear_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The tapped view is passed on so the handler can tell where the tap came
                    // from.
                    onClearClick(view);
                }

            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the menu before super runs, so the inherited code sees them too.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the complete item is consumed here by returning true. Any other item goes to the
        // inherited handling.
        if (item.getItemId() == R.id.menu_complete) {
            onSubmitClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class EditContentPageIntentBuilder
        extends ActivityIntentBuilder<EditContentPageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditContentPageIntentBuilder(Context context) {
            super(context, EditContentPage_.class);
        }

        public EditContentPageIntentBuilder(Fragment fragment) {
            // The fragment's activity is the launch context, so this needs a fragment that is
            // attached.
            super(fragment.getActivity(), EditContentPage_.class);
            this.fragment = fragment;
        }

        public EditContentPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), EditContentPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context, then a
            // bare context. Launching from a fragment routes the result to that fragment.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result back, so requestCode has no
                        // effect here.
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Hands back the context wrapped for follow-up calls after the launch.
            return new PostActivityStarter(this.context);
        }
    }

}
