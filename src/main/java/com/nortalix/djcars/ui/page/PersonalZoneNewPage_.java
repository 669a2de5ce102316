/*
 * An activity over PersonalZonePage that fills its view fields (toolbar, title, share and back
 * buttons, browser, shade) as soon as content is set, and sends back and share clicks to
 * onToolbarClick. onCreate puts this instance's notifier in place around super.onCreate so that
 * content set during the parent's creation reaches onViewChanged. IntentBuilder starts the page
 * from a Context, a framework Fragment or a support Fragment, and sends results to whichever
 * started it.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalZoneNewPage_ extends PersonalZonePage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate; init must run between the two calls so the listener joins this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * All three setContentView overloads notify, so fields get bound whichever one the parent
     * uses.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static PersonalZoneNewPage_.IntentBuilder intentBuilder(Context context) {
        return new PersonalZoneNewPage_.IntentBuilder(context);
    }

    public static PersonalZoneNewPage_.IntentBuilder intentBuilder(Fragment fragment) {
        return new PersonalZoneNewPage_.IntentBuilder(fragment);
    }

    /**
     * The support-fragment variant has its own name; the builder it returns sends the result back
     * to that fragment.
     */
    public static PersonalZoneNewPage_.IntentBuilder intentBuilder2(android.support.v4.app.Fragment supportFragment) {
        return new PersonalZoneNewPage_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, so click listeners are only set on
        // buttons that were found.
        toolbarRl = ((RelativeLayout) hasViews.findViewById(R.id.toolbar_rl));
        shareIb = ((ImageButton) hasViews.findViewById(R.id.share_ib));
        backIb = ((ImageButton) hasViews.findViewById(R.id.back_ib));
        browser = ((WebBrowser) hasViews.findViewById(R.id.browser));
        titleTv = ((TextView) hasViews.findViewById(R.id.title_tv));
        shade = hasViews.findViewById(R.id.shade);
        if (backIb!= null) {
            // Back and share share one handler, which receives the clicked view.
            backIb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalZoneNewPage_.this.onToolbarClick(view);
                }

            }
            );
        }
        if (shareIb!= null) {
            shareIb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalZoneNewPage_.this.onToolbarClick(view);
                }

            }
            );
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PersonalZoneNewPage_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PersonalZoneNewPage_.class);
        }

        /**
         * The fragment's activity becomes the builder's context, and the fragment is kept so that
         * results return to it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PersonalZoneNewPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PersonalZoneNewPage_.class);
            this.supportFragment = supportFragment;
        }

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
            // The returned object wraps the same context for any calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
