/*
 * Binds the views of the page_edit_name layout, adds a confirm menu, and supplies a launcher.
 * During onCreate the page puts its own OnViewChangedNotifier into the library's static slot,
 * registers itself there, runs the parent's onCreate, and then restores the earlier notifier
 * before setting the layout. Every setContentView overload then notifies that notifier, which
 * calls onViewChanged. onViewChanged looks up the edit field and two text views and then calls
 * initView. EditQaRankNameIntentBuilder starts the page from a Context or from either kind of
 * Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditQaRankNamePage_
    extends EditQaRankNamePage
    implements HasViews, OnViewChangedListener
{

    /**
     * Each page instance has its own notifier. Listeners registered while it is the static current
     * notifier end up here, and setContentView fires them.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier keeps registrations made later by other components from
        // landing on this page's notifier.
        OnViewChangedNotifier.replaceNotifier(previousState);
        // This runs after the notifier is restored, but binding still happens. The page is already
        // a listener on lifecycleHelper, and setContentView notifies lifecycleHelper directly.
        setContentView(R.layout.page_edit_name);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // This is called before super.onCreate, so a setContentView made by the parent during
        // creation already triggers binding.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after the layout is set, because findViewById can only find views once the
        // content exists.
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

    public static EditQaRankNamePage_.EditQaRankNameIntentBuilder intentBuilder(Context context) {
        return new EditQaRankNamePage_.EditQaRankNameIntentBuilder(context);
    }

    public static EditQaRankNamePage_.EditQaRankNameIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new EditQaRankNamePage_.EditQaRankNameIntentBuilder(fragment);
    }

    public static EditQaRankNamePage_.EditQaRankNameIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new EditQaRankNamePage_.EditQaRankNameIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        contentEdit = ((EditText) finder.findViewById(R.id.content_et));
        overCountView = ((TextView) finder.findViewById(R.id.over_count_tv));
        tipView = ((TextView) finder.findViewById(R.id.tip_tv));
        // initView runs last, so it can use all three fields. An id missing from the layout leaves
        // its field null, and a view of another type throws ClassCastException at the cast.
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before the super call, and its items appear only if that call
        // returns true.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class EditQaRankNameIntentBuilder
        extends ActivityIntentBuilder<EditQaRankNamePage_.EditQaRankNameIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditQaRankNameIntentBuilder(Context context) {
            super(context, EditQaRankNamePage_.class);
        }

        public EditQaRankNameIntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, because its getActivity() result becomes the context
            // the intent is built with.
            super(fragment.getActivity(), EditQaRankNamePage_.class);
            this.fragment = fragment;
        }

        public EditQaRankNameIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EditQaRankNamePage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Each constructor sets at most one of the two fragment fields, so at most one
            // fragment branch can apply; with neither set, the type of the context decides.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode has no effect here and the page is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
