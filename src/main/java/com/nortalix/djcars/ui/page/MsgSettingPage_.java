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

import org.a.b.e.a_2;
import org.a.b.e.b_2;
import org.a.b.e.c_2;

/**
 * Extends MsgSettingPage. It binds the checkbox fields once content is set and offers an
 * IntentBuilder for launching the page.
 */
public final class MsgSettingPage_ extends MsgSettingPage
    implements a_2, b_2
{

    private final c_2 annotationHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back after super.onCreate. The registration below is
        // therefore in effect exactly for the span of the parent's onCreate.
        c_2 populator = c_2.a(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(populator);
    }

    private void registerHelper(Bundle savedInstanceState)
    {
        c_2.a((b_2) this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Each setContentView overload must notify the helper afterwards, or the fields assigned
        // in a(a_2) stay unbound.
        super.setContentView(layoutResID);
        annotationHelper.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
        annotationHelper.a((a_2) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.a((a_2) this);
    }

    public static IntentBuilder create(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder create(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder create2(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    @Override
    public void a(a_2 finder)
    {
        this.praiseCheckBox = (CheckBox)finder.findViewById(R.id.praise_cb);
        this.atCheckBox = (CheckBox)finder.findViewById(R.id.at_cb);
        this.replyCheckBox = (CheckBox)finder.findViewById(R.id.replay_cb);
        this.secretCheckBox = (CheckBox)finder.findViewById(R.id.secre_cb);
        this.fansCheckBox = (CheckBox)finder.findViewById(R.id.fans_cb);
        this.systemCheckBox = (CheckBox)finder.findViewById(R.id.sys_cb);
        this.remindCheckBox = (CheckBox)finder.findViewById(R.id.remind_cb);
        // Only the secret box gets a listener here. It is skipped when the lookup returned null.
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


    public static class IntentBuilder extends org.a.b.a.a_2<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MsgSettingPage_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), MsgSettingPage_.class);
            // Stored so that a(int) routes the result back to this fragment.
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {

            super(fragment.r(), MsgSettingPage_.class);
            this.supportFragment = fragment;

        }

        @Override
        public org.a.b.a.f a(int requestCode) {

            // The launch target is chosen in this order: support fragment, framework fragment, an
            // Activity b, else a plain start where requestCode is not used.
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                android.support.v4.app.d_2.a((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }

    }
}
