package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.BadgeView;

/**
 * Field lookups repeat on every setContentView call, replacing any views found before.
 */
public final class CircleSettingPage_ extends CircleSettingBasePage implements org.a.b.e.a_2, org.a.b.e.b_2 {

    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only initExtras and super.onCreate run with injectionHelper in place. The previous value
        // is passed back afterwards.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    private void initExtras(Bundle savedInstanceState) {
        // The cast cannot fail, because this class implements b_2.
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Lookups happen after the layout is set, never before.
        super.setContentView(layoutResID);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    public static CircleSettingPageIntentBuilder intentFor(Context context) {
        return new CircleSettingPageIntentBuilder(context);
    }

    public static CircleSettingPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CircleSettingPageIntentBuilder(supportFragment);
    }

    public static CircleSettingPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CircleSettingPageIntentBuilder(supportFragment);
    }

    /**
     * Each field is null when the current layout lacks its id. A view of the wrong type throws
     * ClassCastException.
     */
    @Override
    public void a(org.a.b.e.a_2 viewFinder) {
        remindCheckBox = ((CheckBox) viewFinder.findViewById(R.id.circle_remind_me_cb));
        manageLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_manage_layout));
        applyLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_apply_layout));
        updateNameText = ((TextView) viewFinder.findViewById(R.id.circle_update_name_tv));
        noticeText = ((TextView) viewFinder.findViewById(R.id.circle_notice_tv));
        noticeImage = ((TextView) viewFinder.findViewById(R.id.notice_image));
        updateNoticeLayout = ((LinearLayout) viewFinder.findViewById(R.id.update_circle_notice));
        masterLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_master_layout));
        setManageText = ((TextView) viewFinder.findViewById(R.id.circle_set_manage_tv));
        quitText = ((TextView) viewFinder.findViewById(R.id.circle_quit_tv));
        noAuditCheckBox = ((CheckBox) viewFinder.findViewById(R.id.circle_no_audit_cb));
        // Assigned without a cast, so any view type fits here.
        joinApplyLine = viewFinder.findViewById(R.id.join_apply_line);
        // Must be a BadgeView in the layout, or this cast fails.
        badgeView = ((BadgeView) viewFinder.findViewById(R.id.circle_badgeView));
        remindLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_remind_layout));
        showNoAuditLayout = ((LinearLayout) viewFinder.findViewById(R.id.show_no_audit_layout));
    }

    public static class CircleSettingPageIntentBuilder extends org.a.b.a.a_2<CircleSettingPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CircleSettingPageIntentBuilder(Context context) {
            super(context, CircleSettingPage_.class);
        }

        public CircleSettingPageIntentBuilder(Fragment fragment) {
            // getActivity() returns null for a detached fragment.
            super(fragment.getActivity(), CircleSettingPage_.class);
            this.fragment = fragment;
        }

        public CircleSettingPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), CircleSettingPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                Activity activity = (Activity) b;
                android.support.v4.app.d_2.a(activity, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }
    }

}
