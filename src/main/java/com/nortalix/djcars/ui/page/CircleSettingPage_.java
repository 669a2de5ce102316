/*
 * Adds view binding to CircleSettingBasePage: during onCreate the page registers itself with
 * injectionHelper, which stays the current static notifier only while the base onCreate runs.
 * After any setContentView overload sets the content, injectionHelper calls onViewChanged. That
 * callback looks up fifteen views (checkboxes, layouts, text views, a plain View and a BadgeView)
 * and stores them in inherited fields. No click listeners or follow-up call are attached here, and
 * onCreate sets no content itself, so the fields are filled only once the superclass or a caller
 * sets content. The nested builder launches this class.
 */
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

public final class CircleSettingPage_ extends CircleSettingBasePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Each instance has its own notifier; the overrides below call this field directly, so
     * notifications reach it even after the static notifier has been restored.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initExtras must come before super.onCreate so that content set inside
        // the base onCreate already triggers binding.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void initExtras(Bundle savedInstanceState) {
        // The cast cannot fail, because this class implements OnViewChangedListener.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super.setContentView so the lookups in onViewChanged search the new layout.
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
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

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // Each lookup returns null for an id that is absent from the layout, leaving that field
        // null; a mismatched view type makes its cast throw ClassCastException. Every call to a
        // setContentView overload reruns all fifteen lookups and overwrites the fields.
        remindCheckBox = ((CheckBox) viewFinder.findViewById(R.id.circle_remind_me_cb));
        manageLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_manage_layout));
        applyLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_apply_layout));
        updateNameText = ((TextView) viewFinder.findViewById(R.id.circle_update_name_tv));
        noticeText = ((TextView) viewFinder.findViewById(R.id.circle_notice_tv));
        // noticeImage is stored as a TextView, so the view with this id has to be a TextView or a
        // subclass of it.
        noticeImage = ((TextView) viewFinder.findViewById(R.id.notice_image));
        updateNoticeLayout = ((LinearLayout) viewFinder.findViewById(R.id.update_circle_notice));
        masterLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_master_layout));
        setManageText = ((TextView) viewFinder.findViewById(R.id.circle_set_manage_tv));
        quitText = ((TextView) viewFinder.findViewById(R.id.circle_quit_tv));
        noAuditCheckBox = ((CheckBox) viewFinder.findViewById(R.id.circle_no_audit_cb));
        joinApplyLine = viewFinder.findViewById(R.id.join_apply_line);
        // The view at this id must be a BadgeView, or the cast fails.
        badgeView = ((BadgeView) viewFinder.findViewById(R.id.circle_badgeView));
        remindLayout = ((LinearLayout) viewFinder.findViewById(R.id.circle_remind_layout));
        showNoAuditLayout = ((LinearLayout) viewFinder.findViewById(R.id.show_no_audit_layout));
    }

    public static class CircleSettingPageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CircleSettingPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CircleSettingPageIntentBuilder(Context context) {
            super(context, CircleSettingPage_.class);
        }

        public CircleSettingPageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CircleSettingPage_.class);
            this.fragment = fragment;
        }

        public CircleSettingPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CircleSettingPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The constructors set at most one fragment field; only the platform fragment and
            // Activity paths forward lastOptions, and a plain context drops requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

}
