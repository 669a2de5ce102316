/*
 * Extends TopicCollectDetailPage, binding its views and click handlers through the
 * AndroidAnnotations notifier, and offers static intent builders for launching it. During onCreate
 * this activity's notifier is made current and the activity registers itself on it. Each
 * setContentView overload then notifies it, and onViewChanged looks up the web view, title,
 * toolbar, shade and buttons into inherited fields. Every clickable view it finds is routed to
 * onViewClick. The nested builder starts this activity from a context, an activity or a fragment,
 * for a result where the caller can receive one.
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

public final class TopicCollectionDetailPage_ extends TopicCollectDetailPage
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * The notifier called by every setContentView overload. It is current only during onCreate,
     * which is when this activity registers on it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void registerInjector(Bundle savedInstanceState) {
        // The savedInstanceState argument is not read. The call only registers this activity to
        // receive onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        // This runs inside the replaceNotifier pair and before super.onCreate, so the superclass's onCreate
        // already sees the effect.
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload calls this after the content is set, so onViewChanged(hasViews) can
        // look up the new layout's views.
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

    public static TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder intentBuilder(Context context) {
        return new TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder(context);
    }

    public static TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder intentBuilder(Fragment fragment) {
        return new TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder(fragment);
    }

    public static TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder(fragment);
    }

    /**
     * Runs after each setContentView, so views are looked up again in the new layout. An id
     * missing from that layout leaves its field null and its listener unset.
     */
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.webView = (WebBrowser) hasViews.findViewById(R.id.webView);
        this.collectTitleView = (TextView) hasViews.findViewById(R.id.title_tv);
        this.toolbarLayout = (RelativeLayout) hasViews.findViewById(R.id.toolbar_rl);
        this.backButton = (ImageView) hasViews.findViewById(R.id.back_iv);
        this.shareButton = (ImageView) hasViews.findViewById(R.id.share_iv);
        this.followButton = (ImageView) hasViews.findViewById(R.id.follow_iv);
        // sub_iv is cast to TextView, so the view with that id must be a TextView or the cast
        // throws.
        this.subButton = (TextView) hasViews.findViewById(R.id.sub_iv);
        this.shadeView = hasViews.findViewById(R.id.shade);
        // publishButton is held only long enough to attach its listener; no field keeps it.
        View publishButton = hasViews.findViewById(R.id.post_publish_whole_normal_iv);
        // Back, share, follow, publish and sub all call onViewClick with the clicked view.
        // webView, the title, toolbarLayout and shadeView get no listener.
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicCollectionDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (this.shareButton != null) {
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicCollectionDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (this.followButton != null) {
            this.followButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicCollectionDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (publishButton != null) {
            publishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicCollectionDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (this.subButton != null) {
            this.subButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicCollectionDetailPage_.this.onViewClick(view);
                }
            });
        }
    }

    public static class TopicCollectionDetailPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicCollectionDetailPage_.TopicCollectionDetailPageIntentBuilder> {
        /**
         * At most one of these is set, by whichever constructor was used; startForResult checks
         * them in order.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TopicCollectionDetailPageIntentBuilder(Context context) {
            super(context, TopicCollectionDetailPage_.class);
        }

        public TopicCollectionDetailPageIntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the builder's context, and the fragment is kept so
            // that it gets the result.
            super(fragment.getActivity(), TopicCollectionDetailPage_.class);
            this.fragment = fragment;
        }

        public TopicCollectionDetailPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TopicCollectionDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, framework fragment, then Activity context. A
            // non-Activity Context falls back to startActivity, where requestCode is dropped and
            // no result returns.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Wraps the same context the builder was created with.
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
