/*
 * Lets the user pick circles to share a post to and hands the picks back to the caller. The intent
 * supplies the circles already chosen and a circle id to leave out. onCreate adds a tap-to-reload
 * empty view next to the list, reads the intent, shows loading and sends UserCircleListRequest. On
 * success the list is filtered and bound to CircleSelectAdapter together with the earlier
 * selection, and each tap toggles an item and updates the commit title with the count. Committing
 * returns the selection and the filtered count as a RESULT_OK result. Back or home asks for
 * confirmation only when something is selected.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.UserCircleListRequest;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.ui.adapter.CircleSelectAdapter;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子分享到圈子
 */
@org.androidannotations.annotations.OptionsMenu(R.menu.page_finish_edit)
@org.androidannotations.annotations.EActivity
public class CircleFollowPage extends BaseActivity {

    /**
     * Assigned in onPrepareOptionsMenu; updateMenuTitle dereferences it, so the menu must be
     * prepared before a load result or a tap arrives.
     */
    private MenuItem menuCommit;
    /**
     * Circle removed from the loaded list; 0 when the "circleId" extra is missing.
     */
    private long circleId;
    @org.androidannotations.annotations.ViewById(R.id.circle_list)
    ListView circleListView;
    private TextView tipView;
    private ViewGroup emptyView;
    private CircleSelectAdapter circleAdapter;
    /**
     * Selection passed in under "circle_list"; it is given to the adapter to preselect items and
     * is replaced by the adapter's selection on commit.
     */
    private ArrayList<SimpleCircleInfoPojo> selectedCircles;
    /**
     * Size of the list after filtering, returned as "circle_total_count".
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_all_circle_follow);
        initViews();
        // The intent is read after initViews, but before loadCircles, whose callback uses circleId
        // and selectedCircles.
        readIntent(getIntent());
        showLoading(true);
        loadCircles();
    }

    private void readIntent(Intent intent) {
        selectedCircles = intent.getParcelableArrayListExtra("circle_list");
        circleId = intent.getLongExtra("circleId", 0L);
    }

    private void initViews() {
        createEmptyView();
    }

    private void createEmptyView() {
        // Inflated without a parent, added to the list's parent and hidden; setEmptyView later
        // lets the ListView decide when to show it.
        emptyView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.GONE);
        tipView = (TextView) emptyView.findViewById(R.id.tip_tv);
        // Needs circleListView, which is injected when setContentView runs in onCreate.
        ViewGroup parent = (ViewGroup) circleListView.getParent();
        parent.addView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCircles();
            }
        });
        // Default tip text; a load result or an error replaces it.
        tipView.setText(getResString(R.string.state_no_fans_data));
    }

    /**
     * Each call sends a new request and rebuilds the adapter on its result. It is called from
     * onCreate and from taps on the empty view.
     */
    public void loadCircles() {
        UserCircleListRequest request = new UserCircleListRequest();
        request.send(new SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object o) {
                showCircles((PagedList) o);
            }

            public void showCircles(PagedList<SimpleCircleInfoPojo> pagedList) {
                dismissLoading();

                List<SimpleCircleInfoPojo> circleLists = pagedList.list;
                // Removes every entry whose id equals circleId in place; the i-- re-checks the
                // slot that shifted down. For example, ids [5,7,7,9] with circleId 7 become [5,9].
                for (int i = 0; i < circleLists.size(); i++) {
                    if (circleLists.get(i).circleId == circleId) {
                        circleLists.remove(i);
                        i--;
                    }
                }
                // pagedList.list is the same list that was just filtered, so the excluded circle
                // is not counted.
                totalCount = pagedList.list.size();
                circleAdapter = new CircleSelectAdapter(circleLists, selectedCircles, context);
                circleListView.setAdapter(circleAdapter);
                circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        circleAdapter.toggleSelection(position);
                        updateMenuTitle();
                    }
                });
                // An empty filtered list replaces the tip with a no-data message.
                if (circleLists.isEmpty()) {
                    tipView.setText("没有数据~");
                }
                // The empty view is attached only once; later loads reuse it.
                if (null == circleListView.getEmptyView()) {
                    circleListView.setEmptyView(emptyView);
                }
                updateMenuTitle();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                tipView.setText(getResString(R.string.state_error_tip));
                if (null == circleListView.getEmptyView()) {
                    circleListView.setEmptyView(emptyView);
                }
                // An empty adapter keeps circleAdapter non-null, so commit and exit see an empty
                // selection.
                circleAdapter = new CircleSelectAdapter(new ArrayList<SimpleCircleInfoPojo>(), context);
                circleListView.setAdapter(circleAdapter);
                Logger.info(e.getMessage());
            }
        });
    }

    private void updateMenuTitle() {

        // With a count, the title uses the formatted string; for example, 3 selected fills
        // control_confirm_count with 3. With none, it shows the plain confirm label.
        int selected = circleAdapter.getSelected().size();
        if (selected > 0) {
            menuCommit.setTitle(getString(R.string.control_confirm_count, selected));
        } else {
            menuCommit.setTitle(R.string.control_confirm);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuCommit = menu.findItem(R.id.menu_commit);
        // Each preparation resets the title to the plain label until updateMenuTitle runs again.
        menuCommit.setTitle(R.string.control_confirm);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Commit counts as consumed only when it finishes with a selection. Home and every other
        // item are marked consumed, and only home leads to confirmExit.
        boolean consumed = false;
        if (menuItem.getItemId() == R.id.menu_commit) {
            if (circleAdapter != null) {
                if (circleAdapter.getSelected().size() > 0) {
                    selectedCircles.clear();
                    selectedCircles = (ArrayList<SimpleCircleInfoPojo>) circleAdapter.getSelected();
                    Intent intent = new Intent();
                    intent.putExtra("circle_list", selectedCircles);
                    intent.putExtra("circle_total_count", totalCount);
                    setResult(RESULT_OK, intent);
                    finish();
                    consumed = true;
                } else {
                    // With nothing selected, a confirm dialog appears; confirming returns
                    // RESULT_OK with the empty selection.
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance("还未选择圈子哦");
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedCircles.clear();
                            selectedCircles = (ArrayList<SimpleCircleInfoPojo>) circleAdapter.getSelected();
                            Intent intent = new Intent();
                            intent.putExtra("circle_list", selectedCircles);
                            intent.putExtra("circle_total_count", totalCount);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    confirmDialog.showDialog(getSupportFragmentManager());
                }
            }
        } else {
            if (menuItem.getItemId() == android.R.id.home) {
                confirmExit();
            }
            consumed = true;
        }
        return consumed;
    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {

        // The back key goes to confirmExit and is consumed; other keys go to the default handling.
        boolean consumed = false;
        //监听返回健
        if (i == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            consumed = true;
        } else {
            consumed = super.onKeyDown(i, keyEvent);
        }
        return consumed;

    }

    private void confirmExit() {
        // Confirmation is asked only when the adapter exists and has a selection. Otherwise, for
        // example before the list has loaded, the page closes at once.
        if (circleAdapter != null && circleAdapter.getSelected() != null && circleAdapter.getSelected().size() > 0) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance("要放弃分享帖子到选中的圈子吗？");
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            confirmDialog.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }
}
