/*
 * Readies the QaPreviewPage screen. onCreate makes this instance's notifier current while it
 * registers itself and creates the superclass, and setContentView triggers onViewChanged to
 * resolve edit_layout. The static builders return an IntentBuilder for starting the activity from
 * a context, framework fragment or support fragment.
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
 * Activity subclass of QaPreviewPage that binds recyclerView after each layout change and inflates
 * the finish-edit menu.
 */
public final class AddReplyQaPreviewPage_
    extends QaPreviewPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance only; registerInjector adds this activity to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener goes to whichever notifier is current, so injector is
        // swapped in before registerInjector runs.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Reinstating the prior notifier ends the swap once creation finishes.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so edit_layout is attached when looked up; another setContentView
        // points recyclerView at the new layout.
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

    public static AddReplyQaPreviewPage_ .IntentBuilder builder(Context context) {
        return new AddReplyQaPreviewPage_ .IntentBuilder(context);
    }

    public static AddReplyQaPreviewPage_ .IntentBuilder builder(Fragment fragment) {
        return new AddReplyQaPreviewPage_ .IntentBuilder(fragment);
    }

    public static AddReplyQaPreviewPage_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddReplyQaPreviewPage_ .IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A layout without edit_layout leaves recyclerView null, and a view there that is not a
        // RecyclerView throws ClassCastException.
        recyclerView = (RecyclerView) finder.findViewById(R.id.edit_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done before super, whose return value still controls whether the menu appears.
        getMenuInflater().inflate(R.menu.page_finish_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddReplyQaPreviewPage_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddReplyQaPreviewPage_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // getActivity() supplies the context, so the fragment must already be attached.
            super(fragment.getActivity(), AddReplyQaPreviewPage_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddReplyQaPreviewPage_ .class);
            supportFragment = fragment;
        }

        /**
         * flags is handed on as the request code. The support-fragment path omits lastOptions,
         * while the framework-fragment and Activity paths pass it. A context that is not an
         * Activity only starts the activity, so no result comes back.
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
