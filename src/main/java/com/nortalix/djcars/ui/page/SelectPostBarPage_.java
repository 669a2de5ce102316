/*
 * Subclass of SelectPostBarPage that adds view-change notification and intent builders but binds
 * no views itself. onCreate makes a private OnViewChangedNotifier current around the parent's
 * onCreate and restores the old one afterwards. Each setContentView overload fires that notifier
 * after the layout is set. The class does not implement OnViewChangedListener and initInjector
 * registers nothing, so these notifications reach no listener registered here.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectPostBarPage_ extends SelectPostBarPage
    implements HasViews {

  /**
   * Stays current only during onCreate. Anything that registers with the current notifier inside
   * the parent's onCreate lands here and is notified on each setContentView.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Returns the notifier that was current before, so it can be restored once the parent's
    // onCreate finishes.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  private void initInjector(Bundle savedInstanceState) {
  }

  @Override
  public void setContentView(int contentViewId) {
    super.setContentView(contentViewId);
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

  public static SelectPostBarPage_.IntentBuilder builder(Context context) {
    return new SelectPostBarPage_.IntentBuilder(context);
  }

  public static SelectPostBarPage_.IntentBuilder builder(Fragment fragment) {
    return new SelectPostBarPage_.IntentBuilder(fragment);
  }

  public static SelectPostBarPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SelectPostBarPage_.IntentBuilder(fragment);
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SelectPostBarPage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SelectPostBarPage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // Takes its context from the fragment's host activity, so the fragment must be attached.
      super(fragment.getActivity(), SelectPostBarPage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SelectPostBarPage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment, then the framework fragment, then an Activity context. Any
      // other Context launches with startActivity, which discards requestCode, so no result
      // returns.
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
