/*
 * Connects a BarApplyPresenterPage to its layout and options menu. In onCreate the page registers
 * itself as a listener on its own notifier. From then on, each setContentView overload notifies
 * that notifier, and the notifier calls onViewChanged. onViewChanged looks up the title, the intro
 * text and the intro-editing views, and wires the edit and finish buttons to showIntroEdit and
 * showIntroText. The menu is inflated and its submit item is cached when the menu is created, and
 * choosing that item calls submitApply. A nested builder makes intents that open this page.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class ApplyPostBarPresenterPage_
    extends BarApplyPresenterPage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Held per instance, so the later setContentView calls reach the listener registered on it
     * even after the global notifier has been restored.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this page's notifier while the superclass is created, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Must run after the swap above. The static register call adds this page to whichever
        // notifier is current, which here is annotationHelper. Registering after the restore would
        // attach it to the previous notifier, and onViewChanged would never fire for this page.
        registerInjectorListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    private void registerInjectorListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass inflates first, so the views exist by the time onViewChanged searches for
        // them.
        super.setContentView(layoutResID);
        // The cast picks the HasViews overload, because this page implements both HasViews and OnViewChangedListener and the
        // call would otherwise be ambiguous.
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * For a Context caller. Setting options on the builder has to happen before it is started.
     */
    public static ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder newBuilder(Context context) {
        return new ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder(context);
    }

    public static ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder newBuilder(Fragment fragment) {
        return new ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder(fragment);
    }

    public static ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder newSupportBuilder(android.support.v4.app.Fragment fragment) {
        return new ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder(fragment);
    }

    /**
     * Runs on every notification, so a second setContentView call rebinds every field to the new
     * layout's views. findViewById returns null for an id the layout lacks. The fields are
     * assigned either way, but click listeners are attached only to the buttons that were found.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        titleText = ((TextView) finder.findViewById(R.id.title_text));
        editIntroButton = ((TextView) finder.findViewById(R.id.edit_intro_btn));
        finishEditIntroButton = ((TextView) finder.findViewById(R.id.finish_edit_intro_btn));
        introText = ((TextView) finder.findViewById(R.id.intro_text));
        introTextEditLayout = ((RelativeLayout) finder.findViewById(R.id.intro_text_edit_layout));
        introTextEdit = ((EditText) finder.findViewById(R.id.intro_text_edit));
        introTextCount = ((TextView) finder.findViewById(R.id.intro_text_count));
        if (editIntroButton!= null) {
            editIntroButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this is needed because a plain this here would be the
                    // anonymous listener, not the page.
                    ApplyPostBarPresenterPage_.this.showIntroEdit();
                }

            }
            );
        }
        if (finishEditIntroButton!= null) {
            finishEditIntroButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ApplyPostBarPresenterPage_.this.showIntroText();
                }

            }
            );
        }
    }

    /**
     * The items are inflated before super.onCreateOptionsMenu runs, so the superclass already sees
     * them. The cast does not change which getMenuInflater runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ((BarApplyPresenterPage) this).getMenuInflater().inflate(R.menu.page_apply_presenter, menu);
        // findItem returns null if the menu resource has no submit_apply item, and submitApplyItem
        // then stays null.
        submitApplyItem = menu.findItem(R.id.submit_apply);
        // Under Activity rules, the value passed back decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superValue;
        int id = item.getItemId();
        // Only submit_apply is handled here, and it is reported as consumed by returning true. Any
        // other id goes to the superclass, which decides whether it is consumed.
        if (id == R.id.submit_apply) {
            submitApply();
            superValue = true;
        } else {
            superValue = super.onOptionsItemSelected(item);
        }
        return superValue;
    }

    public static class ApplyPostBarPresenterPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ApplyPostBarPresenterPage_.ApplyPostBarPresenterPageBuilder>
    {

        /**
         * At most one of these two fields is non-null, and that one decides startForResult's first
         * choice.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ApplyPostBarPresenterPageBuilder(Context context) {
            super(context, ApplyPostBarPresenterPage_ .class);
        }

        public ApplyPostBarPresenterPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), ApplyPostBarPresenterPage_ .class);
            this.fragment = fragment;
        }

        public ApplyPostBarPresenterPageBuilder(android.support.v4.app.Fragment fragment) {
            // getActivity is the fragment's host, so the fragment must be attached or the
            // builder's context will be null.
            super(fragment.getActivity(), ApplyPostBarPresenterPage_ .class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The first source that is set wins: support fragment, then platform fragment, then an
            // Activity context. Only the last two pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Neither fragment is set and the context is not an Activity, so the page
                        // is started without a request code and no result returns.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
