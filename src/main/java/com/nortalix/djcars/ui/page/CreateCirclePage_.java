/*
 * Extends CreateCircleBasePage with view binding and click routing. onCreate registers the page
 * with injectionHelper, runs the base onCreate while that notifier is current, restores the
 * previous one and sets page_create_circle as content. The setContentView override then notifies
 * injectionHelper, whose callback onViewChanged stores six views in inherited fields. It also
 * routes clicks on the avatar, the back button and the create text to onViewClick, and ends with
 * initContent. The nested builder makes and starts launch intents for this class.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class CreateCirclePage_ extends CreateCircleBasePage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener must be registered before super.onCreate in case content is set there;
        // restoring the previous notifier afterwards does not stop the later content from binding,
        // because the overrides use the field.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Content is set only after the base onCreate has returned, so the inherited view fields
        // are still unassigned while it runs.
        setContentView(R.layout.page_create_circle);
    }

    private void initExtras(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static CreateCirclePageIntentBuilder intentFor(Context context) {
        return new CreateCirclePageIntentBuilder(context);
    }

    public static CreateCirclePageIntentBuilder intentFor(Fragment supportFragment) {
        return new CreateCirclePageIntentBuilder(supportFragment);
    }

    public static CreateCirclePageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CreateCirclePageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        avatarImage = ((ImageView) viewFinder.findViewById(R.id.avatar_iv));
        circleNameEditText = ((EditText) viewFinder.findViewById(R.id.circle_name_et));
        needAuditCheckBox = ((CheckBox) viewFinder.findViewById(R.id.need_audit_cb));
        coverView = viewFinder.findViewById(R.id.cover_view);
        createText = ((TextView) viewFinder.findViewById(R.id.create_tv));
        overCountTipText = ((TextView) viewFinder.findViewById(R.id.over_count_tip_tv));
        // back_iv is held only in a local variable, so its view is looked up here just to receive
        // a click handler.
        View back_ivView = viewFinder.findViewById(R.id.back_iv);
        // Each handler is attached only when its view exists in the layout; a missing id gives
        // null and no handler.
        if (avatarImage != null) {
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three handlers pass the clicked view, which lets the single onViewClick
                    // method tell the avatar, back and create clicks apart.
                    CreateCirclePage_.this.onViewClick(view);
                }
            });
        }
        if (back_ivView != null) {
            back_ivView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateCirclePage_.this.onViewClick(view);
                }
            });
        }
        if (createText != null) {
            createText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateCirclePage_.this.onViewClick(view);
                }
            });
        }
        // Called last so initContent sees every field already assigned, or null for ids absent
        // from the layout; it runs again on each later setContentView call.
        initContent();
    }

    public static class CreateCirclePageIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CreateCirclePageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CreateCirclePageIntentBuilder(Context context) {
            super(context, CreateCirclePage_.class);
        }

        public CreateCirclePageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CreateCirclePage_.class);
            this.fragment = fragment;
        }

        public CreateCirclePageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CreateCirclePage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The constructors store at most one fragment; lastOptions is forwarded only on the
            // platform fragment and Activity paths, and a plain context ignores requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

}
