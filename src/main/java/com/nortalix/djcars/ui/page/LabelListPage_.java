/*
 * Extends LabelColumnPage with a publish click binding, a search menu with its click handling, and
 * an intent builder. Inside onCreate the activity registers on viewHelper while it is the current
 * notifier, so each later setContentView call runs onViewChanged and binds the publish button.
 * onOptionsItemSelected handles the search item and leaves every other item to the parent.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelListPage_
  extends LabelColumnPage
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is saved and restored around super.onCreate, so the swap lasts only
    // for this activity's creation.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void injectExtras(Bundle savedInstanceState)
  {
    // Registration targets the current notifier, which is viewHelper here only because onCreate
    // swapped it in just before.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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

  public static LabelListBuilder createBuilder(Context activity)
  {
    return new LabelListBuilder(activity);
  }

  public static LabelListBuilder createBuilder(Fragment supportFragment)
  {
    return new LabelListBuilder(supportFragment);
  }

  public static LabelListBuilder createBuilder2(android.support.v4.app.Fragment fragment)
  {
    return new LabelListBuilder(fragment);
  }
  @Override
  public void onViewChanged(HasViews finder)
  {
    // This is null when the layout has no such id, and in that case the publish click is not
    // wired.
    View view = finder.findViewById(R.id.post_publish_whole_normal_iv);
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LabelListPage_.this.onPostPublishClick(paramView);
        }
      });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflating before calling super lets the parent work on the same menu, and its return value
    // decides whether the menu is displayed.
    getMenuInflater().inflate(R.menu.menu_search, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean rtn;
    // The search item calls onSearchClick and returns true to mark the event consumed. Every other
    // item is passed to super.
    if (item.getItemId() == R.id.menu_search)
    {
      this.onSearchClick();
      rtn = true;
    }
    else
    {
      rtn = super.onOptionsItemSelected(item);
    }
    return rtn;
  }

  public static class LabelListBuilder extends ActivityIntentBuilder<LabelListBuilder>
  {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;


    public LabelListBuilder(Context context)
    {
      super(context, LabelListPage_.class);
    }

    public LabelListBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), LabelListPage_.class);
      this.fragment = fragment;
    }
    /**
     * getActivity supplies the context, so the support fragment should already be attached when
     * the builder is made.
     */
    public LabelListBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), LabelListPage_.class);
      this.supportFragment = supportFragment;
    }
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Checks the support fragment, then the platform fragment, then an Activity. Only the
      // support fragment call drops lastOptions, and a non-Activity context ends in startActivity,
      // which returns no result.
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
