/*
 * Extends TopicListPage with AndroidAnnotations view hooks and static builders for intents that
 * open this activity. It implements HasViews but registers no OnViewChangedListener, and
 * injectExtras is empty. So onCreate only makes this activity's notifier current around the
 * superclass's onCreate, and each setContentView overload tells that notifier the content changed.
 * The nested builder fixes TopicAllPage_ as the target class and launches it through whichever
 * caller created the builder.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class TopicAllPage_
  extends TopicListPage
  implements org.androidannotations.api.view.HasViews
{
  /**
   * The notifier that the setContentView overloads call. It is the current notifier only while
   * onCreate runs.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void injectExtras(Bundle bundle) {}

  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs between the two replaceNotifier calls, and the value returned here is passed back
    // afterwards. Keep the pair wrapped around super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier localInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
    // Empty, so nothing is read from savedInstanceState at this point.
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(localInjector);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Called after the content is set, so that listeners on this notifier can find the new views.
    annotationHelper.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }

  /**
   * Callers pick the overload that matches where they start from. The fragment forms keep the
   * fragment so that it receives the result.
   */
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
    extends org.androidannotations.api.builder.ActivityIntentBuilder<TopicAllPageIntentBuilder>
  {
    /**
     * At most one of these is set, by whichever constructor was used. startForResult checks them
     * to decide who launches the activity.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public TopicAllPageIntentBuilder(Context context)
    {
      super(context, TopicAllPage_.class);
    }

    public TopicAllPageIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), TopicAllPage_.class);
      this.fragment = fragment;
    }

    public TopicAllPageIntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), TopicAllPage_.class);
      this.supportFragment = supportFragment;
    }

    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode)
    {
      // The support fragment wins, then the framework fragment, then an Activity context. A plain
      // Context can only call startActivity, so requestCode is dropped there and no result comes
      // back.
      if (supportFragment != null)
        supportFragment.startActivityForResult(intent, requestCode);
      else if (fragment != null)
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      else if ((context instanceof Activity))
        android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      else {
        context.startActivity(intent, lastOptions);
      }

      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }
  }
}
