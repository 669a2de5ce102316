package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets up annotationHelper around TopicListPage's lifecycle and gives intent builders that start
 * this class.
 */
public final class TopicAllPage_
  extends TopicListPage
  implements org.a.b.e.a_2
{
  private final org.a.b.e.c_2 annotationHelper = new org.a.b.e.c_2();

  private void injectExtras(Bundle bundle) {}

  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs between the two c_2.a calls, and the value returned here is passed back
    // afterwards. Keep the pair wrapped around super.onCreate.
    org.a.b.e.c_2 localInjector = org.a.b.e.c_2.a(annotationHelper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.a.b.e.c_2.a(localInjector);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three setContentView overloads make this call after the content is set. A new overload
    // needs the same call.
    annotationHelper.a(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.a(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.a(this);
  }

  public static TopicAllPageIntentBuilder intentBuilder(Context context) {
    return new TopicAllPageIntentBuilder(context);
  }

  public static TopicAllPageIntentBuilder intentBuilder(Fragment fragment) {
    return new TopicAllPageIntentBuilder(fragment);
  }

  public static TopicAllPageIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
    return new TopicAllPageIntentBuilder(fragment);
  }

  public static class TopicAllPageIntentBuilder
    extends org.a.b.a.a_2<TopicAllPageIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public TopicAllPageIntentBuilder(Context context)
    {
      super(context, TopicAllPage_.class);
    }

    public TopicAllPageIntentBuilder(Fragment fragment)
    {
      // getActivity() is read once, here, so the fragment must already be attached when the
      // builder is made.
      super(fragment.getActivity(), TopicAllPage_.class);
      this.fragment = fragment;
    }

    public TopicAllPageIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.r(), TopicAllPage_.class);
      this.supportFragment = supportFragment;
    }

    /**
     * The start path is chosen in this order: support fragment, platform fragment, Activity
     * context, else a plain startActivity. The last branch does not use requestCode.
     */
    public org.a.b.a.f a(int requestCode)
    {
      if (supportFragment != null)
        supportFragment.a(c, requestCode);
      else if (fragment != null)
        fragment.startActivityForResult(c, requestCode, a);
      else if ((b instanceof Activity))
        android.support.v4.app.d_2.a((Activity)b, c, requestCode, a);
      else {
        b.startActivity(c, a);
      }

      return new org.a.b.a.f(b);
    }
  }
}
