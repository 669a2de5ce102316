/*
 * Subclass of IndexHeadLineFrag that keeps the view from onCreateView for findViewById, notifies
 * its OnViewChangedNotifier after the view is created, and drops the kept view in onDestroyView.
 * Its builder returns a new instance of this subclass with the builder's arguments attached.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class IndexHeadLineFragBinding extends IndexHeadLineFrag implements org.androidannotations.api.view.HasViews {

  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleDelegate = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View rootView;

  /**
   * Returns null before a view exists and after onDestroyView() clears it.
   */
  @Override
  public View findViewById(int id) {
    return (rootView == null) ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Holds the view the parent returns, which is null when the parent created no browser;
    // findViewById then returns null as well.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in lifecycleDelegate around super.onCreate and restores the previous value afterwards.
    // Arguments are injected first.
    org.androidannotations.api.view.OnViewChangedNotifier parentDelegate = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(parentDelegate);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Called after super.onViewCreated, so the hierarchy it passes on is complete.
    lifecycleDelegate.notifyViewChanged(this);
  }

  /**
   * Empty because IndexHeadLineFrag declares no fields to fill from arguments.
   */
  private void injectArguments(final Bundle savedInstanceState) {
  }

  public static IndexHeadLineFragBinding.IndexHeadLineFragBuilder newBuilder() {
    return new IndexHeadLineFragBinding.IndexHeadLineFragBuilder();
  }

  public static class IndexHeadLineFragBuilder extends org.androidannotations.api.builder.FragmentBuilder {

    public IndexHeadLineFrag build() {
      IndexHeadLineFrag _fragment = new IndexHeadLineFragBinding();
      // The arguments are attached before returning, so they are in place when onCreate runs.
      _fragment.setArguments(args);
      return _fragment;
    }

  }
}
