/*
 * Connects the PostPreviewActivity display screen to its layout and menu. onCreate registers this
 * activity on its own notifier while the superclass is created. Each setContentView then runs
 * onViewChanged, which fills the title, cover, topic, markdown content, label, tag,
 * activity-detail and vote fields by id. onCreateOptionsMenu inflates the finish-edit menu and
 * keeps its commit item for the superclass, and IntentBuilder chooses which component starts the
 * activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LabelBlockLayout;
import com.nortalix.djcars.ui.widget.MarkdownDisplayView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPostNewPreviewPage_
    extends PostPreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the three setContentView overrides fire it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector becomes the current notifier and the earlier one is kept in previousInjector,
        // so registerInjector attaches this activity to injector.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier limits the swap to this onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // The Bundle is unused; only the listener registration matters here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Lookups must follow super.setContentView, since the views exist only once the layout is
        // attached; each further call rebinds all fields.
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

    public static AddPostNewPreviewPage_ .IntentBuilder builder(Context context) {
        return new AddPostNewPreviewPage_ .IntentBuilder(context);
    }

    public static AddPostNewPreviewPage_ .IntentBuilder builder(Fragment fragment) {
        return new AddPostNewPreviewPage_ .IntentBuilder(fragment);
    }

    public static AddPostNewPreviewPage_ .IntentBuilder builder2(android.support.v4.app.Fragment supportFragment) {
        return new AddPostNewPreviewPage_ .IntentBuilder(supportFragment);
    }

    /**
     * Every field is refreshed on each call. An id missing from the layout yields null for its
     * field, and a view whose class differs from the cast throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        titleText = (TextView) finder.findViewById(R.id.title_tv);
        coverImage = (ImageView) finder.findViewById(R.id.post_cover_image);
        topicText = (TextView) finder.findViewById(R.id.topic_tv);
        // The edit_layout id is cast to MarkdownDisplayView here, so this layout must place that
        // class at the id.
        contentView = (MarkdownDisplayView) finder.findViewById(R.id.edit_layout);
        labelBlock = (LabelBlockLayout) finder.findViewById(R.id.label_block);
        scrollView = (ScrollView) finder.findViewById(R.id.scrollView);
        mFlowLayout = (TagFlowLayout) finder.findViewById(R.id.flowlayout);
        farEndText = (TextView) finder.findViewById(R.id.activity_far_end_txt);
        timeText = (TextView) finder.findViewById(R.id.activity_time_txt);
        farMemberText = (TextView) finder.findViewById(R.id.activity_far_member_txt);
        voteLayout = (LinearLayout) finder.findViewById(R.id.vote_ll);
        signLayout = (LinearLayout) finder.findViewById(R.id.sign_ll);
        endTimeText = (TextView) finder.findViewById(R.id.end_time_display_tv);
        voteLinear = (LinearLayout) finder.findViewById(R.id.vote_linear);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_finish_edit, menu);
        // findItem returns null when the inflated menu has no menu_commit item. commitItem is set
        // before super runs so the superclass can already use it.
        commitItem = menu.findItem(R.id.menu_commit);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AddPostNewPreviewPage_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddPostNewPreviewPage_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment must be attached, because its getActivity() supplies the context.
            super(fragment.getActivity(), AddPostNewPreviewPage_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddPostNewPreviewPage_ .class);
            supportFragment = fragment;
        }

        /**
         * flags is used as the request code. The support fragment is tried first and is given no
         * lastOptions, then the framework fragment, then an Activity context. Only a non-Activity
         * context uses startActivity, and no result returns from it.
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
