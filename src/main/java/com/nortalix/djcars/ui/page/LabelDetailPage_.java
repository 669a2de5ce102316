/*
 * Extends LabelScorePage with a click binding, a label-detail menu and an intent builder. While
 * onCreate runs, viewHelper is the current notifier and the activity registers on it, so the
 * parent's setContentView call reaches onViewChanged, which attaches the publish click handler.
 * Once creation ends, the previous notifier is restored. The builder launches this activity from a
 * context or from either fragment type.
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
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelDetailPage_
  extends LabelScorePage
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    // After this restore, later setContentView calls still notify viewHelper directly, but
    // listeners registered elsewhere no longer land on it.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void injectExtras(Bundle savedInstanceState)
  {
    // This must run before super.onCreate, because registration goes to the current notifier and
    // only at this point is that viewHelper.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // This runs on every layout change, so calling setContentView again attaches a fresh click
    // listener to the new view.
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

  public static LabelDetailBuilder createBuilder(Context activity)
  {
    return new LabelDetailBuilder(activity);
  }

  public static LabelDetailBuilder createBuilder(Fragment supportFragment)
  {
    return new LabelDetailBuilder(supportFragment);
  }
  
  public static LabelDetailBuilder createBuilder2(android.support.v4.app.Fragment fragment)
  {
    return new LabelDetailBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder)
  {
    // The lookup returns null when the layout lacks this id; then no click handler is set and no
    // error is raised.
    View view = finder.findViewById(R.id.post_publish_whole_normal_iv);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LabelDetailPage_.this.onPostPublishClick(paramView);
        }
      });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_label_detail, menu);

    return super.onCreateOptionsMenu(menu);
  }

  public static class LabelDetailBuilder extends ActivityIntentBuilder<LabelDetailBuilder>
  {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;


    public LabelDetailBuilder(Context context)
    {
      super(context, LabelDetailPage_.class);
    }

    public LabelDetailBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), LabelDetailPage_.class);
      this.fragment = fragment;
    }
    public LabelDetailBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), LabelDetailPage_.class);
      this.supportFragment = fragment;
    }
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Support fragment first, then platform fragment, then an Activity via ActivityCompat. A
      // non-Activity context uses startActivity and gets no result for requestCode.
      if (supportFragment != null)
        supportFragment.startActivityForResult(intent, requestCode);
      else if (fragment != null)
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      else if ((context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      else {
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the same context, so the caller can chain follow-up actions
      // after the launch.
      return new PostActivityStarter(context);
    }

  }
}
