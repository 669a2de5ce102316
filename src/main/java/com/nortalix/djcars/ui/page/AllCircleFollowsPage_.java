/*
 * Extends the circle-follow page so that circleListView is filled from the layout and the
 * page_finish_edit menu is added. During onCreate the page registers itself as a view-change
 * listener on its own notifier, which is current only while the parent's onCreate runs. Every
 * setContentView overload then notifies that notifier, which calls onViewChanged to look the list
 * view up again. The nested builder launches this subclass from a support fragment, platform
 * fragment, activity or plain context, in that order of preference.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds circleListView from the layout and adds the page_finish_edit menu. The builders
 * launch this class, not CircleFollowPage.
 */
public final class AllCircleFollowsPage_
  extends CircleFollowPage
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  public static AllCircleFollowsPageBuilder newBuilder(android.content.Context paramContext)
  {
    return new AllCircleFollowsPageBuilder(paramContext);
  }
  
  public static AllCircleFollowsPageBuilder newBuilder(android.app.Fragment paramFragment)
  {
    return new AllCircleFollowsPageBuilder(paramFragment);
  }
  
  public static AllCircleFollowsPageBuilder newSupportBuilder(android.support.v4.app.Fragment paramFragment)
  {
    return new AllCircleFollowsPageBuilder(paramFragment);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // Runs after each setContentView. If the new layout has no R.id.circle_list view, circleListView
    // becomes null.
    circleListView = ((ListView)paramHasViews.findViewById(R.id.circle_list));
  }
  
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Registration must come after the notifier swap so the listener lands on this page's notifier
    // rather than on the one that was current before.
    registerInjector(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }
  
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Inflated before the parent builds its menu, so the parent's return value decides whether
    // these items show.
    getMenuInflater().inflate(R.menu.page_finish_edit, paramMenu);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  private void registerInjector(Bundle paramBundle)
  {
    // Registers with whichever notifier is current, which is why this is only called inside
    // onCreate's swap.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // If the parent's onCreate calls setContentView, circleListView is bound before that call
    // returns to the parent.
    injector.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    injector.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    injector.notifyViewChanged(this);
  }
  
  public static class AllCircleFollowsPageBuilder
    extends ActivityIntentBuilder<AllCircleFollowsPageBuilder>
  {
    /**
     * Only the constructor taking a fragment sets the matching field; both stay null for the
     * Context constructor.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public AllCircleFollowsPageBuilder(android.content.Context paramContext)
    {
      super(paramContext, AllCircleFollowsPage_.class);
    }
    
    public AllCircleFollowsPageBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AllCircleFollowsPage_.class);
      fragment = paramFragment;
    }
    
    public AllCircleFollowsPageBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AllCircleFollowsPage_.class);
      supportFragment = paramFragment;
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // A plain context cannot take a result, so that path uses startActivity and ignores the
      // request code; lastOptions is not passed on the support-fragment path.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, paramInt);
        return new PostActivityStarter(context);
      }
      if (fragment != null)
      {
        fragment.startActivityForResult(intent, paramInt, lastOptions);
        return new PostActivityStarter(context);
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, paramInt, lastOptions);
        return new PostActivityStarter(context);
      }
      context.startActivity(intent, lastOptions);
      return new PostActivityStarter(context);
    }
  }
}
