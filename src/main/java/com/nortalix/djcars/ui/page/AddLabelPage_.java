/*
 * Wires AddLabelPage to its layout and adds a builder for starting it. onCreate makes viewHelper
 * the current notifier, registers this page on it and runs the superclass's onCreate before
 * restoring the earlier notifier. Each setContentView overload afterwards signals viewHelper.
 * onViewChanged then binds titleEdit and descEdit and makes classify_ll open the label picker.
 * This class sets up no menu.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortalix.djcars.R;

public final class AddLabelPage_ extends AddLabelPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * This page's own notifier. The setContentView overloads signal it, and initInjection
     * registers the page on it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        // Any setContentView call made inside super.onCreate happens while viewHelper is current
        // and this page is registered, so the fields are bound before onCreate returns.
        super.onCreate(savedInstanceState);
        // Restores the outer notifier so later registrations elsewhere do not attach to this page.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // Signals after the layout is attached, so onViewChanged finds the views of that layout.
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

    public static AddLabelPage_.AddLabelPageBuilder createIntentBuilder(Context context) {
        return new AddLabelPage_.AddLabelPageBuilder(context);
    }

    public static AddLabelPage_.AddLabelPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AddLabelPage_.AddLabelPageBuilder(fragment);
    }

    public static AddLabelPage_.AddLabelPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AddLabelPage_.AddLabelPageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Both edit fields are cast directly. If either id is absent from the layout the field
        // stays null, and code that uses it must allow for that.
        this.titleEdit = (EditText) finder.findViewById(R.id.title_edit);
        this.descEdit = (EditText) finder.findViewById(R.id.desc_et);
        // classify_ll is looked up as a plain View, so any view type under that id can be the tap
        // target. It is not kept in a field.
        View view = finder.findViewById(R.id.classify_ll);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // openLabelPicker takes no arguments, so the tapped view is not passed on.
                    AddLabelPage_.this.openLabelPicker();
                }
            });
        }

    }

    public static class AddLabelPageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AddLabelPage_.AddLabelPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Builder for a plain Context. startForResult uses the Activity path only if this context
         * is an Activity.
         */
        public AddLabelPageBuilder(Context context) {
            super(context, AddLabelPage_.class);
        }

        public AddLabelPageBuilder(Fragment fragment) {
            // getActivity() is null for a fragment that is not attached, so the builder expects an
            // attached fragment.
            super(fragment.getActivity(), AddLabelPage_.class);
            this.fragment = fragment;
        }

        public AddLabelPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddLabelPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The returned object is built from context in every branch, whichever path started the
            // activity.
            if (this.supportFragment != null) {
                // No options bundle is passed on this path, so lastOptions reaches only the
                // framework-fragment, Activity and plain-context calls.
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
