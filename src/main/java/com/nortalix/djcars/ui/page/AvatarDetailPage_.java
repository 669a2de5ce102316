/*
 * Wraps AvatarDetailActivity so that whenever its content view is set, the avatar image and back
 * button fields are filled from the layout and four views route taps to onViewClick. onCreate
 * makes this page's own notifier current while the superclass runs, registering the page as its
 * listener. Each setContentView overload then notifies it, which calls onViewChanged. The nested
 * IntentBuilder, reached through the static create methods, starts the page from an Activity, a
 * platform Fragment or a support Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nortalix.djcars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarDetailPage_
        extends AvatarDetailActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Holds this page as a view-change listener; the setContentView overloads notify it directly.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps injector in as the current notifier so the registration in initInjection lands on
        // it, and puts the previous one back after super.onCreate so an outer notifier is left as
        // it was.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        // Nothing here sets a layout, so the fields stay unset until the superclass or a later
        // call uses one of the setContentView overloads.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Runs onViewChanged after the view tree exists, so lookups by id find the new layout; the
        // other two overloads do the same.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParam) {
        super.setContentView(view, layoutParam);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static AvatarDetailPage_.IntentBuilder createBuilder(Context context) {
        return new AvatarDetailPage_.IntentBuilder(context);
    }

    public static AvatarDetailPage_.IntentBuilder createBuilder(Fragment fragment) {
        return new AvatarDetailPage_.IntentBuilder(fragment);
    }

    public static AvatarDetailPage_.IntentBuilder createSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new AvatarDetailPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Rebinds the inherited fields on every content change; the other views are only wired,
        // not kept.
        avatarView = ((ImageView) viewFinder.findViewById(R.id.avatar_iv));
        backButton = ((ImageButton) viewFinder.findViewById(R.id.back_ib));
        View changeAvatarView_ = viewFinder.findViewById(R.id.change_avatar_tv);
        View cancelView_ = viewFinder.findViewById(R.id.cancel_tv);
        View rootView = viewFinder.findViewById(R.id.root_rl);
        // Each listener is attached only when its id is in the current layout; all four pass the
        // clicked view itself to onViewClick.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (changeAvatarView_ != null) {
            changeAvatarView_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (cancelView_ != null) {
            cancelView_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDetailPage_.this.onViewClick(view);
                }
            });
        }

    }

    /**
     * Builds the Intent for this page and starts it from whichever caller it was created with.
     */
    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<AvatarDetailPage_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AvatarDetailPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // A platform Fragment supplies its Activity as the context but is kept so that results
            // come back to the fragment.
            super(fragment.getActivity(), AvatarDetailPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AvatarDetailPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment first, then platform fragment, then an Activity
            // context; the support fragment call goes without lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent,requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is tied to the context, not to a fragment.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
