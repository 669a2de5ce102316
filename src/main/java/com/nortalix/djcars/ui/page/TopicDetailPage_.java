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

/**
 * Sets up injectionHelper around BaseTopicPage's lifecycle, binds its views and clicks, and gives
 * intent builders for this class.
 */
public final class TopicDetailPage_ extends BaseTopicPage
        implements org.a.b.e.a_2, org.a.b.e.b_2 {
    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    private void registerInjector(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits between the two c_2.a calls, and the value returned here is handed
        // back after it. Keep that order.
        org.a.b.e.c_2 previousHelper = org.a.b.e.c_2.a(this.injectionHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousHelper);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload makes this call once the content is set, so the views are
        // looked up in the new layout.
        this.injectionHelper.a((org.a.b.e.a_2) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.a((org.a.b.e.a_2) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.a((org.a.b.e.a_2) this);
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
     * A view missing from the layout leaves its field null and gets no listener. The null checks
     * allow layouts without some of these buttons.
     */
    public void a(org.a.b.e.a_2 hasViews) {
        this.webBrowser = (WebBrowser) hasViews.findViewById(R.id.webView);
        this.titleTextView = (TextView) hasViews.findViewById(R.id.title_tv);
        this.toolbarLayout = (RelativeLayout) hasViews.findViewById(R.id.toolbar_rl);
        this.backButton = (ImageView) hasViews.findViewById(R.id.back_iv);
        this.shareButton = (ImageView) hasViews.findViewById(R.id.share_iv);
        this.followButton = (ImageView) hasViews.findViewById(R.id.follow_iv);
        this.shadeView = hasViews.findViewById(R.id.shade);
        // Only this button's listener is kept; it is stored in no field.
        View publishButton = hasViews.findViewById(R.id.post_publish_whole_normal_iv);
        if (this.backButton != null) {
            // Back, share, follow and publish all go to one onViewClick, which gets the clicked
            // view.
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (this.shareButton != null) {
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (this.followButton != null) {
            this.followButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.onViewClick(view);
                }
            });
        }
        if (publishButton != null)
            publishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TopicDetailPage_.this.onViewClick(view);
                }
            });
    }

    public static class TopicDetailPageIntentBuilder extends org.a.b.a.a_2<TopicDetailPage_.TopicDetailPageIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public TopicDetailPageIntentBuilder(Context context) {
            super(context, TopicDetailPage_.class);
        }

        public TopicDetailPageIntentBuilder(Fragment fragment) {
            // getActivity() is read once, at construction, so the fragment must already be
            // attached.
            super(fragment.getActivity(), TopicDetailPage_.class);
            this.fragment = fragment;
        }

        public TopicDetailPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), TopicDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The start path is chosen in this order: support fragment, platform fragment, Activity
         * context, else a plain startActivity, which ignores requestCode.
         */
        public org.a.b.a.f a(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.a(this.c, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.c, requestCode, this.a);
            } else if (this.b instanceof Activity) {
                android.support.v4.app.d_2.a((Activity) this.b, this.c, requestCode, this.a);
            } else {
                this.b.startActivity(this.c, this.a);
            }

            return new org.a.b.a.f(this.b);
        }
    }
}
