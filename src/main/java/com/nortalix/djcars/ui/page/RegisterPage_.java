/*
 * Builds the registration page on top of RegisterActivity by binding its views through the
 * AndroidAnnotations notifier. onCreate makes this page's notifier current, registers the page as
 * its listener, runs the parent onCreate, puts the old notifier back and only then sets
 * page_register. Each setContentView overload then notifies, so onViewChanged fills the seven view
 * fields, attaches three click listeners and calls initViews. IntentBuilder_ starts the page from
 * a context or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of RegisterActivity, written by hand: sets page_register, binds its
 * seven views and clicks, runs initViews after the views, and inflates menu_next (the page
 * handles the item itself).
 */
public final class RegisterPage_ extends RegisterActivity implements HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier, so the listener registered during this onCreate hears
     * only about this page's layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one and returns the old one, so the
        // registration in init_ lands on this page.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The old notifier is put back once registration is done; later notifications go through
        // the field, not the current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the parent onCreate, is what fires onViewChanged, so
        // initViews runs with every field already bound.
        setContentView(R.layout.page_register);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so the lookups in onViewChanged find views;
        // calling any overload again rebinds the fields and reruns initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.clauseTv = ((TextView) hasViews.findViewById(R.id.register_clause_tv));
        this.phoneEt = ((EditText) hasViews.findViewById(R.id.phone_et));
        this.getCodeTv = ((TextView) hasViews.findViewById(R.id.get_code_tv));
        this.clearPhoneIv = ((ImageView) hasViews.findViewById(R.id.clear_phone_iv));
        this.verificationCodeEt = ((EditText) hasViews.findViewById(R.id.verification_code_et));
        this.pwdEt = ((EditText) hasViews.findViewById(R.id.pwd_et));
        this.eyeIv = ((ImageView) hasViews.findViewById(R.id.eye_iv));
        // All three clicks go to onViewClicked, which has to tell them apart by view id; a view
        // missing from the layout simply gets no listener.
        View view_0 = hasViews.findViewById(R.id.clear_phone_iv);
        if (view_0 != null) {
            view_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPage_.this.onViewClicked(view);
                }
            });
        }
        View view_1 = hasViews.findViewById(R.id.eye_iv);
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPage_.this.onViewClicked(view);
                }
            });
        }
        View view_2 = hasViews.findViewById(R.id.get_code_tv);
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterPage_.this.onViewClicked(view);
                }
            });
        }
        // Called last so initViews can use every field bound above.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added before the parent call, whose return value still decides whether the
        // menu is shown.
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterPage_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), RegisterPage_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to the fragment, and an Activity context gets
            // it in the activity. Any other context cannot take a result, so it just starts the
            // page and the request code is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain a transition on the starting context.
            return new PostActivityStarter(context);
        }
    }
}
