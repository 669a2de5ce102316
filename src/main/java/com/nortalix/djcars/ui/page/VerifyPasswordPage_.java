/*
 * Activity page that installs the page_verify_password layout in onCreate, binds its phone,
 * password, eye icon and next button fields, sets click handling and then runs the superclass's
 * initViews. onCreate makes the instance's notifier current, registers this page on it, runs the
 * superclass onCreate and restores the previous notifier before setting the layout. Setting the
 * layout triggers notifyViewChanged, which calls onViewChanged. That method looks up the four
 * views, attaches listeners and calls initViews. A nested builder starts the page from a Context,
 * a platform fragment or a support fragment.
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

public final class VerifyPasswordPage_
    extends com.nortalix.djcars.ui.page.VerifyPasswordPage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Owned by this instance and used directly by every setContentView overload, so it still
     * notifies this page after the static current notifier has been restored.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Made current before registration so that registerInjector adds this page to viewInjector
        // rather than to another notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView runs, which is safe because setContentView notifies
        // viewInjector directly and not the current notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Called after super.onCreate, so the view fields are still null and initViews has not run
        // while the superclass onCreate executes; this call is what first fills them.
        setContentView(R.layout.page_verify_password);
    }

    private void registerInjector(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(((org.androidannotations.api.view.OnViewChangedListener) this));
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached; a later call to any overload looks the views up
        // again, sets new listeners and runs initViews once more.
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
     * Entry point for starting the page from any Context; the returned builder carries the intent.
     */
    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderFor(Context context) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(context);
    }

    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderForFragment(Fragment fragment) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(fragment);
    }

    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(fragment);
    }

    /**
     * Fields are assigned before any listener or initViews runs, so initViews can rely on
     * them. A view missing from the layout stays null and gets no listener.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        phoneEdit = ((EditText) finder.findViewById(R.id.phone_et));
        passwordEdit = ((EditText) finder.findViewById(R.id.pwd_et));
        eyeIcon = ((ImageView) finder.findViewById(R.id.eye_iv));
        nextButton = ((TextView) finder.findViewById(R.id.next_tv));
        if (eyeIcon!= null) {
            // The eye icon and the next button share handleClick, which has to tell them apart by
            // the view it receives.
            eyeIcon.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPasswordPage_ .this.handleClick(view);
                }

            }
            );
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPasswordPage_ .this.handleClick(view);
                }

            }
            );
        }
        // Runs on every notification, not only the first, so replacing the content calls initViews
        // again.
        initViews();
    }

    public static class VerifyPasswordPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<VerifyPasswordPage_.VerifyPasswordPageBuilder>
    {

        /**
         * Only the constructor that received a fragment sets its field; both stay null for the
         * Context constructor, which sends startForResult down the context branch.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public VerifyPasswordPageBuilder(Context context) {
            super(context, VerifyPasswordPage_ .class);
        }

        public VerifyPasswordPageBuilder(Fragment fragment) {
            // The builder context comes from the fragment's host activity.
            super(fragment.getActivity(), VerifyPasswordPage_ .class);
            this.fragment = fragment;
        }

        public VerifyPasswordPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VerifyPasswordPage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * The support fragment is checked first. Without any fragment, requestCode reaches only an
         * Activity context; the plain startActivity path drops it, so no result is returned.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // Started through the support fragment, so the result is delivered to that
                // fragment rather than to its activity.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment == null) {
                    if (context instanceof Activity) {
                        // ActivityCompat passes lastOptions together with the request code.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                    // An early return, so the context branch never reaches
                    // fragment.startActivityForResult with a null fragment.
                    return new org.androidannotations.api.builder.PostActivityStarter(context);
                }
                // Starting through the platform fragment routes the result to that fragment and
                // passes lastOptions too.
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
