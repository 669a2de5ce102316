/*
 * An activity over PostBarIntroActivity for a post bar's introduction page that binds its views
 * once content is set and wires its clicks and options menu. After setContentView, onViewChanged
 * fills fourteen view fields and routes the edit button to toggleIntroEditMode, the finish button
 * to onSaveIntroduction and the round head image to showHeadMenu. The options menu comes from
 * page_bar_introduce, and its "more" item is kept in a field and, when chosen, handled by
 * showMoreMenu. IntentBuilder starts the page from a Context, a framework Fragment or a support
 * Fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostBarIntroducePage_ extends PostBarIntroActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while super.onCreate runs; the previous one is restored
        // afterwards so later activities are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which at this point is the one installed
        // in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Binding happens right after the layout is set, so the parent can use the fields as soon
        // as its setContentView call returns.
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    public static PostBarIntroducePage_.IntentBuilder intentBuilder(Context context) {
        return new PostBarIntroducePage_.IntentBuilder(context);
    }

    public static PostBarIntroducePage_.IntentBuilder intentBuilder(Fragment fragment) {
        return new PostBarIntroducePage_.IntentBuilder(fragment);
    }

    public static PostBarIntroducePage_.IntentBuilder intentBuilder2(android.support.v4.app.Fragment supportFragment) {
        return new PostBarIntroducePage_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id; only the three
        // clickable views are checked before a listener is attached.
        postBarTypeView = ((TextView) hasViews.findViewById(R.id.post_bar_type));
        barTitleView = ((TextView) hasViews.findViewById(R.id.title_text));
        currMembersView = ((TextView) hasViews.findViewById(R.id.curr_members_tv));
        postCountsView = ((TextView) hasViews.findViewById(R.id.post_counts_tv));
        presenterNameView = ((TextView) hasViews.findViewById(R.id.name_presenter));
        presenterImageView = ((ImageView) hasViews.findViewById(R.id.image_presenter));
        createTimeView = ((TextView) hasViews.findViewById(R.id.create_time));
        editIntroButton = ((TextView) hasViews.findViewById(R.id.edit_intro_btn));
        finishEditIntroButton = ((TextView) hasViews.findViewById(R.id.finish_edit_intro_btn));
        introTextView = ((TextView) hasViews.findViewById(R.id.intro_text));
        introEditLayout = ((RelativeLayout) hasViews.findViewById(R.id.intro_text_edit_layout));
        introEditText = ((EditText) hasViews.findViewById(R.id.intro_text_edit));
        introTextCountView = ((TextView) hasViews.findViewById(R.id.intro_text_count));
        barHeadImageView = ((ImageView) hasViews.findViewById(R.id.bar_head_round));
        // Editing and finishing have separate buttons: one switches the mode, the other saves the
        // introduction.
        if (editIntroButton!= null) {
            editIntroButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostBarIntroducePage_.this.toggleIntroEditMode();
                }

            }
            );
        }
        if (finishEditIntroButton!= null) {
            finishEditIntroButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostBarIntroducePage_.this.onSaveIntroduction();
                }

            }
            );
        }
        // Tapping the round head image opens the head menu.
        if (barHeadImageView!= null) {
            barHeadImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostBarIntroducePage_.this.showHeadMenu();
                }

            }
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before the base call so that super.onCreateOptionsMenu sees the
        // added items.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.page_bar_introduce, menu);
        // Kept in menuMoreItem so the item can be reached after the menu has been built.
        menuMoreItem = menu.findItem(R.id.menu_more);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more item is consumed here and reports true; every other item goes to the parent for
        // its answer.
        boolean result_ = false;
        if (item.getItemId() == R.id.menu_more) {
            showMoreMenu();
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PostBarIntroducePage_.IntentBuilder>
    {

        /**
         * At most one of these is set, depending on which constructor ran; with neither, the
         * context alone starts the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PostBarIntroducePage_.class);
        }

        /**
         * Uses the fragment's activity as context, so the fragment needs to be attached when the
         * builder is made.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PostBarIntroducePage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PostBarIntroducePage_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Results go to the support fragment, then the framework fragment, then an Activity
         * context; with a plain Context the activity starts without a request code and no result
         * returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Gives back a starter wrapping the same context for any calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
