/*
 * Inflates page_che_wen_comment_detail in onCreate, binds the WebBrowser field, and routes taps on
 * reply_host_tv to onViewClick before calling afterViews. onCreate makes the page's own notifier
 * current only around registration and super.onCreate. The later setContentView then fires this
 * notifier and reaches onViewChanged. The nested builder starts the page from a support fragment,
 * a platform fragment or a context, preferring them in that order.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public final class CheWenCommentDetailPage_ extends CheWenCommentHost implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    
    /**
     * Fired by each setContentView overload; it holds this page as its listener once onCreate has
     * run.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this page's notifier current while registering for view callbacks
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        registerForInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Runs after the notifier swap is undone, yet still reaches onViewChanged, because
        // setContentView fires the injector field directly.
        setContentView(R.layout.page_che_wen_comment_detail);
    }
    
    private void registerForInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // A second setContentView binds browser again and repeats afterViews.
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    public static CheWenCommentDetailBuilder builder(Context context) {
        return new CheWenCommentDetailBuilder(context);
    }
    
    public static CheWenCommentDetailBuilder builderForFragment(android.app.Fragment fragment) {
        return new CheWenCommentDetailBuilder(fragment);
    }
    
    public static CheWenCommentDetailBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new CheWenCommentDetailBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        browser = (WebBrowser) finder.findViewById(R.id.browser);
        // Kept as a local because only its click handler is needed, not a field.
        View replyHostTextView = finder.findViewById(R.id.reply_host_tv);
        View.OnClickListener replyHostTextViewOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                CheWenCommentDetailPage_.this.onViewClick(view);
            }
        };
        // A layout lacking reply_host_tv leaves the view unwired rather than failing.
        if (replyHostTextView != null) {
            replyHostTextView.setOnClickListener(replyHostTextViewOnClick);
        }
        // Called after browser is assigned, so afterViews can use it. browser is null if the
        // layout has no browser id.
        afterViews();
    }
    
    /**
     * Intent builder for CheWenCommentDetailPage_ whose start target depends on the constructor
     * used.
     */
    public static class CheWenCommentDetailBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CheWenCommentDetailBuilder> {
        
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CheWenCommentDetailBuilder(Context context) {
            super(context, CheWenCommentDetailPage_.class);
        }

        public CheWenCommentDetailBuilder(android.app.Fragment fragment) {
            // The context comes from the fragment's host activity, so call this only while the
            // fragment is attached.
            super(fragment.getActivity(), CheWenCommentDetailPage_.class);
            this.fragment = fragment;
        }

        public CheWenCommentDetailBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CheWenCommentDetailPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Checked first, so a support-fragment builder starts through that fragment and
            // receives the result there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Activity contexts get a real for-result start; other contexts fall through
                    // to startActivity without a request code.
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context regardless of which fragment or context started the
            // page.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
