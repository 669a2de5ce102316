/*
 * Attaches AskAllAnswerDetailPage to the page_ask_all_answer_detail layout and then runs its
 * setup. onCreate registers this page on its own notifier, lets the superclass be created, and
 * restores the previous notifier. It then sets the layout itself. That setContentView call
 * notifies the notifier, which calls onViewChanged to fill the view fields and then
 * initDetailOnce. A nested builder makes intents that open the page from a Context or a fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class AskAllAnswerDetailPage_
    extends AskAllAnswerDetailPage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * This instance, not the global one, holds the registered listener, which is why notification
     * still reaches onViewChanged after the restore.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Has to come after the swap, because the static register call attaches to whichever
        // notifier is current at that moment.
        registerInjectorListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set here, after super.onCreate has returned, so these views are bound
        // after the superclass's own creation. It works even after the restore because
        // setContentView notifies annotationHelper directly.
        setContentView(R.layout.page_ask_all_answer_detail);
    }

    private void registerInjectorListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after inflation means onViewChanged finds the views just set.
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Builders for this page target AskAllAnswerDetailPage_, so this class's onCreate and view
     * binding run when the page opens.
     */
    public static AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder newBuilder(Context context) {
        return new AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder(context);
    }

    public static AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder newBuilder(Fragment fragment) {
        return new AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder(fragment);
    }

    public static AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder newSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder(fragment);
    }

    /**
     * All seven fields are filled before initDetailOnce runs, so it can use them. A field stays
     * null if the layout lacks its id.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        bottomLayout = ((LinearLayout) finder.findViewById(R.id.bottom_ll));
        contentText = ((TextView) finder.findViewById(R.id.tv_content));
        labelFlowLayout = ((TagFlowLayout) finder.findViewById(R.id.fl_label));
        replyText = ((TextView) finder.findViewById(R.id.tv_reply));
        lookAnswerText = ((TextView) finder.findViewById(R.id.tv_look_answer));
        answerPager = ((ViewPager) finder.findViewById(R.id.vp_content));
        headScrollView = ((HeadScrollView) finder.findViewById(R.id.hs_view));
        // Called on every notification, so each further setContentView call runs it again. Whether
        // it then repeats any work depends on its own body.
        initDetailOnce();
    }

    public static class AskAllAnswerDetailPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder>
    {

        /**
         * Set by the constructor used. Both stay null for a Context caller.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AskAllAnswerDetailPageBuilder(Context context) {
            super(context, AskAllAnswerDetailPage_ .class);
        }

        public AskAllAnswerDetailPageBuilder(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context for the
            // intent.
            super(fragment.getActivity(), AskAllAnswerDetailPage_ .class);
            this.fragment = fragment;
        }

        public AskAllAnswerDetailPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AskAllAnswerDetailPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority over a platform fragment, and either takes
            // priority over the context. The result is delivered to the chosen starter.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Reached only when the context is not an Activity. The request code is
                        // dropped, because a plain Context cannot receive a result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
