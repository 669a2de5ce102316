/*
 * Binds two edit fields, adds a commit menu whose selection calls uploadImages, and supplies a
 * launcher. During onCreate the page makes its own OnViewChangedNotifier the library's current
 * one, registers itself on it, runs the parent's onCreate and then restores the earlier notifier.
 * Binding happens only when a setContentView overload is called, and this class's onCreate makes
 * no such call itself. FeedbackIntentBuilder picks how to launch the page depending on whether it
 * was built from a support Fragment, a platform Fragment or a Context.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackPage_
    extends FeedbackPage
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this page alone. setContentView notifies it, and the page registers
     * on it during creation.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is put back once the parent's onCreate returns, so registrations
        // made afterwards do not reach this page.
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // This must run before super.onCreate. This class never sets content itself, so a
        // setContentView from the parent would otherwise notify a notifier with no listener.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // notifyViewChanged hands this page, as the view finder, to every listener on
        // lifecycleHelper, including the page itself.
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

    public static FeedbackPage_.FeedbackIntentBuilder intentBuilder(Context context) {
        return new FeedbackPage_.FeedbackIntentBuilder(context);
    }

    public static FeedbackPage_.FeedbackIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new FeedbackPage_.FeedbackIntentBuilder(fragment);
    }

    public static FeedbackPage_.FeedbackIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new FeedbackPage_.FeedbackIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        contactWayEdit = ((EditText) finder.findViewById(R.id.contact_way_et));
        // Only field assignments happen here. If either id is absent from the layout, the matching
        // field stays null.
        contentEdit = ((EditText) finder.findViewById(R.id.content_edit));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The commit items show only if the super call returns true.
        getMenuInflater().inflate(R.menu.page_commit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The commit item is consumed here and reports true. Any other id goes to the parent, and
        // the parent's answer is returned.
        if (item.getItemId() == R.id.menu_commit) {
            uploadImages();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public static class FeedbackIntentBuilder
        extends ActivityIntentBuilder<FeedbackPage_.FeedbackIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FeedbackIntentBuilder(Context context) {
            super(context, FeedbackPage_.class);
        }

        public FeedbackIntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, because getActivity() supplies the context for the
            // intent.
            super(fragment.getActivity(), FeedbackPage_.class);
            this.fragment = fragment;
        }

        public FeedbackIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackPage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first, so a result from the launched page returns to
            // that fragment's onActivityResult.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat starts the page for a result on the Activity and hands
                        // over the options bundle.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter holds the same context, so the caller can act on the launch
            // afterwards.
            return new PostActivityStarter(context);
        }

    }

}
