/*
 * Extends KolChannelPage with a search menu and an intent builder that launches it. It implements
 * HasViews but never registers a listener. So viewHelper is installed during onCreate and notified
 * on each setContentView, while nothing in this class reacts to it. The builder opens this
 * activity from a context, a platform fragment or a support fragment, and routes startForResult to
 * whichever was given.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KolChannelPage_
  extends KolChannelPage
  implements HasViews
{
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Nothing is registered here because this class has no onViewChanged to call.
   */
  private void injectExtras(Bundle savedInstanceState)
  {
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewHelper.notifyViewChanged(this);
  }

  public static KolChannelBuilder createBuilder(Context activity)
  {
    return new KolChannelBuilder(activity);
  }

  public static KolChannelBuilder createBuilder(Fragment supportFragment)
  {
    return new KolChannelBuilder(supportFragment);
  }
  public static KolChannelBuilder createBuilder2(android.support.v4.app.Fragment fragment)
  {
    return new KolChannelBuilder(fragment);
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The search menu is inflated before super runs, so the parent receives a menu that already
    // holds these items, and its return value decides whether the menu is shown.
    getMenuInflater().inflate(R.menu.menu_search, menu);

    return super.onCreateOptionsMenu(menu);
  }

  public static class KolChannelBuilder extends ActivityIntentBuilder<KolChannelBuilder>
  {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;


    public KolChannelBuilder(Context context)
    {
      super(context, KolChannelPage_.class);
    }

    public KolChannelBuilder(Fragment fragment)
    {
      // getActivity supplies the context, so the fragment should be attached to an activity when
      // the builder is created.
      super(fragment.getActivity(), KolChannelPage_.class);
      this.fragment = fragment;
    }
    public KolChannelBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), KolChannelPage_.class);
      this.supportFragment = fragment;
    }
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Tried in order: support fragment, platform fragment, Activity context. The support path
      // omits lastOptions, and a non-Activity context falls back to startActivity, where
      // requestCode is ignored.
      if (supportFragment != null)
        supportFragment.startActivityForResult(intent, requestCode);
      else if (fragment != null)
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      else if ((context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }
}
