/*
 * Binds EditNamePage's text-entry field and over-count label and sets its layout,
 * R.layout.page_edit_name, at the end of onCreate. The page first registers on its own notifier
 * while that notifier is current, then restores the previous one, then sets the layout. Setting
 * the layout fires the notifier, so onViewChanged fills the two fields and calls setupViews. The
 * confirm menu is inflated here, but choosing it is left to inherited code. The nested builder
 * starts this class, for a result where possible.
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

public final class EditNamePage_ extends EditNamePage implements HasViews, OnViewChangedListener {

    /**
     * Nothing outside onCreate can register on this notifier, since it is current only there.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initInjection registers with whichever notifier is current, so this swap must come
        // first.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The process-wide notifier is restored before any layout exists. The later setContentView
        // still binds, because it calls injector directly.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Because this runs after super.onCreate, the base class cannot use contentEdit or
        // overCountView during its own onCreate; they are still null.
        setContentView(R.layout.page_edit_name);
    }

    // Registers this page to be told when its content views are set.
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is installed; the lookups in onViewChanged would find nothing
        // before that.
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
     * The builder names EditNamePage_, so the started screen runs this class's onCreate and
     * binding.
     */
    public static EditNamePageIntentBuilder intent(Context context) {
        return new EditNamePageIntentBuilder(context);
    }

    public static EditNamePageIntentBuilder intent(Fragment supportFragment) {
        return new EditNamePageIntentBuilder(supportFragment);
    }

    public static EditNamePageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new EditNamePageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id leaves the field null, and a view of another type fails the cast.
        contentEdit = ((EditText) finder.findViewById(R.id.content_et));
        overCountView = ((TextView) finder.findViewById(R.id.over_count_tv));
        // Comes after both assignments so that setupViews sees bound fields. Any repeat
        // setContentView call runs it again.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only adds the confirm item. A tap on it is handled by the inherited
        // onOptionsItemSelected, since no override exists here.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class EditNamePageIntentBuilder
        extends ActivityIntentBuilder<EditNamePageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditNamePageIntentBuilder(Context context) {
            super(context, EditNamePage_.class);
        }

        public EditNamePageIntentBuilder(Fragment fragment) {
            // Needs an attached fragment, because its activity is used as the context.
            super(fragment.getActivity(), EditNamePage_.class);
            this.fragment = fragment;
        }

        public EditNamePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), EditNamePage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen by priority: support fragment, platform fragment, Activity
            // context, any context. Results from fragment launches go to the fragment.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // requestCode is lost here, because a non-Activity context gets no result.
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for chaining on the same context.
            return new PostActivityStarter(this.context);
        }
    }

}
