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

/**
 * Final subclass of AskAllAnswerDetailPage. Unlike pages that leave the layout to the superclass,
 * it sets its own layout at the end of onCreate.
 */
public final class AskAllAnswerDetailPage_
    extends AskAllAnswerDetailPage
    implements org.a.b.e.a_2, org.a.b.e.b_2
{

    private final org.a.b.e.c_2 annotationHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.a.b.e.c_2 previousHelper = org.a.b.e.c_2.a(annotationHelper);
        registerInjectorListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous helper is restored before the layout is set. Only annotationHelper is told
        // about the content view, through the override below, not the helper being restored.
        org.a.b.e.c_2.a(previousHelper);
        // This goes through this class's setContentView override, so annotationHelper is notified
        // once the layout exists. Moving it before super.onCreate would set content before the
        // superclass has created the page.
        setContentView(R.layout.page_ask_all_answer_detail);
    }

    private void registerInjectorListener(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a((org.a.b.e.a_2) this);
    }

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
     * The fields for ids missing from page_ask_all_answer_detail are left null, so code using them
     * must allow for null.
     */
    @Override
    public void a(org.a.b.e.a_2 finder) {
        bottomLayout = ((LinearLayout) finder.findViewById(R.id.bottom_ll));
        contentText = ((TextView) finder.findViewById(R.id.tv_content));
        labelFlowLayout = ((TagFlowLayout) finder.findViewById(R.id.fl_label));
        replyText = ((TextView) finder.findViewById(R.id.tv_reply));
        lookAnswerText = ((TextView) finder.findViewById(R.id.tv_look_answer));
        answerPager = ((ViewPager) finder.findViewById(R.id.vp_content));
        headScrollView = ((HeadScrollView) finder.findViewById(R.id.hs_view));
        // This runs after every lookup, so all seven fields are assigned by the time it starts.
        // Moving it up would let it see unassigned fields.
        initDetailOnce();
    }

    public static class AskAllAnswerDetailPageBuilder
        extends org.a.b.a.a_2<AskAllAnswerDetailPage_.AskAllAnswerDetailPageBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AskAllAnswerDetailPageBuilder(Context context) {
            super(context, AskAllAnswerDetailPage_ .class);
        }

        public AskAllAnswerDetailPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), AskAllAnswerDetailPage_ .class);
            this.fragment = fragment;
        }

        public AskAllAnswerDetailPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), AskAllAnswerDetailPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            // The support fragment wins over the platform fragment, and either wins over the
            // context. Without an Activity context the page starts without requestCode.
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new org.a.b.a.f(b);
        }

    }

}
