/*
 * Wires layout views into CarClassifyPage_'s parent page and starts it. onCreate installs this
 * instance's notifier and registers the class as its view listener, then runs the parent's
 * onCreate, then restores the previous notifier, and finally sets the classify layout. Each
 * setContentView overload calls the parent and then fires the notifier, which runs onViewChanged:
 * it looks up recyclerView and then calls init. IntentBuilder starts the page from a context, a
 * platform fragment or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass; start it through intentBuilder so that recyclerView is bound before
 * init runs.
 */
public final class CarClassifyPage_ extends ClassifyListPage
    implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before registering, so the listener lands on this instance's
        // notifier and not on whichever one was current; it is swapped back after the parent's
        // onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The body (ClassifyListPage) names no layout: the list is a lone recycler_view, as the
        // product classify picker's.
        setContentView(R.layout.page_product_classify);
        
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the parent call, so every later setContentView looks up
        // the view again and runs init again.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }
    
    /**
     * The support-fragment variant is named separately from the platform-fragment intentBuilder.
     */
    public static IntentBuilder intentBuilder2(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(HasViews finder) {
        // Bound before init, which runs right after.
        recyclerView = (RecyclerView) finder.findViewById(R.id.recycler_view);
        
        init();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CarClassifyPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CarClassifyPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CarClassifyPage_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the launchers in this order: support fragment, platform fragment, activity,
            // and then plain startActivity. The last branch is for a context that is not an
            // Activity, which gets no result back. The support-fragment branch does not pass
            // lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
