/*
 * Lets the author of a draft post pick up to five labels and set circle-sync and reply options,
 * then returns them to the calling page as an activity result. On creation it seeds the tag list
 * with a label passed in the intent. It then asks the server for candidate labels based on the
 * current draft's title and contents and appends them to the same list that backs the flow layout
 * adapter. The flow layout holds the selection as positions into that list. collectSelection turns
 * those positions into id, name and option lists, and both the commit menu item and a confirmed
 * preview pack those lists into the result intent.
 */
package com.nortalix.djcars.ui.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.remote.api.PostLabelsRequest;
import com.nortalix.djcars.ui.adapter.TagAdapter3;
import com.nortalix.djcars.ui.dialog.LabelsDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.Logger;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@OptionsMenu(R.menu.page_finish_edit)
@EActivity
public class SelectLabelsPostBarPage extends BaseActivity {
    /**
     * Request code for the preview page opened by onPreview. A RESULT_OK coming back under it
     * finishes this page with the collected selection.
     */
    private static final int PREVIEW_REQUEST_CODE = 1000;
    /**
     * Request code whose result carries the chosen circles and the total circle count that
     * shouldSyncAllCircle compares.
     */
    private static final int CIRCLE_REQUEST_CODE = 1100;

    @ViewById(R.id.count_tv)
    TextView countText;
    @ViewById(R.id.add_cb)
    CheckBox addCheckBox;
    @ViewById(R.id.flowlayout)
    TagFlowLayout flowLayout;
    /**
     * One cap shared by the flow layout, the counter text, selectLabel's check and the top-up in
     * collectSelection.
     */
    public final int maxSelectCount = 5;
    private TagAdapter3 labelAdapter;
    /**
     * Backing list of the label adapter; flow layout positions index into it. In this class
     * entries are only ever appended, which keeps already selected positions pointing at the same
     * labels.
     */
    private ArrayList<TagPojo> tags = new ArrayList<>();
    /**
     * Filled by collectSelection with every positive label id, user-picked ones first and
     * auto-filled ones after. It stays the same length and order as selectedTagOptions, since each
     * id is added together with its option.
     */
    ArrayList<Integer> selectedTagIds = new ArrayList<>();
    ArrayList<Integer> selectedTagOptions = new ArrayList<>();// 1是发帖人选中的标签,0是自动补充的标签
    /**
     * Names of user-picked labels that have no positive id. Auto-filled labels never land here.
     */
    ArrayList<String> selectedTagNames = new ArrayList<>();
    /**
     * Before collectSelection runs it holds only the seed label, so initLabels can preselect it.
     * Afterwards it holds the picked labels plus the top-up.
     */
    private ArrayList<TagPojo> selectedTags = new ArrayList<>();
    private LabelsDialog inputDialog;
    private int forumId;
    private int keyWordId;
    private String labelName;
    private long circleId; // 圈子Id
    private int circlePrivacyState; // 1-仅圈内可见

    @ViewById(R.id.async_circle_tip_tv)
    TextView asyncCircleTip;
    @ViewById(R.id.async_root_ll)
    LinearLayout asyncRootLayout;
    @ViewById(R.id.sync_root_ll)
    LinearLayout syncRootLayout;
    @ViewById(R.id.only_member_cb)
    CheckBox onlyMemberCheckBox;
    @ViewById(R.id.async_only_member_cb)
    CheckBox asyncOnlyMemberCheckBox;
    @ViewById(R.id.async_cb)
    CheckBox asyncCheckBox;
    @ViewById(R.id.sync_count_tv)
    TextView syncCountText;
    private ArrayList<SimpleCircleInfoPojo> selectedCircles = new ArrayList<>();
    /**
     * Set from the circle page result; shouldSyncAllCircle compares it with the size of
     * selectedCircles.
     */
    private int circleTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_labels_post_bar_page);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Defaults to 0 when the extra is absent, which the rest of the class treats as a post
        // outside any circle (checks use circleId > 0).
        circleId = getIntent().getLongExtra("circleId", 0l);

        initLabels();
        loadPublishedLabels();
    }


    private void initLabels() {
        titleView.setText(R.string.title_labels_select);
        forumId = getIntent().getIntExtra("forumId", 0);
        keyWordId = getIntent().getIntExtra("keyWordId", 0);
        labelName = getIntent().getStringExtra("labelName");
        circlePrivacyState = getIntent().getIntExtra("circlePrivacyState", 0);

        // The seed label is only added when both its id is positive and its name is non-empty. It
        // then sits at position 0, which the preselection loop below relies on.
        if (keyWordId > 0 && !TextUtils.isEmpty(labelName)) {
            TagPojo pojo = new TagPojo(keyWordId, labelName);
            tags.add(pojo);
            selectedTags.add(pojo);
        }

        labelAdapter = new TagAdapter3(this, tags);
        flowLayout.setAdapter(labelAdapter);
        // Keeps the counter in step with taps inside the layout; code-driven selection changes
        // update the counter through refreshSelection or explicit setText calls.
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPosSet) {
                countText.setText(selectedPosSet.size() + "/" + maxSelectCount);
            }
        });
        flowLayout.setMaxSelectCount(maxSelectCount);
        countText.setText(flowLayout.getSelectedList().size() + "/" + maxSelectCount);

        // 初始选中
        Set<Integer> defaultSet = new HashSet<>();
        // selectedTags holds at most the seed label at this point, so this marks positions 0 to
        // size-1. With a seed label that is just {0}, giving "1/5"; without one the set is empty
        // and the counter shows "0/5".
        for (int i = 0; i < selectedTags.size(); i++) {
            defaultSet.add(i);
        }
        labelAdapter.setSelectedList(defaultSet);
        countText.setText(flowLayout.getSelectedList().size() + "/" + maxSelectCount);

        // 圈内贴
        if (circleId > 0l) {
            syncRootLayout.setVisibility(View.GONE);
            if (circlePrivacyState == 1) {
                asyncRootLayout.setVisibility(View.GONE);
            } else {
                asyncRootLayout.setVisibility(View.VISIBLE);
            }
        } else {
            syncRootLayout.setVisibility(View.VISIBLE);
            asyncRootLayout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.add_ll)
    void onAddLabelClick(View addLabelView) {
        showLabelInputDialog();
    }

    /**
     * Adds the position to the layout's selection unless five are already selected, then redraws
     * and updates the counter. Example: with five selected, a sixth request shows the max-count
     * toast and leaves the selection unchanged. The size check runs even if the position is
     * already selected.
     */
    private void selectLabel(int position) {
        // check size limit
        if (flowLayout.getSelectedList().size() >= maxSelectCount) {
            showToast(getResString(R.string.tips_select_label_max_count));
        } else {
            Set<Integer> selectedSet = flowLayout.getSelectedList();
            selectedSet.add(position);
            labelAdapter.setSelectedList(selectedSet);
            refreshSelection();
        }
    }

    private void showLabelInputDialog() {
        // The dialog and its listeners are built once and reused on later taps of the add row.
        if (inputDialog == null) {
            inputDialog = new LabelsDialog();
            inputDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputLabel = inputDialog.getLabelText();
                    int tagId = inputDialog.getLabelId();
                    boolean exist = false;
                    // A label whose name equals the typed text exactly (case-sensitive) is
                    // selected at its existing position instead of being added again.
                    for (TagPojo pojo : tags) {
                        if (pojo.getName().equals(inputLabel)) {
                            exist = true;
                            selectLabel(tags.indexOf(pojo));
                        }
                    }
                    if (!exist) {
                        // The new label goes to the end of tags, the list the adapter was built
                        // on, so the last adapter position is taken as its position. If the
                        // dialog's id is not positive, collectSelection later sends this label by
                        // name only.
                        tags.add(new TagPojo(tagId, inputLabel));
                        selectLabel(labelAdapter.getCount() - 1);
                        labelAdapter.notifyDataChanged();
                    }
                }
            });
            inputDialog.setDismissListener(new LabelsDialog.LabelsDismissListener() {
                @Override
                public void onDismissed(DialogInterface dialog) {
                    // Closing the dialog unchecks the add checkbox, whether or not a label was
                    // confirmed.
                    addCheckBox.setChecked(false);
                }
            });
        }
        inputDialog.showDialog(getSupportFragmentManager());
    }

    // 根据草稿的标题和内容载入候选标签
    private void loadPublishedLabels() {
        Post post = PostDao.findCurrentPost();
        // With no current draft the title sent is empty, and the request still goes out with the
        // stored contents.
        String title = post == null ? "" : post.getTitle();
        List<PostContent> contents = new PostContentDao(-1, -1L, -1L).findContents();
        // Both callbacks below dismiss this loading indicator.
        showLoading(false);
        PostLabelsRequest request = new PostLabelsRequest();
        request.getPostLabelsParam().setCount(12);
        request.getPostLabelsParam().setTitle(title);
        request.getPostLabelsParam().setContentList(contents);
        request.getPostLabelsParam().setModeId(1);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                parseLabels((JSONObject) data);
            }

            // Expects "names" and "ids" arrays paired by index, with keys matched
            // case-insensitively. A missing "ids" key leaves an empty array, so nothing is added.
            // Any exception, such as a value that is not an array, is logged. Because tags is only
            // changed after the loop, it is then left as it was.
            public void parseLabels(JSONObject jsonResult) {
                try {
                    if (jsonResult != null) {
                        Set<Map.Entry<String, Object>> entries = jsonResult.entrySet();
                        if (entries != null && entries.size() > 0) {
                            JSONArray labelIds = new JSONArray();
                            JSONArray labelNames = new JSONArray();
                            for (Map.Entry<String, Object> entry : entries) {
                                if ("names".equalsIgnoreCase(entry.getKey())) {
                                    labelNames = (JSONArray) entry.getValue();
                                } else if ("ids".equalsIgnoreCase(entry.getKey())) {
                                    labelIds = (JSONArray) entry.getValue();
                                }
                            }

                            // The ids array drives the loop, and each name is read at the same
                            // index. Pairs with a non-positive id or an empty name are dropped.
                            int publishLabelsSize = labelIds.size();
                            List<TagPojo> publishedLabels = new ArrayList<>();
                            for (int i = 0; i < publishLabelsSize; i++) {
                                int labelId = labelIds.getIntValue(i);
                                String labelName = labelNames.getString(i);
                                if (labelId > 0 && !TextUtils.isEmpty(labelName)) {
                                    publishedLabels.add(new TagPojo(labelId, labelName));
                                }
                            }

                            // Server labels are appended after the seed label and any labels typed
                            // before the response arrived, so positions already selected keep
                            // their meaning.
                            tags.addAll(publishedLabels);
                            refreshSelection();
                        }
                    }
                } catch (Exception e) {
                    Logger.error("pub labels error:" + e.getMessage());
                }
            }

            @Override
            public void onRequestFailure(Exception exception) {
                // On failure the list keeps only the seed label and any typed labels.
                dismissLoading();
                showServerError(exception);
            }
        });
    }

    private void refreshSelection() {
        labelAdapter.notifyDataChanged();
        countText.setText(flowLayout.getSelectedList().size() + "/" + maxSelectCount);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going back through the home button closes the page without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_commit) {
            // Taps that ClickGuard reports as too fast are consumed without committing.
            if (ClickGuard.isFastClick()) {
                return true;
            }
            // Rebuilds the id, name and option lists from the layout's current selection before
            // they are put into the intent.
            collectSelection();
            Intent entryIntent = new Intent();
            entryIntent.putExtra("forumId", forumId);
            entryIntent.putIntegerArrayListExtra("selected_labelIds", selectedTagIds);
            entryIntent.putStringArrayListExtra("selected_labelNames", selectedTagNames);
            entryIntent.putExtra("selected_labelIds_options", selectedTagOptions);
            // A value of 1 means every circle was chosen. The intent then carries an empty
            // circle_list instead of the chosen circles, along with the flag.
            int shouldSyncMyCircle = shouldSyncAllCircle();
            if (shouldSyncMyCircle == 1) {
                entryIntent.putExtra("isSyncAllCircle", shouldSyncMyCircle);
                entryIntent.putExtra("circle_list", new ArrayList<>());
            } else {
                entryIntent.putExtra("isSyncAllCircle", shouldSyncMyCircle);
                entryIntent.putExtra("circle_list", selectedCircles);
            }
            entryIntent.putExtra("isOnlyCircle", asyncCheckBox.isChecked() ? 1 : 0);
            int isMemberCanReply = 0;
            // Reads the reply checkbox from whichever block initLabels made visible: the circle
            // block inside a circle, the sync block otherwise.
            if (circleId > 0l) {
                isMemberCanReply = asyncOnlyMemberCheckBox.isChecked() ? 1 : 0;
            } else {
                isMemberCanReply = onlyMemberCheckBox.isChecked() ? 1 : 0;
            }
            entryIntent.putExtra("isMemberCanReply", isMemberCanReply);
            entryIntent.putExtra("circle_activity_list", new ArrayList<>());
            setResult(RESULT_OK, entryIntent);
            finish();
        }
        return true;
    }

    /**
     * 收集用户选择
     */
    @android.support.annotation.Nullable
    private void collectSelection() {
        // get selection
        selectedTagIds.clear();
        selectedTagNames.clear();
        selectedTagOptions.clear();
        selectedTags.clear();
        // Rebuilds the lists from scratch on every call. Each selected layout position is mapped
        // back to its label in tags.
        for (int index : flowLayout.getSelectedList()) {
            selectedTags.add(tags.get(index));
        }

        // A label with a positive id contributes its id and an option of 1. Otherwise it
        // contributes its name only and no option, which keeps the options list parallel to the
        // ids list.
        for (TagPojo tag : selectedTags) {
            if (tag.getTagId() > 0) {
                selectedTagIds.add(tag.getTagId());
                selectedTagOptions.add(1);// 用户选中的
            } else { // 没有id的标签只传名称
                selectedTagNames.add(tag.getName());
            }
        }

        // 不足上限时用未选中的已有标签补足
        if (selectedTags.size() < maxSelectCount) {
            // Top-up walks tags in order, adding labels that are not already selected until five
            // are held. Example: two picked out of eight labels adds the first three unpicked
            // ones. Each of those with a positive id is sent with option 0. Labels without an id
            // still count toward the five but are not sent.
            for (TagPojo p : tags) {
                if (!selectedTags.contains(p)) {
                    selectedTags.add(p);
                    if (p.getTagId() > 0) {
                        selectedTagIds.add(p.getTagId());
                        selectedTagOptions.add(0);// 自动补充的
                    }
                    if (selectedTags.size() >= maxSelectCount) {
                        break;
                    }
                }
            }
        }
    }

    // 预览页面
    public void onPreview(View v) {
        // The lists filled here are the ones the preview-confirmed path in onActivityResult sends,
        // without reading the layout again. The preview receives every selected name, including
        // auto-filled ones.
        collectSelection();
        ArrayList<String> imgs = new ArrayList<>();
        for (TagPojo p : selectedTags) {
            imgs.add(p.getName());
        }
        PageNavigator.openAddPostPreview(context, 0, (ArrayList) null, imgs, PREVIEW_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Builds the same extras as the commit menu item, using the lists collectSelection
            // filled in onPreview.
            if (requestCode == PREVIEW_REQUEST_CODE) {
                Intent entryIntent = new Intent();
                entryIntent.putExtra("forumId", forumId);
                entryIntent.putIntegerArrayListExtra("selected_labelIds", selectedTagIds);
                entryIntent.putStringArrayListExtra("selected_labelNames", selectedTagNames);
                entryIntent.putExtra("selected_labelIds_options", selectedTagOptions);
                int shouldSyncMyCircle = shouldSyncAllCircle();
                if (shouldSyncMyCircle == 1) {
                    entryIntent.putExtra("isSyncAllCircle", shouldSyncMyCircle);
                    entryIntent.putExtra("circle_list", new ArrayList<>());
                } else {
                    entryIntent.putExtra("isSyncAllCircle", shouldSyncMyCircle);
                    entryIntent.putExtra("circle_list", selectedCircles);
                }
                entryIntent.putExtra("isOnlyCircle", asyncCheckBox.isChecked() ? 1 : 0);
                int isMemberCanReply;
                if (circleId > 0l) {
                    isMemberCanReply = asyncOnlyMemberCheckBox.isChecked() ? 1 : 0;
                } else {
                    isMemberCanReply = onlyMemberCheckBox.isChecked() ? 1 : 0;
                }

                entryIntent.putExtra("isMemberCanReply", isMemberCanReply);
                entryIntent.putExtra("circle_activity_list", new ArrayList<>());
                setResult(RESULT_OK, entryIntent);
                finish();
            }

            if (requestCode == CIRCLE_REQUEST_CODE) {
                // Replaces the whole circle selection with the returned list. The counter text
                // shows its size.
                selectedCircles = data.getParcelableArrayListExtra("circle_list");
                syncCountText.setText(getString(R.string.circle_has_add, selectedCircles.size()));
                circleTotalCount = data.getIntExtra("circle_total_count", 0);
            }
        }
    }


    @Click(R.id.async_cb)
    void onAsyncCheckClick() {
        // The circle-only tip is shown only while the box is checked.
        if (asyncCheckBox.isChecked()) {
            asyncCircleTip.setText(R.string.only_circle_can_look_readily);
            asyncCircleTip.setVisibility(View.VISIBLE);
        } else {
            asyncCircleTip.setVisibility(View.GONE);
        }
    }

    @Click(R.id.sync_all_cb)
    void onSyncCircleClick() {
    }

    /**
     * Returns 1 only for a post outside any circle, when the total is known and every circle is
     * chosen. Example: total 3 with 3 chosen gives 1. Total 3 with 2 chosen, or a total of 0,
     * gives 0.
     */
    public int shouldSyncAllCircle() {
        if (circleId <= 0l && circleTotalCount > 0 && selectedCircles.size() == circleTotalCount) {
            return 1;
        } else {
            return 0;
        }
    }
}
