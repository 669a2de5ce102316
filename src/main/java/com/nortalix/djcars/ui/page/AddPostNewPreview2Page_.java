/*
 * Prepares the PostPreviewPage screen for use. While super.onCreate runs, this instance's notifier
 * is current, so its listener registers there. Each setContentView then refreshes editList from
 * the edit_layout id, and the options menu is inflated ahead of the superclass's own handling.
 * Launching goes through IntentBuilder.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass of PostPreviewPage that binds editList and inflates the finish-edit menu,
 * with builders to start it.
 */
public final class AddPostNewPreview2Page_
    extends PostPreviewPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired after every layout change; it holds this activity as a listener once registerInjector
     * has run.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in injector first means registerInjector adds the listener to this instance's
        // notifier rather than to whatever notifier was current.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored so the swap lasts only for this creation.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached so editList resolves; a later setContentView rebinds
        // it to the new layout.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static AddPostNewPreview2Page_ .IntentBuilder builder(Context context) {
        return new AddPostNewPreview2Page_ .IntentBuilder(context);
    }

    public static AddPostNewPreview2Page_ .IntentBuilder builder(Fragment fragment) {
        return new AddPostNewPreview2Page_ .IntentBuilder(fragment);
    }

    public static AddPostNewPreview2Page_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddPostNewPreview2Page_ .IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // edit_layout is cast to RecyclerView here. A layout without this id leaves editList null,
        // and one with another view class at that id throws ClassCastException.
        editList = (RecyclerView) finder.findViewById(R.id.edit_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating before super lets the superclass see the finish-edit items; the superclass's
        // return value still decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.page_finish_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddPostNewPreview2Page_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddPostNewPreview2Page_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // Needs an attached fragment, since its getActivity() provides the context.
            super(fragment.getActivity(), AddPostNewPreview2Page_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPostNewPreview2Page_ .class);
            supportFragment = fragment;
        }

        /**
         * flags goes in as the request code, and the first non-null launcher wins. The order is
         * support fragment (without lastOptions), then framework fragment, then an Activity
         * context via ActivityCompat. A non-Activity context falls back to startActivity, which
         * delivers no result.
         */
        @Override
        public PostActivityStarter startForResult(int flags) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, flags);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, flags, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, flags, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
