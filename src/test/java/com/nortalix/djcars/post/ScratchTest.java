package com.nortalix.djcars.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nortalix.djcars.R;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.IndexPage_;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class ScratchTest extends AppTestBase {
    @Test
    public void editor() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginAs(7);
        IndexPage_ index = open(IndexPage_.class, new Intent());
        android.support.v4.app.FragmentTabHost host = (android.support.v4.app.FragmentTabHost) index.findViewById(R.id.footer_tab_host);
        System.out.println("TABS " + host.getTabWidget().getChildCount());
        host.getTabWidget().getChildAt(2).performClick();
        idle();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POPUP " + popup);
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_add_post);
        grid.performItemClick(null, 1, 1);
        Activity editor = follow(index);
        System.out.println("EDITOR " + editor);
    }
}
