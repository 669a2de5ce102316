/*
 * Extends MainTabActivity. It binds the footer tab host, the content frame, the triangle view and
 * the tip text, and sends the add-post menu item to onAddPostMenuClick. onCreate swaps in this
 * page's OnViewChangedNotifier, registers the page on it, calls the parent's onCreate and then
 * swaps the previous notifier back. Any form of setContentView then notifies lifecycleHelper,
 * which runs onViewChanged. IndexIntentBuilder starts the page from a Context or from either kind
 * of Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.veltelio.mlink.annotation.MLinkDefaultRouter;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@MLinkDefaultRouter
public final class IndexPage_
    extends MainTabActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the page's own notifier. The page registers on it during creation, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier stops later registrations from reaching this page.
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // The page registers before the parent's onCreate, so a layout set there is bound straight
        // away.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is set lets onViewChanged find the views by id.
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

    public static IndexPage_.IndexIntentBuilder intentBuilder(Context context) {
        return new IndexPage_.IndexIntentBuilder(context);
    }

    public static IndexPage_.IndexIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new IndexPage_.IndexIntentBuilder(fragment);
    }

    public static IndexPage_.IndexIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new IndexPage_.IndexIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // R is named in full here because this file does not import it.
        footerTabHost = ((FragmentTabHost) finder.findViewById(com.nortalix.djcars.R.id.footer_tab_host));
        contentFrame = ((FrameLayout) finder.findViewById(com.nortalix.djcars.R.id.content_replace));
        // No cast is needed here, because the result is assigned as a plain View.
        triangleView = finder.findViewById(com.nortalix.djcars.R.id.triangle_view);
        tipText = ((TextView) finder.findViewById(com.nortalix.djcars.R.id.tip_tv));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Only the add-post item is handled here and reported as consumed. Every other id goes to
        // MainTabActivity, and its answer is returned.
        if (item.getItemId() == com.nortalix.djcars.R.id.menu_add_post) {
            onAddPostMenuClick();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public static class IndexIntentBuilder
        extends ActivityIntentBuilder<IndexPage_.IndexIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IndexIntentBuilder(Context context) {
            super(context, IndexPage_.class);
        }

        public IndexIntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, because getActivity() supplies the context for the
            // intent.
            super(fragment.getActivity(), IndexPage_.class);
            this.fragment = fragment;
        }

        public IndexIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), IndexPage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Each constructor sets at most one fragment field, so the support and platform
            // fragment branches never both apply.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // No Activity is available to receive a result, so the page is started
                        // plainly and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so the caller can act on the launch
            // afterwards.
            return new PostActivityStarter(context);
        }

    }

}
