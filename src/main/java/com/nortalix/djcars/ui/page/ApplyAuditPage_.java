package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Final subclass of ApplyAuditPage. It adds the step that runs after each setContentView, plus
 * builders that start this page.
 */
public final class ApplyAuditPage_
    extends ApplyAuditPage
    implements org.a.b.e.a_2
{

    private final org.a.b.e.c_2 annotationHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.a.b.e.c_2 previousHelper = org.a.b.e.c_2.a(annotationHelper);
        prepareState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The restore must come after super.onCreate returns, so the swap covers the whole of the
        // superclass's creation.
        org.a.b.e.c_2.a(previousHelper);
    }

    private void prepareState(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads call annotationHelper after the superclass sets the
        // content, so the views already exist when it runs. A new overload needs the same call.
        annotationHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a(this);
    }

    public static ApplyAuditPage_.ApplyAuditPageBuilder newBuilder(Context context) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(context);
    }

    public static ApplyAuditPage_.ApplyAuditPageBuilder newBuilder(Fragment fragment) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(fragment);
    }

    public static ApplyAuditPage_.ApplyAuditPageBuilder newSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new ApplyAuditPage_.ApplyAuditPageBuilder(fragment);
    }

    public static class ApplyAuditPageBuilder
        extends org.a.b.a.a_2<ApplyAuditPage_.ApplyAuditPageBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ApplyAuditPageBuilder(Context context) {
            super(context, ApplyAuditPage_ .class);
        }

        public ApplyAuditPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), ApplyAuditPage_ .class);
            this.fragment = fragment;
        }

        public ApplyAuditPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), ApplyAuditPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context.
            // Only a plain non-Activity Context starts without requestCode, so no result comes
            // back on that path.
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
