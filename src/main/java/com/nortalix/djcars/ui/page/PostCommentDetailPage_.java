/*
 * An activity over CommentMenuPage that shows a comment detail page in a WebBrowser. onCreate runs
 * the parent's creation with this instance's notifier installed, restores the previous notifier,
 * and then sets the page_comment_detail layout itself. That setContentView still reaches
 * onViewChanged, because the override notifies through this instance's own field, where the
 * listener was registered. onViewChanged binds the browser, wires the reply view to onReplyClick
 * and then calls initViews. IntentBuilder starts the page from a Context, a framework Fragment or
 * a support Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCommentDetailPage_ extends CommentMenuPage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier has been restored, which works because the
        // notification goes through the field and not through the current static notifier.
        setContentView(R.layout.page_comment_detail);
    }

    private void init(Bundle savedInstanceState) {
        // Has to run while this instance's notifier is the current one, as it is during onCreate,
        // or onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is in place, so findViewById in onViewChanged
        // can see the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    public static PostCommentDetailPage_.IntentBuilder intentBuilder(Context context) {
        return new PostCommentDetailPage_.IntentBuilder(context);
    }

    public static PostCommentDetailPage_.IntentBuilder intentBuilder(Fragment fragment) {
        return new PostCommentDetailPage_.IntentBuilder(fragment);
    }

    public static PostCommentDetailPage_.IntentBuilder intentBuilder2(android.support.v4.app.Fragment supportFragment) {
        return new PostCommentDetailPage_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        browser = ((WebBrowser) hasViews.findViewById(R.id.browser));
        {
            // The reply view is not stored in a field; it is looked up only to attach the click
            // handler and is skipped when missing.
            View view = hasViews.findViewById(R.id.reply_host_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PostCommentDetailPage_.this.onReplyClick(view);
                    }

                }
                );
            }
        }
        // Called last so that initViews sees the browser field already bound.
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PostCommentDetailPage_.IntentBuilder>
    {

        /**
         * Only one of these is set, by the constructor used; startForResult checks them in the
         * order support, then framework.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PostCommentDetailPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PostCommentDetailPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PostCommentDetailPage_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * With a plain non-Activity Context the activity starts without a request code, so no
         * result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
