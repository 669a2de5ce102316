package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclass of WebAppPage. It implements a_2 only and has no view fields, so the injector callback
 * binds nothing here.
 */
public final class WebAppPage_
    extends com.nortalix.djcars.ui.page.WebAppPage
    implements org.a.b.e.a_2
{


    /**
     * viewInjector is swapped in around super.onCreate and the previous value is restored
     * afterwards. viewInjector is assigned during construction, before onCreate runs, even though
     * it is declared below.
     */
    public void onCreate(Bundle bundle) {
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(viewInjector);
        registerInjector(bundle);
        super.onCreate(bundle);
        org.a.b.e.c_2.a(previousInjector);
    }

    private final org.a.b.e.c_2 viewInjector = new org.a.b.e.c_2();

    private void registerInjector(Bundle bundle) {
    }

    /**
     * All three overloads pass this page to viewInjector only after super, once the content view
     * exists.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.a(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a(this);
    }

    public static WebAppPage_.WebAppPageBuilder builderFor(Context context) {
        return new WebAppPage_.WebAppPageBuilder(context);
    }

    public static WebAppPage_.WebAppPageBuilder builderForFragment(Fragment fragment) {
        return new WebAppPage_.WebAppPageBuilder(fragment);
    }

    public static WebAppPage_.WebAppPageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new WebAppPage_.WebAppPageBuilder(fragment);
    }

    public static class WebAppPageBuilder
        extends org.a.b.a.a_2<WebAppPage_.WebAppPageBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WebAppPageBuilder(Context context) {
            super(context, WebAppPage_ .class);
        }

        /**
         * getActivity() is null for a detached fragment, so the builder should come from an
         * attached one.
         */
        public WebAppPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), WebAppPage_ .class);
            this.fragment = fragment;
        }

        public WebAppPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), WebAppPage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * Dispatch order is supportFragment, then fragment, then b. A non-Activity b is started
         * without requestCode, so no result is delivered.
         */
        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment == null) {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                    return new org.a.b.a.f(b);
                }
                fragment.startActivityForResult(c, requestCode, a);
            }
            return new org.a.b.a.f(b);
        }

    }

}
