/*
 * Binds the About screen's views and click handling onto AboutPage, and builds intents that open
 * it. While onCreate runs, viewHelper is the current notifier and this page is registered on it.
 * Each setContentView overload then asks viewHelper to call onViewChanged, which looks up views in
 * the layout just set. The earlier notifier is put back once onCreate ends. The nested builder
 * wraps a Context or a fragment, starts the page, and sends any result back to whichever caller it
 * was built from.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class AboutPage_ extends AboutPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-instance notifier that each setContentView overload signals. This page is registered on
     * it once initInjection has run.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Registration must come before super.onCreate. If AboutPage sets its layout there,
        // notifyViewChanged would otherwise find no listener and nameTv would stay unset.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations by other objects
        // do not land on this page's viewHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int contentViewId) {
        super.setContentView(contentViewId);
        // Notifies only after super, so the new layout is attached when onViewChanged searches it.
        // A view whose id is absent comes back null.
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Entry point for callers holding a Context. Use the fragment variants when the result should
     * go back to a fragment.
     */
    public static AboutPage_.AboutPageBuilder createIntentBuilder(Context context) {
        return new AboutPage_.AboutPageBuilder(context);
    }

    public static AboutPage_.AboutPageBuilder createFragmentIntentBuilder(Fragment fragment) {
        return new AboutPage_.AboutPageBuilder(fragment);
    }

    public static AboutPage_.AboutPageBuilder createSupportFragmentIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AboutPage_.AboutPageBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Only nameTv is kept in a field. The four clickable views live in locals just long enough
        // to get listeners.
        this.nameTv = (TextView) finder.findViewById(R.id.name_tv);
        View view = finder.findViewById(R.id.share_to_friends_tv);
        View view1 = finder.findViewById(R.id.announce_tv);
        View view2 = finder.findViewById(R.id.policy_tv);
        View view3 = finder.findViewById(R.id.update_tv);
        // Each lookup is null-checked, so a layout without one of these ids leaves that view
        // without a listener instead of failing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four views share handleClick and pass the tapped view, so handleClick
                    // has to tell them apart, for example by view id.
                    AboutPage_.this.handleClick(view);
                }
            });
        }

        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutPage_.this.handleClick(view);
                }
            });
        }

        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutPage_.this.handleClick(view);
                }
            });
        }

        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutPage_.this.handleClick(view);
                }
            });
        }

    }

    public static class AboutPageBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<AboutPage_.AboutPageBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AboutPageBuilder(Context context) {
            super(context, AboutPage_.class);
        }

        public AboutPageBuilder(Fragment fragment) {
            // The fragment's host activity becomes the builder's context. getActivity() returns
            // null for a fragment that is not attached, so the fragment needs to be attached when
            // this runs.
            super(fragment.getActivity(), AboutPage_.class);
            this.fragment = fragment;
        }

        public AboutPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AboutPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The order decides who gets the result: a support fragment first, then a framework
            // fragment, then an Activity context. The support-fragment call takes no options
            // bundle, so lastOptions is not applied on that path. The last branch ignores
            // requestCode, since a non-Activity context cannot receive a result.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
