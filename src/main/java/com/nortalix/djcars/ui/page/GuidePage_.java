/*
 * Binds the pager, the dot container and the skip and enter buttons, routes both buttons to the
 * parent's onClick, and then runs initLayout. onCreate makes this page's OnViewChangedNotifier the
 * library's current one so that the page's own registration lands there, and it restores the
 * previous notifier after the parent's onCreate. Any setContentView overload triggers binding,
 * since each one notifies lifecycleHelper after setting content. GuideIntentBuilder launches the
 * page, and its startForResult chooses among a support Fragment, a platform Fragment, an Activity
 * and a plain Context.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidePage_
    extends GuidePage
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this page's listener is registered on this notifier during creation, and setContentView
     * fires it.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier returns once the parent's onCreate has finished, which closes the
        // window for registrations on this page.
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // The page registers before super.onCreate, so a layout set by the parent is bound
        // immediately.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The views must exist before notifying, because onViewChanged finds them by id.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static GuidePage_.GuideIntentBuilder intentBuilder(Context context) {
        return new GuidePage_.GuideIntentBuilder(context);
    }

    public static GuidePage_.GuideIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new GuidePage_.GuideIntentBuilder(fragment);
    }

    public static GuidePage_.GuideIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new GuidePage_.GuideIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        viewPager = ((ViewPager) finder.findViewById(R.id.viewPager));
        enterBtn = ((Button) finder.findViewById(R.id.enter_btn));
        dotContainer = ((LinearLayout) finder.findViewById(R.id.dot_ll));
        // An id missing from the layout leaves its field null, and the listener step below is then
        // skipped for that button.
        skipBtn = ((Button) finder.findViewById(R.id.skip_btn));
        // Both the skip and enter buttons call onClick. It receives the tapped view, which is
        // what tells the two apart.
        if (skipBtn != null) {
            skipBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuidePage_.this.onClick(view);
                }

            }
            );
        }
        if (enterBtn != null) {
            enterBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuidePage_.this.onClick(view);
                }

            }
            );
        }
        // initLayout runs after all four fields are bound and both listeners are attached, so it
        // can rely on them.
        initLayout();
    }

    public static class GuideIntentBuilder
        extends ActivityIntentBuilder<GuidePage_.GuideIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GuideIntentBuilder(Context context) {
            super(context, GuidePage_.class);
        }

        public GuideIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), GuidePage_.class);
            // The fragment must be attached, because getActivity() provides the context the intent
            // is built with.
            this.fragment = fragment;
        }

        public GuideIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GuidePage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // A support fragment takes priority and receives the result itself.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // This is the fallback for a context that is not an Activity: the page is
                        // started without a result, so requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
