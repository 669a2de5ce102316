/*
 * Extends BaseTopicPage, binding its views and click handlers through the AndroidAnnotations
 * notifier, and offers static intent builders for launching it. onCreate makes this activity's
 * notifier current and registers the activity on it before the superclass's onCreate runs. After
 * that, each setContentView overload notifies it, and onViewChanged fills the inherited view
 * fields from the new layout. The nested builder launches TopicDetailPage_ from a context, an
 * activity or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public final class TopicDetailPage_ extends BaseTopicPage
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Every setContentView overload notifies this notifier; listeners are registered on it only
     * while onCreate runs.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void registerInjector(Bundle savedInstanceState) {
        // savedInstanceState goes unused. The call only registers this activity so that
        // onViewChanged runs after each content change.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits between the two replaceNotifier calls, and the value returned here is handed
        // back after it. Keep that order.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static TopicDetailPage_.TopicDetailPageIntentBuilder intentBuilder(Context context) {
        return new TopicDetailPage_.TopicDetailPageIntentBuilder(context);
    }

    public static TopicDetailPage_.TopicDetailPageIntentBuilder intentBuilder(Fragment fragment) {
        return new TopicDetailPage_.TopicDetailPageIntentBuilder(fragment);
    }

    public static TopicDetailPage_.TopicDetailPageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new TopicDetailPage_.TopicDetailPageIntentBuilder(fragment);
    }

    /**
     * Looks the views up afresh after each setContentView. An id absent from the layout leaves the
     * field null, and its null check then skips the listener.
     */
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.webView = (WebBrowser) hasViews.findViewById(R.id.webView);
        this.titleView = (TextView) hasViews.findViewById(R.id.title_tv);
        this.toolbarLayout = (RelativeLayout) hasViews.findViewById(R.id.toolbar_rl);
        this.backIcon = (ImageView) hasViews.findViewById(R.id.back_iv);
        this.shareIcon = (ImageView) hasViews.findViewById(R.id.share_iv);
        this.followIcon = (ImageView) hasViews.findViewById(R.id.follow_iv);
        this.shadeView = hasViews.findViewById(R.id.shade);
        // Held in a local only; the publish view is needed just to attach its listener.
        View publishButton = hasViews.findViewById(R.id.post_publish_whole_normal_iv);
        if (this.backIcon != null) {
            // Back, share, follow and publish all go to one handleClick, which gets the clicked
            // view.
            this.backIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.handleClick(view);
                }
            });
        }
        if (this.shareIcon != null) {
            this.shareIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.handleClick(view);
                }
            });
        }
        if (this.followIcon != null) {
            this.followIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.handleClick(view);
                }
            });
        }
        // This check has no braces, so the setOnClickListener call below is its whole body.
        if (publishButton != null)
            publishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.handleClick(view);
                }
            });
    }

    /**
     * Fixes TopicDetailPage_ as the target; the Fragment fields record which kind of caller, if
     * any, should receive the result.
     */
    public static class TopicDetailPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicDetailPage_.TopicDetailPageIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TopicDetailPageIntentBuilder(Context context) {
            super(context, TopicDetailPage_.class);
        }

        public TopicDetailPageIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment so the result is
            // delivered to it.
            super(fragment.getActivity(), TopicDetailPage_.class);
            this.fragment = fragment;
        }

        public TopicDetailPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TopicDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then an Activity context. A plain
            // Context falls back to startActivity, so requestCode has no effect and no result
            // comes back.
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
