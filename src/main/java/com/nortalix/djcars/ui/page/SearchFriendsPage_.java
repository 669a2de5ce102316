/*
 * Subclass of InviteFriendsSearchActivity that looks up its keyword box, pull-to-refresh frame,
 * list and load-more container from the layout, and sends cancel_tv clicks to onViewClick. It also
 * provides intent builders that start it. During onCreate a private OnViewChangedNotifier is
 * swapped in as the current notifier so this activity can register as its listener. Every
 * setContentView overload then fires that notifier, which calls onViewChanged to look the views
 * up. Views are therefore bound only after a content view is set, and again on each later call.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class SearchFriendsPage_ extends InviteFriendsSearchActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance. The setContentView overrides call it directly, so binding
   * does not depend on which notifier is current at that moment.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes viewInjector the static current notifier and returns the old one. The
    // old one is put back once super.onCreate returns, so registrations outside this window are
    // not routed to this activity.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  private void initInjector(Bundle savedInstanceState) {
    // Registers with whichever notifier is current. That is viewInjector only because onCreate
    // swapped it in first; called outside that window, the listener would attach elsewhere.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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

  public static SearchFriendsPage_.IntentBuilder builder(Context context) {
    return new SearchFriendsPage_.IntentBuilder(context);
  }

  public static SearchFriendsPage_.IntentBuilder builder(Fragment fragment) {
    return new SearchFriendsPage_.IntentBuilder(fragment);
  }

  public static SearchFriendsPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SearchFriendsPage_.IntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // The four fields are inherited and are not null-checked. findViewById yields null for an id
    // that is absent from the current layout.
    keywordEditText = (EditText) viewFinder.findViewById(R.id.keyword_et);
    ptrFrameLayout = (PtrClassicFrameLayout) viewFinder.findViewById(R.id.load_more_list_view_ptr_frame);
    listView = (ListView) viewFinder.findViewById(R.id.list_view);
    loadMoreContainer = (LoadMoreListViewContainer) viewFinder.findViewById(R.id.load_more_list_view_container);
    View view_cancel_tv = viewFinder.findViewById(R.id.cancel_tv);
    // Only the click hookup is guarded, so a layout without cancel_tv simply gets no cancel
    // handler.
    if (view_cancel_tv != null) {
      view_cancel_tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SearchFriendsPage_.this.onViewClick(view);
        }
      });
    }
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SearchFriendsPage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SearchFriendsPage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // getActivity() supplies the context, so the fragment must be attached to a host activity
      // when the builder is made.
      super(fragment.getActivity(), SearchFriendsPage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SearchFriendsPage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starts from the most specific caller: the support fragment, then the framework fragment,
      // then an Activity context. A plain Context falls back to startActivity, where the request
      // code is dropped and no result comes back.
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
