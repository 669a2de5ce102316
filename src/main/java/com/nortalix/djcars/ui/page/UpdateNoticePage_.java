package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LimitCountEditText;

/**
 * Subclass of UpdateNoticePage that fills its view fields after every setContentView call and adds
 * static builders for starting the page.
 */
public final class UpdateNoticePage_
    extends com.nortalix.djcars.ui.page.UpdateNoticePage
    implements org.a.b.e.a_2, org.a.b.e.b_2
{

    private final org.a.b.e.c_2 viewInjector = new org.a.b.e.c_2();

    public void onCreate(Bundle savedInstanceState) {
        // viewInjector is swapped in only while super.onCreate runs, and the returned previous
        // value is put back afterwards, so the swap never outlives this call.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        org.a.b.e.c_2.a(((org.a.b.e.b_2) this));
    }

    /**
     * The call on viewInjector must follow the super call, because the views looked up from this
     * page exist only once the content view is set.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public static UpdateNoticePage_.UpdateNoticePageBuilder builderFor(Context context) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(context);
    }

    public static UpdateNoticePage_.UpdateNoticePageBuilder builderForFragment(Fragment fragment) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(fragment);
    }

    public static UpdateNoticePage_.UpdateNoticePageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new UpdateNoticePage_.UpdateNoticePageBuilder(fragment);
    }

    /**
     * noticeEditText stays null if the current layout has no mCircleNoticeEt view.
     */
    @Override
    public void a(org.a.b.e.a_2 finder) {
        noticeEditText = ((LimitCountEditText) finder.findViewById(R.id.mCircleNoticeEt));
    }

    /**
     * menu_complete is inflated before super runs, so the base class already sees these items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class UpdateNoticePageBuilder
        extends org.a.b.a.a_2<UpdateNoticePage_.UpdateNoticePageBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UpdateNoticePageBuilder(Context context) {
            super(context, UpdateNoticePage_ .class);
        }

        public UpdateNoticePageBuilder(Fragment fragment) {
            // getActivity() returns null while the fragment is detached, so build from an attached
            // fragment.
            super(fragment.getActivity(), UpdateNoticePage_ .class);
            this.fragment = fragment;
        }

        public UpdateNoticePageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), UpdateNoticePage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * A support fragment takes priority, then a platform fragment. Otherwise requestCode is
         * passed on only when b is an Activity, and startActivity gets no request code, so no
         * result can come back.
         */
        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment == null) {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                    return new org.a.b.a.f(b);
                }
                fragment.startActivityForResult(c, requestCode, a);
            }
            return new org.a.b.a.f(b);
        }

    }

}
