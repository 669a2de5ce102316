/*
 * Hooks view binding into AskQuestionPage: during onCreate it swaps in its own
 * OnViewChangedNotifier and registers itself, so every setContentView call afterwards notifies
 * onViewChanged, which binds the view fields and the add-image click. The previous notifier is
 * restored after super.onCreate, so the swap lasts only for this activity's creation. The menu
 * adds a commit item that calls the inherited submitQuestion. The nested IntentBuilder starts the
 * page from a Context, a framework Fragment or a support Fragment and routes results to whichever
 * one was given.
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
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.ObservableScrollView;

public final class AskPage_ extends AskQuestionPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier viewWatcher = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, which is put back once creation has
        // finished.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewWatcher);
        // Registration must happen before super.onCreate, so that a setContentView made during it
        // reaches onViewChanged.
        bindInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void bindInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified only after the content is set, so findViewById can find the new views.
        viewWatcher.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewWatcher.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewWatcher.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static AskPage_.IntentBuilder intent(Context context) {
        return new AskPage_.IntentBuilder(context);
    }

    public static AskPage_.IntentBuilder intent(Fragment fragment) {
        return new AskPage_.IntentBuilder(fragment);
    }

    public static AskPage_.IntentBuilder intentSupport(android.support.v4.app.Fragment fragment) {
        return new AskPage_.IntentBuilder(fragment);
    }

    /**
     * Binds view fields by id. addImageView gets its click handler only when the layout contains it.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        questionEditText = ((EditText) viewFinder.findViewById(R.id.question_et));
        addImageView = viewFinder.findViewById(R.id.add_img_view);
        imageContainer = ((LinearLayout) viewFinder.findViewById(R.id.imgs_ll));
        scrollView = ((ObservableScrollView) viewFinder.findViewById(R.id.scroll_view));
        if (addImageView != null) {
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskPage_.this.onAddImageClick(view);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_commit, menu);
        // The commit item is inflated first, then the superclass's answer is returned.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            // The commit item submits the question and consumes the click; every other item goes
            // to the superclass.
            submitQuestion();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<AskPage_.IntentBuilder> {
        /**
         * At most one of these is set, depending on the constructor used, so a result returns to
         * the fragment that started the page.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AskPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AskPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AskPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int code) {
            // Checked in order: support fragment (called without launch options), framework
            // fragment, then an Activity context; any other context starts the page with a plain
            // startActivity, where the request code is dropped and no result can come back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, code);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, code, lastOptions);
            } else if ((context instanceof Activity)) {
                ActivityCompat.startActivityForResult((Activity) context, intent, code, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }
}
