package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * The static intentFor methods are the entry points for starting this page.
 */
public final class SpecialChannelPage_ extends SpecialChannelPage
    implements org.a.b.e.a_2
{

    private final org.a.b.e.c_2 injector_ = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle bundle)
    {
        // The value returned before super.onCreate is passed back to the same static call
        // afterwards, so this pair must stay wrapped around super.onCreate.
        org.a.b.e.c_2 injector1 = org.a.b.e.c_2.a(injector_);
        restoreState(bundle);
        super.onCreate(bundle);
        org.a.b.e.c_2.a(injector1);
    }

    private void restoreState(Bundle bundle)
    {
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every setContentView overload calls injector_.a(this) after the super call, so it runs
        // only once the content view exists.
        injector_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector_.a(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector_.a(this);
    }

    public static IntentBuilder intentFor(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFor(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentForSupportFragment(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static class IntentBuilder extends org.a.b.a.a_2<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Starters are tried in order: support fragment, then platform fragment, then Activity. In
         * the last branch no request code is passed, so no result comes back.
         */
        @Override
        public org.a.b.a.f a(int i)
        {
            if(supportFragment!= null){
                supportFragment.a(c, i);
            }else if(fragment!= null){
                fragment.startActivityForResult(c, i, a);
            }else if(b instanceof Activity) {
                android.support.v4.app.d_2.a((Activity)b, c, i, a);
            }else{
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
        }

        public IntentBuilder(Fragment fragment1)
        {
            // getActivity() returns null for a fragment that is not attached, so the builder then
            // has no context.
            super(fragment1.getActivity(), com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.r(), com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
            supportFragment = fragment;
        }
    }
}
