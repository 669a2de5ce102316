/*
 * On creation the page makes its own notifier current, registers itself, inflates
 * page_change_bind_phone, and so reaches onViewChanged. onViewChanged looks up the phone, code and
 * submit views and then calls init. Each setContentView overload calls the platform first and
 * fires the notifier after, so lookups always follow inflation. The nested builder targets this
 * class and starts it from a support fragment, a platform fragment or a context, preferring them
 * in that order.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * Adds view binding, click wiring and start builders to ChangeBindPhonePage. Every click handler
 * below routes to onClick.
 */
public final class ChangeBindPhonePage_ extends ChangeBindPhonePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    
    /**
     * Per-instance notifier. onCreate makes it current so this page's registration lands here, and
     * every setContentView overload fires it to run onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this page's notifier current while registering for view callbacks
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        // Must run while injector is current, because registerOnViewChangedListener adds this page
        // to whichever notifier replaceNotifier last installed.
        registerForInjection(savedInstanceState);
        // The superclass onCreate also runs with injector current, so any listener it registers
        // joins this page's notifier.
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so registrations made elsewhere afterwards do not attach to
        // this page.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflating here fires the notifier, so the view fields are set and init() has run before
        // onCreate returns.
        setContentView(R.layout.page_change_bind_phone);
    }
    
    private void registerForInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notify after the super call so findViewById sees the new layout. Every overload does
        // this, so a second setContentView rebinds the fields, re-adds the listeners and runs
        // init() again.
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    public static ChangeBindPhoneBuilder builder(Context context) {
        return new ChangeBindPhoneBuilder(context);
    }
    
    public static ChangeBindPhoneBuilder builderForFragment(android.app.Fragment fragment) {
        return new ChangeBindPhoneBuilder(fragment);
    }
    
    public static ChangeBindPhoneBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new ChangeBindPhoneBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // A missing id yields null, and a view of another type throws ClassCastException at the
        // cast. All fields are assigned before any listener is attached.
        phoneEt = (EditText) finder.findViewById(R.id.phone_et);
        getCodeTv = (TextView) finder.findViewById(R.id.get_code_tv);
        clearPhoneIv = (ImageView) finder.findViewById(R.id.clear_phone_iv);
        verificationCodeEt = (EditText) finder.findViewById(R.id.verification_code_et);
        submitTv = (TextView) finder.findViewById(R.id.submit_tv);
        View.OnClickListener getCodeTextViewOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChangeBindPhonePage_.this.onClick(view);
            }
        };
        // The null guard keeps a layout without this id from crashing; the view is then simply
        // left without a handler.
        if (getCodeTv != null) {
            getCodeTv.setOnClickListener(getCodeTextViewOnClick);
        }
        View.OnClickListener clearPhoneImageViewOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChangeBindPhonePage_.this.onClick(view);
            }
        };
        if (clearPhoneIv != null) {
            clearPhoneIv.setOnClickListener(clearPhoneImageViewOnClick);
        }
        View.OnClickListener submitTextViewOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChangeBindPhonePage_.this.onClick(view);
            }
        };
        if (submitTv != null) {
            submitTv.setOnClickListener(submitTextViewOnClick);
        }
        // Runs last, after every field and listener is assigned, so init can use them.
        init();
    }
    
    /**
     * Intent builder targeting ChangeBindPhonePage_. The constructor used decides which of
     * fragment or supportFragment is set, and startForResult starts the page from that one.
     */
    public static class ChangeBindPhoneBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ChangeBindPhoneBuilder> {
        
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChangeBindPhoneBuilder(Context context) {
            super(context, ChangeBindPhonePage_.class);
        }

        public ChangeBindPhoneBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, since getActivity() supplies the context the intent
            // is built with.
            super(fragment.getActivity(), ChangeBindPhonePage_.class);
            this.fragment = fragment;
        }

        public ChangeBindPhoneBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeBindPhonePage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over platform fragment, which wins over an Activity context,
            // so a result returns to whichever fragment asked. The support call is made without
            // lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Non-Activity context: this is a plain startActivity, so requestCode is
                        // unused and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built from context on every branch, including when a fragment started the page.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
