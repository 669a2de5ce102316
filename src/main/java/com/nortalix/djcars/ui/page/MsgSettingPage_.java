/*
 * Subclass of MsgSettingPage that binds its seven check box fields from the layout and offers
 * intent builders that start the page. onCreate makes annotationHelper the current notifier,
 * registers this page as its listener, runs super.onCreate and then puts the previous notifier
 * back, so a setContentView made during super.onCreate reaches this page. Each setContentView
 * override then calls onViewChanged, which looks up the check boxes and hooks the secret box to
 * saveNotifyMsg. IntentBuilder remembers the context or fragment it was made from and uses it to
 * pick how startForResult launches the page.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nortalix.djcars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgSettingPage_ extends MsgSettingPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this page; it only reaches onViewChanged once registerHelper has
     * registered this page on it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is kept so it can be restored once super.onCreate returns.
        OnViewChangedNotifier populator = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(populator);
    }

    private void registerHelper(Bundle savedInstanceState)
    {
        // Registers on whichever notifier is current, which at this point is annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Each setContentView overload must notify the helper afterwards, or the fields assigned
        // in onViewChanged(HasViews) stay unbound.
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Builder for any Context; startForResult takes the Activity path only when that context is an
     * Activity.
     */
    public static IntentBuilder create(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Framework Fragment variant; startForResult sends the launch through this fragment so the
     * result comes back to it.
     */
    public static IntentBuilder create(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Variant for a support-library Fragment; startForResult launches through that fragment.
     */
    public static IntentBuilder create2(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // Any id missing from the layout leaves its field null.
        this.praiseCheckBox = (CheckBox)finder.findViewById(R.id.praise_cb);
        this.atCheckBox = (CheckBox)finder.findViewById(R.id.at_cb);
        this.replyCheckBox = (CheckBox)finder.findViewById(R.id.replay_cb);
        this.secretCheckBox = (CheckBox)finder.findViewById(R.id.secre_cb);
        this.fansCheckBox = (CheckBox)finder.findViewById(R.id.fans_cb);
        this.sysCheckBox = (CheckBox)finder.findViewById(R.id.sys_cb);
        this.remindCheckBox = (CheckBox)finder.findViewById(R.id.remind_cb);
        // Only the secret box gets a change listener here, so it is the only box whose changes
        // this class saves through saveNotifyMsg.
        if (secretCheckBox != null)
        {
            secretCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    saveNotifyMsg(compoundbutton, flag);
                }
            });
        }
    }


    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        /**
         * At most one of these is set, depending on the constructor used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MsgSettingPage_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), MsgSettingPage_.class);
            // Stored so that startForResult(int) routes the result back to this fragment.
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {

            super(fragment.getActivity(), MsgSettingPage_.class);
            this.supportFragment = fragment;

        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {

            // The launch target is chosen in this order: support fragment, framework fragment, an
            // Activity context, else a plain start where requestCode is not used.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }
}
