/*
 * Adds launch builders and a finish-edit options menu to QuicklyPostActivity. onCreate still swaps
 * in this instance's notifier around super.onCreate, and each setContentView still fires it, but
 * this class binds no views and adds no listener to it. IntentBuilder decides whether a support
 * fragment, framework fragment or context starts the activity.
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

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddReadilyPostPage_
    extends QuicklyPostActivity
    implements HasViews
{

    /**
     * Fired after each layout change. No listener is added here, so only registrations made while
     * it is current during super.onCreate would be notified.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injector current for the duration of super.onCreate, keeping the previous notifier
        // for restoring.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    /**
     * Empty, because this class implements no OnViewChangedListener and has nothing to register.
     */
    private void registerInjector(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static AddReadilyPostPage_ .IntentBuilder builder(Context context) {
        return new AddReadilyPostPage_ .IntentBuilder(context);
    }

    public static AddReadilyPostPage_ .IntentBuilder builder(Fragment fragment) {
        return new AddReadilyPostPage_ .IntentBuilder(fragment);
    }

    public static AddReadilyPostPage_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddReadilyPostPage_ .IntentBuilder(supportFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before super so the superclass sees the finish-edit items.
        getMenuInflater().inflate(R.menu.page_finish_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddReadilyPostPage_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddReadilyPostPage_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // Requires an attached fragment, whose getActivity() becomes the context.
            super(fragment.getActivity(), AddReadilyPostPage_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddReadilyPostPage_ .class);
            supportFragment = fragment;
        }

        /**
         * flags becomes the request code. The order is support fragment (no lastOptions),
         * framework fragment, Activity context via ActivityCompat, and otherwise startActivity on
         * the context, which cannot return a result.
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
