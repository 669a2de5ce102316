/*
 * Extends BindPhoneInfoActivity and shows page_bind_phone_info, which onCreate sets itself once
 * the superclass has run. Setting a content view notifies this page's own notifier. Its callback
 * binds phoneContentText and changePhoneView, routes taps on the change-phone view to onViewClick,
 * and then calls initViews. The static builders return an IntentBuilder that starts the page from
 * an Activity, a platform Fragment or a support Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindPhoneInfoPage_
        extends BindPhoneInfoActivity
        implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injector current during super.onCreate so initInjection registers this page on it;
        // the previous notifier comes back before the layout is set.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Still binds after the restore, because the setContentView overloads notify the injector
        // field itself, not the current notifier; this triggers onViewChanged and so initViews.
        this.setContentView(R.layout.page_bind_phone_info);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int id) {
        // Each overload first installs the layout and then notifies, so onViewChanged finds views
        // from it.
        super.setContentView(id);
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

    public static BindPhoneInfoPage_.IntentBuilder createBuilder(Context context) {
        return new BindPhoneInfoPage_.IntentBuilder(context);
    }

    public static BindPhoneInfoPage_.IntentBuilder createBuilder(Fragment fragment) {
        return new BindPhoneInfoPage_.IntentBuilder(fragment);
    }

    public static BindPhoneInfoPage_.IntentBuilder createSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new BindPhoneInfoPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // A field is null when its id is absent from the layout, and the click listener is then
        // skipped.
        phoneContentText = ((TextView) viewFinder.findViewById(R.id.phone_content_tv));
        changePhoneView = ((TextView) viewFinder.findViewById(R.id.change_phone_tv));
        if (changePhoneView != null) {
            changePhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindPhoneInfoPage_.this.onViewClick(view);
                }
            });
        }
        // Called last so initViews sees both fields already bound; it runs again on each later
        // setContentView.
        this.initViews();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<BindPhoneInfoPage_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, BindPhoneInfoPage_.class);
        }

        /**
         * Keeps the platform fragment so startForResult can route the result to it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), BindPhoneInfoPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BindPhoneInfoPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the platform fragment, which wins over the context;
            // every branch except the support fragment one passes lastOptions.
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
