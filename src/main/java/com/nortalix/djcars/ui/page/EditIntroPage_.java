/*
 * Binds EditIntroPage's edit field and over-count text view and installs its layout itself.
 * onCreate registers the page on its own notifier and, once super.onCreate has finished and the
 * old notifier is back, sets R.layout.page_edit_intro. That call fires the notifier, so
 * onViewChanged fills both fields and then calls setupViews. The options menu comes from
 * R.menu.menu_confirm. The nested builder launches this class from a support fragment, a platform
 * fragment or a context.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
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

public final class EditIntroPage_ extends EditIntroPage implements HasViews, OnViewChangedListener {

    /**
     * Current only inside onCreate, so this page is the only listener on it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to the current notifier, so this page's notifier must be current
        // before initInjection.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The old notifier is restored before the layout is set. Binding still reaches this page,
        // because setContentView notifies injector directly.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after super.onCreate, so contentEdit and overCountView are still null
        // while the base class's onCreate runs.
        setContentView(R.layout.page_edit_intro);
    }

    // Registers this page to be told when its content views are set.
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after super so that the lookups in onViewChanged see the new layout.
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
     * Launches EditIntroPage_, so the layout and bindings set up here apply.
     */
    public static EditIntroPageIntentBuilder intent(Context context) {
        return new EditIntroPageIntentBuilder(context);
    }

    public static EditIntroPageIntentBuilder intent(Fragment supportFragment) {
        return new EditIntroPageIntentBuilder(supportFragment);
    }

    public static EditIntroPageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new EditIntroPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Ids the layout lacks give null, and a mismatched view type makes the cast throw.
        contentEdit = ((EditText) finder.findViewById(R.id.content_et));
        overCountView = ((TextView) finder.findViewById(R.id.over_count_tv));
        // Called last, after both fields are assigned, so setupViews can use them. It runs again
        // each time a setContentView overload is called.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is only added here. Selecting it goes to the inherited
        // onOptionsItemSelected, because this class does not override it.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class EditIntroPageIntentBuilder
        extends ActivityIntentBuilder<EditIntroPageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditIntroPageIntentBuilder(Context context) {
            super(context, EditIntroPage_.class);
        }

        public EditIntroPageIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached.
            super(fragment.getActivity(), EditIntroPage_.class);
            this.fragment = fragment;
        }

        public EditIntroPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), EditIntroPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, Activity context, bare context.
            // A fragment launch returns the result to that fragment.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A bare context has no result callback, so requestCode does nothing here.
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context so calls can follow the launch.
            return new PostActivityStarter(this.context);
        }
    }

}
