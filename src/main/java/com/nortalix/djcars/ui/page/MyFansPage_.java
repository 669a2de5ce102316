/*
 * Extends BlackListFansPage with AndroidAnnotations view binding, an edit menu and an intent
 * builder. readExtras registers this page as an OnViewChangedListener while annotationHelper is
 * the current notifier. Each setContentView call notifies annotationHelper, so it runs
 * onViewChanged, which looks up the black-list count view and attaches its click handler. The
 * options menu inflates page_edit, and its edit item switches edit mode. The static builder
 * methods wrap a Context, a platform Fragment or a support Fragment in a Builder that launches the
 * page.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class MyFansPage_
    extends BlackListFansPage
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Notifier for this instance; onViewChanged is registered on it during onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // annotationHelper stays current only through readExtras and super.onCreate, then the
        // previous notifier is restored.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void readExtras(Bundle savedInstanceState) {
        // Passes this page as OnViewChangedListener before super.onCreate runs.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cast picks the HasViews overload, since this class implements both interfaces.
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper .notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static MyFansPage_ .Builder builder(Context context) {
        return new MyFansPage_ .Builder(context);
    }

    public static MyFansPage_ .Builder builder(Fragment fragment) {
        return new MyFansPage_ .Builder(fragment);
    }

    public static MyFansPage_ .Builder builder2(android.support.v4.app.Fragment fragment) {
        return new MyFansPage_ .Builder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Looked up again on every layout change, so the field follows the current layout. A
        // layout without this id leaves the field null, and no listener is set.
        blackListCountTv = (TextView) hasViews.findViewById(R.id.black_list_count_tv);
        if (blackListCountTv!= null) {
            blackListCountTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks are forwarded to the parent's onBlackListClick.
                    MyFansPage_ .this.onBlackListClick(view);
                }

            }
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent's onCreateOptionsMenu still runs and decides the return value.
        getMenuInflater().inflate(R.menu.page_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The edit item toggles edit mode and is consumed here; every other item goes to the
        // parent.
        if (item.getItemId() == R.id.menu_edit) {
            toggleEditMode();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Intent builder for this page. It remembers the fragment, if any, so results can go back to
     * it.
     */
    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MyFansPage_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, MyFansPage_ .class);
        }

        public Builder(Fragment fragment) {
            // The fragment's activity supplies the Context.
            super(fragment.getActivity(), MyFansPage_ .class);
            this.fragment = fragment;
        }

        public Builder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MyFansPage_ .class);
            this.supportFragment = supportFragment;
        }

        /**
         * Launches from the support fragment, else the platform fragment, else an Activity context
         * via ActivityCompat. A non-Activity context uses startActivity, which ignores requestCode
         * and returns no result.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
