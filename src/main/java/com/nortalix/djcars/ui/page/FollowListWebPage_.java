/*
 * Extends FollowListPage with notifier handling and a launcher, but binds no views of its own.
 * onCreate makes this page's OnViewChangedNotifier current while the parent's onCreate runs and
 * restores the previous one afterwards, so anything registered during that call is attached here.
 * Each setContentView overload then notifies that notifier, with this page as the view finder.
 * FollowListWebIntentBuilder starts the page from a Context, a platform Fragment or a support
 * Fragment, and prefers a fragment when one was given.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowListWebPage_
    extends FollowListPage
    implements HasViews
{

    /**
     * This notifier gets only listeners registered while it is current, that is, during the
     * parent's onCreate. This class registers none of its own.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back ends the window in which registrations go to this
        // page.
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    /**
     * Nothing is registered here, because this class does not implement OnViewChangedListener.
     */
    private void injectExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // If nothing was registered during creation, this notification reaches no listener, and
        // only the content change takes effect.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    public static FollowListWebPage_.FollowListWebIntentBuilder intentBuilder(Context context) {
        return new FollowListWebPage_.FollowListWebIntentBuilder(context);
    }

    public static FollowListWebPage_.FollowListWebIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new FollowListWebPage_.FollowListWebIntentBuilder(fragment);
    }

    public static FollowListWebPage_.FollowListWebIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new FollowListWebPage_.FollowListWebIntentBuilder(fragment);
    }

    public static class FollowListWebIntentBuilder
        extends ActivityIntentBuilder<FollowListWebPage_.FollowListWebIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FollowListWebIntentBuilder(Context context) {
            super(context, FollowListWebPage_.class);
        }

        public FollowListWebIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), FollowListWebPage_.class);
            // Keeping the fragment lets startForResult deliver the result to the fragment rather
            // than to its host Activity.
            this.fragment = fragment;
        }

        public FollowListWebIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FollowListWebPage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // This is the first choice: a support fragment receives the result in its own
                // onActivityResult.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // With no fragment, an Activity context receives the result itself.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // This uses plain startActivity. No Activity is there to receive a result,
                        // so requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
