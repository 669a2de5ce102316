/*
 * Activity page for phone verification that looks up its layout's views into fields and attaches
 * four click callbacks: clear phone, toggle password eye, request a code and go to the next step.
 * The lookup happens in onViewChanged, which the instance notifier calls after any setContentView
 * overload has attached content. onCreate makes that notifier current, registers the page on it,
 * runs the superclass onCreate and then restores the previous notifier. This onCreate sets no
 * layout itself. A nested builder launches the page from a Context, a platform fragment or a
 * support fragment, optionally for a result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * Subclass of PhoneVerifyActivity that binds its sixteen view fields and click handlers and adds
 * builders for launching the page.
 */
public final class VerifyPhonePage_
    extends com.nortalix.djcars.ui.page.PhoneVerifyActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overloads call directly, so notifications
     * reach this page even after onCreate has restored the previous current notifier.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Installed before registerInjector so the registration goes into viewInjector; the
        // previous notifier is kept for restoring.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back only after the superclass onCreate has finished, so any setContentView made
        // inside it is already handled by this page's registration.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(((org.androidannotations.api.view.OnViewChangedListener) this));
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies only after the content is attached, so findViewById
        // in onViewChanged sees the new hierarchy; calling one again repeats the whole lookup.
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    /**
     * Starts from any Context; the Context itself becomes the fallback starter in startForResult.
     */
    public static VerifyPhonePage_.VerifyPhonePageBuilder builderFor(Context context) {
        return new VerifyPhonePage_.VerifyPhonePageBuilder(context);
    }

    public static VerifyPhonePage_.VerifyPhonePageBuilder builderForFragment(Fragment fragment) {
        return new VerifyPhonePage_.VerifyPhonePageBuilder(fragment);
    }

    public static VerifyPhonePage_.VerifyPhonePageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new VerifyPhonePage_.VerifyPhonePageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // All lookups happen before any listener is set, and a view missing from the current
        // layout leaves its field null.
        mainContentLayout = ((LinearLayout) finder.findViewById(R.id.main_content_layout));
        phoneEdit = ((EditText) finder.findViewById(R.id.new_phone_number_edit));
        verifyEdit = ((EditText) finder.findViewById(R.id.verify_edit));
        verifyLayout = ((LinearLayout) finder.findViewById(R.id.verify_relative));
        verifyClickText = ((TextView) finder.findViewById(R.id.verify_click_text));
        pwdLayout = ((ViewGroup) finder.findViewById(R.id.pwd_layout));
        pwdEdit = ((EditText) finder.findViewById(R.id.pwd_edit));
        nextButton = ((TextView) finder.findViewById(R.id.register_step_next_gray));
        titleText = ((TextView) finder.findViewById(R.id.top_title_for_login));
        clearPhoneIcon = ((ImageView) finder.findViewById(R.id.clear_account_phone));
        eyeIcon = ((ImageView) finder.findViewById(R.id.open_close_eye));
        policyLayout = ((LinearLayout) finder.findViewById(R.id.pricary_layout));
        policyText = ((TextView) finder.findViewById(R.id.pricary_tv));
        bindWarnText = ((TextView) finder.findViewById(R.id.bind_warn_tv));
        bindPhoneChangeText = ((TextView) finder.findViewById(R.id.bind_phone_change_tv));
        bindPhoneChangeLayout = ((LinearLayout) finder.findViewById(R.id.bind_phone_change_ll));
        // Each listener is attached only when its view exists, and each calls a handler that takes
        // no arguments, so the clicked view is not passed on.
        if (clearPhoneIcon!= null) {
            clearPhoneIcon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPhonePage_ .this.onClearPhoneClick();
                }

            }
            );
        }
        if (eyeIcon!= null) {
            eyeIcon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPhonePage_ .this.onPasswordEyeClick();
                }

            }
            );
        }
        if (verifyClickText!= null) {
            verifyClickText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPhonePage_ .this.onGetCodeClick();
                }

            }
            );
        }
        // The next button is the last listener; nothing else runs after binding in this method,
        // unlike pages that call an init method here.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPhonePage_ .this.onNextClick();
                }

            }
            );
        }
    }

    public static class VerifyPhonePageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<VerifyPhonePage_.VerifyPhonePageBuilder>
    {

        /**
         * Only the constructor that received a fragment fills its field; with the Context
         * constructor both stay null and startForResult takes the context branch.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public VerifyPhonePageBuilder(Context context) {
            super(context, VerifyPhonePage_ .class);
        }

        public VerifyPhonePageBuilder(Fragment fragment) {
            // The fragment's host activity serves as the builder context.
            super(fragment.getActivity(), VerifyPhonePage_ .class);
            this.fragment = fragment;
        }

        public VerifyPhonePageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VerifyPhonePage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * The order is supportFragment, then fragment, then context. Only an Activity context receives
         * requestCode; any other context is started without one, so no result arrives.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment starts the intent, so the result goes to that fragment.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment == null) {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the request code and lastOptions together.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                    // Returning early keeps the null fragment from reaching the call below.
                    return new org.androidannotations.api.builder.PostActivityStarter(context);
                }
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            // Each branch ends with a starter wrapping the builder context, so callers can chain
            // follow-up calls.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
