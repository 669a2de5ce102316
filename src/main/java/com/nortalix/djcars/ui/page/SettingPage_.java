/*
 * Binds the settings screen's views and launches it. onCreate makes this instance's notifier
 * current, registers the page as its listener, runs the parent onCreate and then puts the previous
 * notifier back. After that, each setContentView overload tells the notifier, which calls
 * onViewChanged to look up the views and send their clicks to onItemClick. The nested Builder
 * turns an Intent for this page into a launch from a Context, a platform fragment or a support
 * fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class SettingPage_
    extends SettingPage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Owned by this instance: onCreate makes it current only while super.onCreate runs, and the
     * setContentView overrides call it directly.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below goes to whichever notifier is current, so this one is swapped in
        // first and the returned one is kept to restore.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registering before super.onCreate means a setContentView made inside the parent onCreate
        // already triggers the view binding.
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later static registrations from landing on this
        // page's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload installs the layout before notifying, so onViewChanged finds the new
        // views; the two overloads below follow the same order.
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Entry points for the launch builder; builder2 is the one that takes a support-library
     * fragment.
     */
    public static SettingPage_.Builder builder(Context context) {
        return new SettingPage_.Builder(context);
    }

    public static SettingPage_.Builder builder(Fragment fragment) {
        return new SettingPage_.Builder(fragment);
    }

    public static SettingPage_.Builder builder2(android.support.v4.app.Fragment fragment) {
        return new SettingPage_.Builder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Four views go into fields of the parent page, and the other four are needed here only
        // for their listeners. A layout lacking an id gives null, which is why every listener is
        // set behind a null check. cacheCountView gets no listener, and the seven listeners pass
        // the clicked view to onItemClick unchanged.
        logoutBtn = ((TextView) finder.findViewById(R.id.log_out_btn));
        scanItemView = ((TextView) finder.findViewById(R.id.scan_item_tv));
        cacheCountView = ((TextView) finder.findViewById(R.id.cache_count_tv));
        msgSettingView = ((TextView) finder.findViewById(R.id.msg_setting_tv));
        View clearCacheView = finder.findViewById(R.id.clear_cache_item_ll);
        View aboutMeView = finder.findViewById(R.id.about_item_tv);
        View helpView = finder.findViewById(R.id.help_item_tv);
        View mEditSettingTv = finder.findViewById(R.id.edit_setting_tv);


        if (clearCacheView!= null) {
            clearCacheView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
        if (aboutMeView!= null) {
            aboutMeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
        if (logoutBtn!= null) {
            logoutBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }

        if (helpView!= null) {
            helpView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
        if (msgSettingView!= null) {
            msgSettingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
        if (scanItemView!= null) {
            scanItemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
        if (mEditSettingTv!= null) {
            mEditSettingTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPage_.this.onItemClick(view);
                }

            });
        }
    }

    /**
     * Holds an Intent aimed at this page plus the fragment, if any, that should own the launch.
     */
    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SettingPage_.Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, SettingPage_.class);
        }

        /**
         * The fragment's activity becomes the context, and the fragment is kept so the result is
         * delivered to it rather than to the activity.
         */
        public Builder(Fragment fragment) {
            super(fragment.getActivity(), SettingPage_.class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built from the context alone, whichever branch did the launch.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
