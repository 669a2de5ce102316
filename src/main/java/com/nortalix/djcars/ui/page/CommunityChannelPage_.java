package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * setContentView is called from onCreate itself, so callers need not set a layout.
 */
public final class CommunityChannelPage_ extends CommunityChannelBasePage implements org.a.b.e.a_2, org.a.b.e.b_2 {

    private final org.a.b.e.c_2 injectionHelper = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only initExtras and super.onCreate run between this call and the restore. setContentView
        // comes after it.
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injectionHelper);
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
        // Runs after previousInjector is restored and after super.onCreate. browser is therefore
        // still unset while the base onCreate runs.
        setContentView(R.layout.page_community);
    }

    private void initExtras(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.a.b.e.a_2) this);
    }

    public static CommunityChannelPageIntentBuilder intentFor(Context context) {
        return new CommunityChannelPageIntentBuilder(context);
    }

    public static CommunityChannelPageIntentBuilder intentFor(Fragment supportFragment) {
        return new CommunityChannelPageIntentBuilder(supportFragment);
    }

    public static CommunityChannelPageIntentBuilder intentForSupport(android.support.v4.app.Fragment supportFragment) {
        return new CommunityChannelPageIntentBuilder(supportFragment);
    }

    @Override
    public void a(org.a.b.e.a_2 viewFinder) {
        browser = ((WebBrowser) viewFinder.findViewById(R.id.browser));
        // Kept as a local, not a field. Its only use is routing clicks to onViewClick.
        View posts = viewFinder.findViewById(R.id.post_publish_whole_normal_iv);
        // A layout without this view gets no listener, rather than a NullPointerException.
        if (posts != null) {
            posts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityChannelPage_.this.onViewClick(view);
                }
            });
        }
        // Called last, so browser is already assigned, though it may be null. It runs again each
        // time this method runs.
        initContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search items are inflated before super adds anything.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class CommunityChannelPageIntentBuilder extends org.a.b.a.a_2<CommunityChannelPageIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CommunityChannelPageIntentBuilder(Context context) {
            super(context, CommunityChannelPage_.class);
        }

        public CommunityChannelPageIntentBuilder(Fragment fragment) {
            // getActivity() is null for a detached fragment.
            super(fragment.getActivity(), CommunityChannelPage_.class);
            this.fragment = fragment;
        }

        public CommunityChannelPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.r(), CommunityChannelPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                Activity activity = (Activity) b;
                android.support.v4.app.d_2.a(activity, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }
    }

}
