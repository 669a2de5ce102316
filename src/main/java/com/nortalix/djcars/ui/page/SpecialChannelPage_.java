/*
 * Extends SpecialChannelPage to send AndroidAnnotations view-change notifications each time a
 * content view is set, and to build intents that open this page. intentFor and
 * intentForSupportFragment return an IntentBuilder tied to a Context, a framework Fragment or a
 * support Fragment. That choice decides which component starts the activity and receives its
 * result.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class SpecialChannelPage_ extends SpecialChannelPage
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Notifier owned by this activity. It is made the current notifier during onCreate, so views
     * registered then report to it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previous notifier, which is put back after super.onCreate so
        // the swap lasts only for this creation.
        org.androidannotations.api.view.OnViewChangedNotifier injector1 = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector_);
        restoreState(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector1);
    }

    /**
     * Empty: no fields are restored from the saved bundle.
     */
    private void restoreState(Bundle bundle)
    {
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every setContentView overload calls injector_.notifyViewChanged(this) after the super call, so it runs
        // only once the content view exists.
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector_.notifyViewChanged(this);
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

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int i)
        {
            // Starters are tried in order: support fragment, framework fragment, then an Activity
            // context. A context that is not an Activity can only call startActivity, so the
            // request code has no effect on that path.
            if(supportFragment!= null){
                supportFragment.startActivityForResult(intent, i);
            }else if(fragment!= null){
                fragment.startActivityForResult(intent, i, lastOptions);
            }else if(context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            }else{
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
        }

        public IntentBuilder(Fragment fragment1)
        {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached for getActivity to return one.
            super(fragment1.getActivity(), com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.nortalix.djcars.ui.page.SpecialChannelPage_.class);
            supportFragment = fragment;
        }
    }
}
