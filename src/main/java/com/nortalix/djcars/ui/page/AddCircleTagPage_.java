/*
 * Wires AddCircleTagPage to its layout and menu, and provides an intent builder for opening it.
 * During onCreate, viewHelper is the current notifier and this page is registered on it. Each
 * setContentView overload therefore ends in onViewChanged, which fills flowLayout, countTv and
 * addCb and routes addCb taps to onAddClick. onCreateOptionsMenu adds the menu_complete items
 * before the superclass handles the menu. The nested builder opens the page from a Context or from
 * either kind of fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class AddCircleTagPage_ extends AddCircleTagPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this page. It is the one every setContentView overload signals after the
     * layout changes.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. previous keeps it so it
        // can be restored once super.onCreate has returned.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // viewHelper is current at this point, so this registers the page on it. Registering after
        // super.onCreate would miss a layout set during it.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // Runs after the layout is attached so the lookups in onViewChanged(finder) can find their views.
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createIntentBuilder(Context context) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(context);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(fragment);
    }

    public static AddCircleTagPage_.AddCircleTagPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddCircleTagPage_.AddCircleTagPageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Each cast throws ClassCastException if its id names a view of another type. An id absent
        // from the layout just leaves the field null.
        this.flowLayout = (TagFlowLayout) finder.findViewById(R.id.flowlayout);
        this.countTv = (TextView) finder.findViewById(R.id.count_tv);
        this.addCb = (CheckBox) finder.findViewById(R.id.add_cb);
        // addCb is a CheckBox, but it gets a click listener. onAddClick therefore receives the
        // tapped view on every tap, whether that tap checked or unchecked the box.
        if (this.addCb != null) {
            this.addCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCircleTagPage_.this.onAddClick(view);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates before calling super, so menu_complete's items are in the menu first, and the
        // superclass's return value decides whether it shows. This class does not override
        // onOptionsItemSelected, so item selection is left to the superclass.
        this.getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class AddCircleTagPageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AddCircleTagPage_.AddCircleTagPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Builder for a plain Context. Which start path startForResult takes depends on whether
         * that context is an Activity.
         */
        public AddCircleTagPageBuilder(Context context) {
            super(context, AddCircleTagPage_.class);
        }

        public AddCircleTagPageBuilder(Fragment fragment) {
            // getActivity() is read once here and is null for a detached fragment, so the builder
            // is meant to be made while the fragment is attached.
            super(fragment.getActivity(), AddCircleTagPage_.class);
            this.fragment = fragment;
        }

        public AddCircleTagPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddCircleTagPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Fragment starts take priority over the Activity check, so results go to the
            // fragment. When context is not an Activity, the request code is ignored.
            if (this.supportFragment != null) {
                // Unlike the other two start calls, this one takes no options bundle, so
                // lastOptions is not used when a support fragment is the caller.
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Returned whichever branch ran, and built from the builder's context.
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
