/*
 * Binds AddQuestionPage's view fields and click handlers through the AndroidAnnotations view
 * notifier. onCreate makes this page's notifier the current one while init_ registers the page and
 * super.onCreate runs, then restores the previous notifier. Each setContentView variant then
 * notifies, and onViewChanged looks up the nine views and wires the cash-rule and eye clicks to
 * their handler methods. The nested Builder creates an intent for this page from a Context, a
 * platform Fragment or a support Fragment, and starts it through whichever it holds.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddQuestionPage_ extends AddQuestionPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Each page instance has its own notifier, so notifications reach only the listeners
     * registered on this page.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces. The previous one is put back after
        // super.onCreate, so registrations made elsewhere later do not land on this page.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run after the swap, so that this page registers on its own notifier and not on the
        // previous one.
        init_(savedInstanceState);
        // No layout is set here. Views are bound only when a setContentView call reaches the
        // overrides below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change looks up every view again, so the fields follow the
        // current content.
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

    public static AddQuestionPage_ .Builder builder(Context context) {
        return new AddQuestionPage_ .Builder(context);
    }

    public static AddQuestionPage_ .Builder builderFromFragment(Fragment fragment) {
        return new AddQuestionPage_ .Builder(fragment);
    }

    public static AddQuestionPage_ .Builder builderFromSupportFragment(android.support.v4.app.Fragment fragment) {
        return new AddQuestionPage_ .Builder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout. Only the two clickable
        // views are null-checked before listeners are attached.
        eyeCheckBox = ((CheckBox) hasViews.findViewById(R.id.eye_cb));
        flowLayout = ((TagFlowLayout) hasViews.findViewById(R.id.flowlayout));
        cashFlowLayout = ((TagFlowLayout) hasViews.findViewById(R.id.cash_flow));
        limitEditText = ((LimitCountEditText) hasViews.findViewById(R.id.limit_ed));
        othersLayout = ((LinearLayout) hasViews.findViewById(R.id.others_ll));
        cashEditText = ((EditText) hasViews.findViewById(R.id.cash_et));
        cashText = ((TextView) hasViews.findViewById(R.id.cash_tv));
        cashRuleText = ((TextView) hasViews.findViewById(R.id.cash_rule_tv));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView));
        if (cashRuleText!= null) {
            cashRuleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cashRuleClicked();
                }

            });
        }
        if (eyeCheckBox!= null) {
            eyeCheckBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    eyeClicked();
                }

            });
        }
    }

    /**
     * Holds at most one fragment, chosen by the constructor, and startForResult prefers it over
     * the context.
     */
    public static class Builder
        extends ActivityIntentBuilder< AddQuestionPage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, AddQuestionPage_ .class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), AddQuestionPage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), AddQuestionPage_ .class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context. Any
            // other context starts the page with no result delivered.
            if (supportFragment!= null) {
                // This call does not pass lastOptions, unlike the other branches.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The PostActivityStarter is built from the context, even when a fragment started the
            // page.
            return new PostActivityStarter(context);
        }

    }

}
