/*
 * Lets the user choose up to five tags for a circle and hands them back to the calling screen.
 * Tags passed in through the "selected_tags" extra are listed first and all preselected. Labels
 * fetched for the "circleName" extra are then appended through handler messages, and tags picked
 * in SearchTagDialog are either selected or appended. The flow layout's selected positions are
 * indexes into the shared tags list, so tags are only ever appended. The complete menu item
 * returns the tags at the selected positions as "selected_tags" with RESULT_OK.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CircleLabelsRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.adapter.TagAdapter3;
import com.nortalix.djcars.ui.dialog.SearchTagDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 添加圈子标签
 */
@EActivity
@OptionsMenu(R.menu.menu_complete)
public class AddCircleTagPage extends BaseActivity {

    /**
     * Cap on selected tags, enforced by both the flow layout and selectTag, and shown as the
     * denominator of the counter, for example "3/5".
     */
    private final int maxSelect = 5;
    private final int selectStateA = 0;
    private final int selectStateB = 1;
    @ViewById(R.id.flowlayout)
    TagFlowLayout flowLayout;
    @ViewById(R.id.count_tv)
    TextView countTv;
    @ViewById(R.id.add_cb)
    CheckBox addCb;
    /**
     * The adapter is given this same list instance, so tags added here appear after
     * notifyDataChanged, and every selected position refers to an index in it.
     */
    private ArrayList<TagPojo> tags = new ArrayList<>();
    private TagAdapter3 tagAdapter;
    private SearchTagDialog tagDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_circle_tag);
        // The request runs before initTagFlow, but its result only reaches handleMessage through a
        // handler message, by which point the adapter built in initTagFlow is expected to exist.
        loadCircleLabels();
        initTagFlow();
    }

    private void loadCircleLabels() {
        // The loading indicator is dismissed at the start of handleMessage, for both success and
        // failure.
        showLoading(false);
        CircleLabelsRequest labelsRequest = new CircleLabelsRequest();
        // The circle name from the launching intent is the only filter set on the label request.
        labelsRequest.getLabelsParam().setName(getIntent().getStringExtra("circleName"));
        // The callback only wraps the outcome in a handler message (what 0 for the page, 1 for the
        // exception), so list changes and view updates happen in handleMessage.
        labelsRequest.send(new ResponseCallback<PagedList<TagPojo>>() {
            @Override
            public void onSuccess(PagedList<TagPojo> result) {
                onPageLoaded(result);
            }

            public void onPageLoaded(PagedList<TagPojo> pagedList) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = pagedList;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismissed for every message type, so a failed request does not leave the indicator
        // showing.
        dismissLoading();
        switch (msg.what) {
            case 0:
                PagedList<TagPojo> list = (PagedList<TagPojo>) msg.obj;
                // Only labels not already in the list are added, according to TagPojo's equals.
                // Because they are appended, the positions of the preselected tags stay valid.
                for (TagPojo tag : list.list) {
                    if (!tags.contains(tag))
                        tags.add(tag);
                }
                refreshCount();
                break;

            case 1:
                showServerError((Exception) msg.obj);
                break;
        }
        // The base class still receives every message after the local handling.
        return super.handleMessage(msg);
    }

    private void initTagFlow() {
        titleView.setText(getResString(R.string.title_add_circle_tag));

        // This local list shadows the field. It holds the caller's earlier choice and is null when
        // the extra is absent.
        ArrayList<TagPojo> tags = getIntent().getParcelableArrayListExtra("selected_tags");
        if (null != tags) this.tags.addAll(tags);
        tagAdapter = new TagAdapter3(this, this.tags);
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                countTv.setText(selectPosSet.size() + "/" + maxSelect);
            }
        });
        flowLayout.setMaxSelectCount(maxSelect);
        // The counter is written once here from the layout's current selection, and after that by
        // the select listener and refreshCount.
        countTv.setText(flowLayout.getSelectedList().size() + "/" + maxSelect);
        Set<Integer> set = new HashSet<>();
        // Selects every tag the caller passed in. For example, three passed tags give positions
        // {0, 1, 2}. Fetched labels are appended after them and start unselected.
        for (int i = 0; null != tags && i < tags.size(); i++) {
            set.add(i);
        }
        tagAdapter.setSelectedList(set);
    }

    /**
     * Redraws the tags and rewrites the counter from the layout's selection, used after the list
     * or the selection changes.
     */
    private void refreshCount() {
        tagAdapter.notifyDataChanged();
        countTv.setText(flowLayout.getSelectedList().size() + "/" + maxSelect);
    }

    @Click({R.id.add_cb})
    void onAddClick(View v) {
        switch (v.getId()) {
            case R.id.add_cb:
                // The dialog and its two listeners are created once, on the first tap, and reused
                // on later taps.
                if (tagDialog == null) {
                    tagDialog = new SearchTagDialog();
                    tagDialog.setTagListener(new SearchTagDialog.TagSelectListener() {
                        @Override
                        public void onTagSelected(TagPojo tagPojo) {
                            boolean found = false;
                            // 检查标签是否已经添加
                            for (TagPojo pojo : tags) {
                                // Matches on name rather than equals. A tag already in the list is
                                // selected in place instead of being added a second time.
                                if (pojo.getName().equals(tagPojo.getName())) {
                                    found = true;
                                    selectTag(tags.indexOf(pojo));
                                }
                            }
                            // 若标签已经添加过了或被过滤掉，则不在添加
                            if (!found && tagPojo.getTagId() != -1) {
                                // The new tag goes at the end of the list, so its position is
                                // getCount() - 1, for example 6 when the list already holds six
                                // tags.
                                tags.add(tagPojo);
                                selectTag(tagAdapter.getCount() - 1);
                                // Needed because selectTag only refreshes when fewer than five
                                // tags are selected. Without this call, a tag added while the
                                // selection is full would not be drawn.
                                tagAdapter.notifyDataChanged();
                            }
                            tagDialog.dismiss();
                        }
                    });
                    tagDialog.setDismissListener(new SearchTagDialog.DismissListener() {
                        @Override
                        public void onSearchDialogDismissed(DialogInterface dialog) {
                            // Unchecks the add box whenever the dialog closes, however it was
                            // closed.
                            addCb.setChecked(false);
                        }
                    });
                }
                // 显示标签选择框
                tagDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    private void selectTag(int position) {
        // With five tags already selected, nothing happens and the tag stays unselected.
        if (flowLayout.getSelectedList().size() < maxSelect) {
            // 获取已经选中的标签position
            Set<Integer> selectPos = flowLayout.getSelectedList();
            // Adding a position that is already selected leaves the set unchanged, because it is a
            // Set.
            selectPos.add(position);
            tagAdapter.setSelectedList(selectPos);
            refreshCount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_complete:
                ArrayList<TagPojo> result = new ArrayList<>();
                // Each selected position is turned back into its TagPojo from the shared list.
                for (Integer pos : flowLayout.getSelectedList()) {
                    result.add(tags.get(pos));
                }
                Intent intent = new Intent();
                intent.putExtra("selected_tags", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

        // Called even after finish, so the base class still handles other menu items.
        return super.onOptionsItemSelected(item);
    }
}
