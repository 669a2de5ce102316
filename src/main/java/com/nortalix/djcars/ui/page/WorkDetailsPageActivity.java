/*
 * Displays the work details layout and sets its toolbar title from a string resource after the
 * layout is in place.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

/**
 * 作品详情
 */
@org.androidannotations.annotations.EActivity
public class WorkDetailsPageActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_work_details);

    initToolbar();
  }

  public void initToolbar() {
    titleView.setText(R.string.work_details_page_title);
  }
}
