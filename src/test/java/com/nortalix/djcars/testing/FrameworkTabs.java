package com.nortalix.djcars.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run. Robolectric's default shadows of the two keep
 * the tabs in a list and never build the tab widget, so the home page's FragmentTabHost would show
 * no tabs. Registered in robolectric.properties.
 */
public class FrameworkTabs {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
