/*
 * onCreate makes this page's notifier the current one while init_ registers the page and
 * super.onCreate runs. It then restores the previous notifier and sets page_splash as the content.
 * That setContentView reaches the override below, which notifies the page so onViewChanged fills
 * splashImage. The nested Builder starts this page from a Context, a platform Fragment or a
 * support Fragment, for a result where the holder allows.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates page_splash and binds splashImage.
 */
public final class SplashPage_ extends SplashPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. The page registered on it during init_, so notifying it works even
     * after the static notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, which is put back before the layout is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so code running inside
        // super.onCreate still sees splashImage as null.
        setContentView(R.layout.page_splash);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant triggers onViewChanged, so a second call binds splashImage
        // again.
        super.setContentView(layoutResID);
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

    public static SplashPage_ .Builder builder(Context context) {
        return new SplashPage_ .Builder(context);
    }

    public static SplashPage_ .Builder builderFromFragment(Fragment fragment) {
        return new SplashPage_ .Builder(fragment);
    }

    public static SplashPage_ .Builder builderFromSupportFragment(android.support.v4.app.Fragment fragment) {
        return new SplashPage_ .Builder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // splashImage is null if the layout lacks that id.
        splashImage = ((ImageView) hasViews.findViewById(R.id.splash_image));
    }

    /**
     * Holds at most one fragment, chosen by the constructor, and startForResult prefers it over
     * the context.
     */
    public static class Builder
        extends ActivityIntentBuilder< SplashPage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, SplashPage_ .class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), SplashPage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), SplashPage_ .class);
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
            return new PostActivityStarter(context);
        }

    }

}
