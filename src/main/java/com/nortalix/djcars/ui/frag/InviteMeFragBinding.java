package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InviteMeFragBinding extends InviteMeFrag implements org.a.b.e.a_2 {

  private final org.a.b.e.c_2 lifecycleDelegate = new org.a.b.e.c_2();
  private View contentView;

  @Override
  public View findViewById(int id) {
    return (contentView == null) ? null : contentView.findViewById(id);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.a(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public void b(Bundle savedInstanceState) {
    // Arguments are read before super.b, so initUri and startLoad are set before the view is
    // built.
    org.a.b.e.c_2 parentDelegate = org.a.b.e.c_2.a(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.b(savedInstanceState);
    org.a.b.e.c_2.a(parentDelegate);
  }

  @Override
  public void j() {
    super.j();
    contentView = null;
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    lifecycleDelegate.a(this);
  }

  public static final String statisticsNameKey = "statisticsName";
  public static final String initUriKey = "init_uri";
  public static final String startLoadKey = "is_start_load";

  private void injectArguments(final Bundle savedInstanceState) {
    readArguments();
  }

  public static InviteMeFragBinding.InviteMeFragBuilder newBuilder() {
    return new InviteMeFragBinding.InviteMeFragBuilder();
  }

  /**
   * Only keys that are present overwrite fields, so statisticsName keeps "WebAppFrag" when absent.
   * A null Bundle leaves every default.
   */
  private void readArguments() {
    Bundle arguments = n();
    if (arguments != null) {
      if (arguments.containsKey(initUriKey)) {
        initUri = arguments.getString(initUriKey);
      }
      if (arguments.containsKey(startLoadKey)) {
        startLoad = arguments.getBoolean(startLoadKey);
      }
      if (arguments.containsKey(statisticsNameKey)) {
        statisticsName = arguments.getString(statisticsNameKey);
      }
    }
  }

  public static class InviteMeFragBuilder extends org.a.b.a.d_2 {

    /**
     * Always creates the Binding subclass, so the arguments are read when it starts.
     */
    public InviteMeFrag build() {
      InviteMeFrag _fragment = new InviteMeFragBinding();
      _fragment.g(a);
      return _fragment;
    }

    @Override
    public InviteMeFrag b() {
      return build();
    }

    /**
     * Each setter writes under the key that readArguments reads; keys left unset keep the
     * fragment's defaults.
     */
    public InviteMeFragBinding.InviteMeFragBuilder initUri(String initUri) {
      a.putString(initUriKey, initUri);
      return this;
    }

    public InviteMeFragBinding.InviteMeFragBuilder startLoad(boolean startLoad) {
      a.putBoolean(startLoadKey, startLoad);
      return this;
    }

    public InviteMeFragBinding.InviteMeFragBuilder statisticsName(String statisticsName) {
      a.putString(statisticsNameKey, statisticsName);
      return this;
    }
  }
}
