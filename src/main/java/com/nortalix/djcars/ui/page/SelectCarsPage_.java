/*
 * Subclass of BrandSelectActivity that sets the page_select_cars layout itself after the parent's
 * onCreate, looks up the brand list and index bar from it, and then calls initBrandList. A private
 * OnViewChangedNotifier is made current only while the listener registers and the parent's
 * onCreate runs. Each setContentView overload fires it afterwards, so onViewChanged runs once per
 * content view that is set. The nested IntentBuilder starts the activity from a context, a
 * framework fragment or a support fragment.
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
import com.nortalix.djcars.ui.widget.IndexBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds recyclerView and sideBar, and rebuilds the toolbar once they exist.
 */
public final class SelectCarsPage_ extends BrandSelectActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier tied to this instance. It holds this activity as its listener and is fired straight
   * from the setContentView overrides.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous current notifier is kept so it can be restored once the parent's onCreate has
    // finished.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // The layout is set only after the parent's onCreate returns, so the parent's onCreate must
    // not use recyclerView or sideBar. Binding still happens here because notifyViewChanged calls
    // viewInjector directly, not the restored notifier.
    setContentView(R.layout.page_select_cars);
  }

  private void initInjector(Bundle savedInstanceState) {
    // Lands on viewInjector because onCreate made it current just before this call.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int contentViewId) {
    super.setContentView(contentViewId);
    // Every setContentView call binds the fields again and reruns initBrandList.
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  public static SelectCarsPage_.IntentBuilder builder(Context context) {
    return new SelectCarsPage_.IntentBuilder(context);
  }

  public static SelectCarsPage_.IntentBuilder builder(Fragment fragment) {
    return new SelectCarsPage_.IntentBuilder(fragment);
  }

  public static SelectCarsPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SelectCarsPage_.IntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // Neither lookup is null-checked before initBrandList runs, so any layout given to
    // setContentView needs both recycler_view and sidebar.
    recyclerView = (RecyclerView) viewFinder.findViewById(R.id.recycler_view);
    sideBar = (IndexBar) viewFinder.findViewById(R.id.sidebar);
    // Runs after both fields are bound, so initBrandList can use them.
    initBrandList();
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SelectCarsPage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SelectCarsPage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // The fragment's host activity becomes the context, so the fragment must already be
      // attached.
      super(fragment.getActivity(), SelectCarsPage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SelectCarsPage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the launcher in order: support fragment, framework fragment, then Activity context.
      // With a non-Activity context it falls back to startActivity, which ignores requestCode and
      // returns no result.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }
}
