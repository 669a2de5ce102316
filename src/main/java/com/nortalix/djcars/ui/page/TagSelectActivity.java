/*
 * Lets the user choose up to five tags for a post and returns them. Tags passed in under
 * "selected_tags" are listed first, and those with a nonzero labelOption are preselected. Tags the
 * server suggests from the post type, title and stored content are then appended unless already
 * present. The add button opens a search dialog whose result selects an existing tag of the same
 * name or appends a new one. The complete menu item gathers the flow layout's selected positions
 * into resultTags and returns them as "mTags". Selected positions index into tagList, which is
 * only appended to, so positions stay valid.
 */
package com.nortalix.djcars.ui.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.PostLabelsRequest;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能摘要：选择标签
 * 该类分为三部分，一：初始化标签，二为点选标签，三为添加标签
 */
@EActivity
@OptionsMenu(R.menu.menu_complete)
public class TagSelectActivity extends BaseActivity {

    /**
     * Used both as the flow layout's selection limit and as the denominator of the "n/5" counter.
     */
    private final int maxTagCount = 5;
    /**
     * Filled only when the complete menu item is tapped.
     */
    ArrayList<TagPojo> resultTags = new ArrayList<>();
    private ArrayList<TagPojo> tagList = new ArrayList<>();

    @ViewById(R.id.flowlayout)
    TagFlowLayout tagFlowLayout;

    @ViewById(R.id.count_tv)
    TextView countText;

    @ViewById(R.id.add_cb)
    CheckBox addCheckBox;

    private SearchTagDialog tagAddDialog;
    private TagAdapter3 tagAdapter;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_select_label);
        initTagLayout();
        // Post type defaults to 1 when the extra is absent.
        loadTags(getIntent().getIntExtra("postType", 1));
    }

    /**
     * 加载标签
     */
    private void loadTags(final int postType) {
        PostLabelsRequest request = new PostLabelsRequest();
        PostContentDao postContentDao = new PostContentDao(postType);
        // Type 2 asks for 6 tags with an empty title and mode 2. Other types ask for 12 tags, with
        // the stored post's title (empty if none) and mode 1. Both send that type's stored content
        // list.
        if (postType == 2) {
            request.getPostLabelsParam().setCount(6);
            request.getPostLabelsParam().setTitle("");
            request.getPostLabelsParam().setModeId(2);
            List<PostContent> postContents = postContentDao.findContents();
            request.getPostLabelsParam().setContentList(postContents);
        } else {
            Post post = PostDao.findByType(postType);
            String title = post == null ? "" : post.getTitle();
            List<PostContent> postContents = postContentDao.findContents();
            request.getPostLabelsParam().setCount(12);
            request.getPostLabelsParam().setTitle(title);
            request.getPostLabelsParam().setContentList(postContents);
            request.getPostLabelsParam().setModeId(1);
        }

        // Loading is dismissed on both the success and failure paths.
        showLoading(false);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }

            // 处理Response
            public void handleResponse(JSONObject response) {
                if (null != response) {
                    Set<Map.Entry<String, Object>> entries = response.entrySet();
                    // An empty or null response skips parsing but still dismisses loading.
                    if (entries != null && entries.size() > 0) {
                        JSONArray ids = new JSONArray();
                        JSONArray names = new JSONArray();

                        for (Map.Entry<String, Object> entry : entries) {
                            // Keys are matched ignoring case. If "ids" is absent, count is 0 and
                            // no tag is added.
                            if ("names".equalsIgnoreCase(entry.getKey())) {
                                names = (JSONArray) entry.getValue();
                            } else if ("ids".equalsIgnoreCase(entry.getKey())) {
                                ids = (JSONArray) entry.getValue();
                            }
                        }

                        int count = ids.size();
                        ArrayList<TagPojo> pojos = new ArrayList<>();

                        // ids and names are paired by index, and a pair is kept only with a
                        // positive id and a non-empty name. For example, ids [3, 0] with names
                        // ["a", "b"] keep only (3, "a").
                        for (int i = 0; i < count; i++) {
                            int idValue = ids.getIntValue(i);
                            String nameValue = names.getString(i);
                            if (idValue > 0 && !TextUtils.isEmpty(nameValue)) {
                                pojos.add(new TagPojo(idValue, nameValue));
                            }
                        }

                        for (TagPojo pojo : pojos) {
                            // Tags already listed, judged by TagPojo equality, are skipped. This
                            // keeps passed-in tags from being duplicated and leaves existing
                            // positions untouched.
                            if (!tagList.contains(pojo)) {
                                tagList.add(pojo);
                            }
                        }
                        tagAdapter.notifyDataChanged();
                    }
                }
                dismissLoading();
            }
        });
    }

    /**
     * 点选标签
     */
    private void initTagLayout() {
        // Runs before loadTags, so passed-in tags take the first positions in tagList.
        titleView.setText(R.string.title_labels_select);
        ArrayList<TagPojo> cachePojos
                = getIntent().getParcelableArrayListExtra("selected_tags");
        if (cachePojos != null) {
            tagList.addAll(cachePojos);
        }
        tagAdapter = new TagAdapter3(this, tagList);
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Updates the counter on every selection change the user makes in the layout.
                countText.setText(selectPosSet.size() + "/" + maxTagCount);
            }
        });
        tagFlowLayout.setMaxSelectCount(maxTagCount);
        countText.setText(tagFlowLayout.getSelectedList().size() + "/" + maxTagCount);

        // 遍历传进来的参数的tag的labelOption，如果options不为0
        Set<Integer> selected = new HashSet<>();
        if (cachePojos != null) {
            // Indices into cachePojos match tagList positions, because cachePojos were added first
            // to an empty tagList.
            for (int i = 0; i < cachePojos.size(); i++) {
                if (cachePojos.get(i).getLabelOption() != 0) {
                    selected.add(i);
                }
            }
        }
        tagAdapter.setSelectedList(selected);
    }

    /**
     * 添加标签
     */
    @Click(R.id.add_cb)
    void onAddClick(View view) {
        switch (view.getId()) {
            case R.id.add_cb:
                StatService.onEvent(context, "Custom_Label_Post", "");
                if (null == tagAddDialog) {
                    tagAddDialog = new SearchTagDialog();
                    tagAddDialog.setTagListener(new SearchTagDialog.TagSelectListener() {
                        @Override
                        public void onTagSelected(TagPojo selectedTag) {
                            // A tag id of -1 triggers an extra statistics event for a newly added
                            // custom label.
                            if (selectedTag.getTagId() == -1) {
                                StatService.onEvent(context, "Add_Custom_Label_Post", "");
                            }
                            boolean isExist = false;
                            // Every listed tag with the same name leads to a selectTag call at the
                            // position indexOf returns for it.
                            for (TagPojo tag : tagList) {
                                if (tag.getName().equals(selectedTag.getName())) {
                                    isExist = true;
                                    selectTag(tagList.indexOf(tag));
                                }
                            }
                            if (!isExist) {
                                // A new tag is appended, so its position is the adapter's last
                                // one.
                                tagList.add(selectedTag);
                                selectTag(tagAdapter.getCount() - 1);
                                tagAdapter.notifyDataChanged();
                            }
                            // The dialog closes whether or not a selection was made, and its
                            // dismiss listener unchecks the add checkbox.
                            tagAddDialog.dismiss();
                        }
                    });
                    tagAddDialog.setDismissListener(new SearchTagDialog.DismissListener() {
                        @Override
                        public void onSearchDialogDismissed(DialogInterface dialog) {
                            addCheckBox.setChecked(false);
                        }
                    });
                }
                tagAddDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    private void selectTag(int position) {
        // Does nothing once five tags are selected.
        if (tagFlowLayout.getSelectedList().size() < maxTagCount) {
            Set<Integer> selected = tagFlowLayout.getSelectedList();
            selected.add(position);
            tagAdapter.setSelectedList(selected);
            updateCountText();
        }
    }

    private void updateCountText() {
        // Refreshes the layout before the selected count is read for the counter.
        tagAdapter.notifyDataChanged();
        String countHint = tagFlowLayout.getSelectedList().size() + "/" + maxTagCount;
        countText.setText(countHint);
    }

    /**
     * Menu确定按钮功能
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_complete:
                // The set holds positions into tagList.
                Set<Integer> selectIndex = tagFlowLayout.getSelectedList();
                for (Integer index : selectIndex) {
                    TagPojo pojo = tagList.get(index);
                    // Tags with labelOption 0 are set to 1, so if they are passed back as
                    // "selected_tags" they start preselected.
                    if (pojo.getLabelOption() == 0) {
                        pojo.setLabelOption(1);
                    }
                    resultTags.add(pojo);
                }

                Intent intent = new Intent();
                // The selected tags are returned under "mTags" with RESULT_OK.
                intent.putParcelableArrayListExtra("mTags", resultTags);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
