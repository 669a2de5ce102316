package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of QaSettingActivity, written by hand: binds its ten views and the
 * onViewClicked rows once the page sets page_qa_setting.
 */
public final class QaSettingPage_ extends QaSettingActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.askTimeTv = ((TextView) hasViews.findViewById(R.id.can_ask_time_tv));
        this.qaDayTv = ((TextView) hasViews.findViewById(R.id.qa_day_tv));
        this.askCountTv = ((TextView) hasViews.findViewById(R.id.can_ask_count_tv));
        this.noticeMeCb = ((CheckBox) hasViews.findViewById(R.id.notice_me_cb));
        this.openQaCb = ((CheckBox) hasViews.findViewById(R.id.open_qa_cb));
        this.canAskTimeRl = ((RelativeLayout) hasViews.findViewById(R.id.can_ask_time_rl));
        this.canAskCountRl = ((RelativeLayout) hasViews.findViewById(R.id.can_ask_count_rl));
        this.noticeMeLl = ((LinearLayout) hasViews.findViewById(R.id.notice_me_ll));
        this.ruleTv = ((TextView) hasViews.findViewById(R.id.rule_tv));
        this.saveTv = ((TextView) hasViews.findViewById(R.id.save_tv));
        View view_0 = hasViews.findViewById(R.id.can_ask_time_rl);
        if (view_0 != null) {
            view_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QaSettingPage_.this.onViewClicked(view);
                }
            });
        }
        View view_1 = hasViews.findViewById(R.id.open_qa_cb);
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QaSettingPage_.this.onViewClicked(view);
                }
            });
        }
        View view_2 = hasViews.findViewById(R.id.can_ask_count_rl);
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QaSettingPage_.this.onViewClicked(view);
                }
            });
        }
        View view_3 = hasViews.findViewById(R.id.rule_tv);
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QaSettingPage_.this.onViewClicked(view);
                }
            });
        }
        View view_4 = hasViews.findViewById(R.id.save_tv);
        if (view_4 != null) {
            view_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QaSettingPage_.this.onViewClicked(view);
                }
            });
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QaSettingPage_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QaSettingPage_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
