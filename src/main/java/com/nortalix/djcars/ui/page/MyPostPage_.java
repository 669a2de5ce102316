/*
 * Extends PostPage and keeps its inherited webBrowser field pointed at the layout's webView view.
 * onCreate swaps in this instance's notifier, registers the activity as its listener and only then
 * lets PostPage create the screen, so a content view set during that creation already triggers the
 * lookup. The previous notifier is put back afterwards. IntentBuilder and the three static
 * factories start this class from a Context, a platform fragment or a support fragment, optionally
 * for a result.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPostPage_ extends PostPage implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // $injector is the notifier that was current before; restoring it at the end keeps the
        // swap confined to this creation.
        OnViewChangedNotifier $injector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier($injector);
    }

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Fires onViewChanged only after super.setContentView has attached the views, since the
        // lookup needs them in place.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<MyPostPage_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyPostPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment needs to be
            // attached when the builder is made. The fragment is also remembered so startForResult
            // routes the launch, and its result, through it.
            super(fragment.getActivity(), MyPostPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyPostPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int i) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static MyPostPage_.IntentBuilder builder(Context context) {
        return new MyPostPage_.IntentBuilder(context);
    }

    public static MyPostPage_.IntentBuilder builder(Fragment fragment) {
        return new MyPostPage_.IntentBuilder(fragment);
    }

    public static MyPostPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
        return new MyPostPage_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Casts whatever view has id webView; the field ends up null when the layout lacks that
        // id.
        this.webBrowser = (WebBrowser) viewFinder.findViewById(R.id.webView);
    }
}
