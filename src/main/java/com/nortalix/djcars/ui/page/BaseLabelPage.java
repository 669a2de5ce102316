/*
 * Edits the tag set of a circle, allowing at most maxTagCount selected tags. allTags is the single
 * ordered list behind the flow layout. It is seeded with the caller's selected tags, extended with
 * the circle's tags from the server, and grown by tags picked in the search dialog, while the
 * layout tracks selection as positions into that list. On the complete item the selected positions
 * become TagPojo objects and tag ids, which are sent with CircleLabelRequest. On success the
 * chosen tags go back to the caller under "mTags". Request callbacks hand results to handler as
 * Messages whose what codes handleMessage switches on.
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
import com.nortalix.djcars.remote.api.CircleLabelRequest;
import com.nortalix.djcars.remote.api.CircleLabelsByIdRequest;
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

@OptionsMenu(R.menu.menu_complete)
@EActivity
public class BaseLabelPage extends BaseActivity {
    @ViewById(R.id.flowlayout)
    TagFlowLayout tagFlowLayout;
    @ViewById(R.id.count_tv)
    TextView countView;
    @ViewById(R.id.add_cb)
    CheckBox addCheckBox;
    /**
     * Selection cap used for the layout limit and the counter text; selectTag compares against a
     * literal 5 instead.
     */
    private final int maxTagCount = 5;
    private final int msgLoadSuccess = 0;
    private final int msgLoadFailure = 1;
    private final int msgSaveSuccess = 10;
    private final int msgSaveFailure = 11;
    private TagAdapter3 tagAdapter;
    private SearchTagDialog tagDialog;
    private int[] tagIds;
    private long circleId;
    /**
     * Rebuilt from the current selection each time complete is pressed, and returned as the result
     * on save success.
     */
    ArrayList<TagPojo> selectedTags = new ArrayList<TagPojo>();
    private ArrayList<TagPojo> allTags = new ArrayList<TagPojo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_circle_tag);
        // initViews must run first because it reads circleId, which loadTags sends.
        initViews();
        loadTags();
    }


    /**
     * tagIds must already be filled by onOptionsItemSelected; this method only sends it.
     */
    private void saveLabels() {
        showLoading(false);
        CircleLabelRequest circleLabelRequest = new CircleLabelRequest();
        circleLabelRequest.typedParam().setCircleId(circleId);
        circleLabelRequest.typedParam().setTagIds(tagIds);
        circleLabelRequest.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Message message = Message.obtain();
                message.what = msgSaveSuccess;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = msgSaveFailure;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }


    private void loadTags() {
        showLoading(false);
        CircleLabelsByIdRequest circleLabelsRequest = new CircleLabelsByIdRequest();
        circleLabelsRequest.typedParam().setCircleId(circleId);
        circleLabelsRequest.send(new ResponseCallback<PagedList<TagPojo>>() {
            @Override
            public void onSuccess(PagedList<TagPojo> data) {
                onTagsLoaded(data);
            }

            /**
             * 标签列表请求结果成功
             */
            public void onTagsLoaded(PagedList<TagPojo> data) {
                Message message = Message.obtain();
                message.what = msgLoadSuccess;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = msgLoadFailure;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        dismissLoading();
        switch (msg.what) {
            case msgLoadSuccess:
                // Server tags are appended only when allTags does not already contain them by
                // TagPojo.equals, so seeded tags keep their leading positions and their
                // preselected indices stay valid. refreshCount then redraws the layout and
                // counter.
                for (TagPojo tag : ((PagedList<TagPojo>) msg.obj).list) {
                    if (!allTags.contains(tag)) {
                        allTags.add(tag);
                    }
                }
                refreshCount();
                break;
            case msgLoadFailure:
                showServerError((Exception) msg.obj);
                break;
            case msgSaveSuccess:
                dismissLoading();
                showToastById(R.string.circle_label_update_success);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("mTags", selectedTags);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case msgSaveFailure:
                showServerError((Exception) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    private void initViews() {
        titleView.setText(R.string.circle_update_label);
        circleId = getIntent().getExtras().getLong("circleId");

        // Tags the caller passed in go first in allTags, which is why positions 0 to size-1 are
        // marked selected below; with no extra the list starts empty and nothing is preselected.
        ArrayList<TagPojo> parcelableExtra = getIntent().getParcelableArrayListExtra("selected_tags");
        if (parcelableExtra != null) {
            allTags.addAll(parcelableExtra);
        }

        tagAdapter = new TagAdapter3(this, allTags);
        tagFlowLayout.setAdapter(tagAdapter);

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> integers) {
                // Keeps the counter in the form selected/max, e.g. "3/5" after a third tag is
                // picked.
                countView.setText(integers.size() + "/" + maxTagCount);
            }
        });

        tagFlowLayout.setMaxSelectCount(maxTagCount);
        countView.setText(tagFlowLayout.getSelectedList().size() + "/" + maxTagCount);

        Set<Integer> set = new HashSet<>();
        if (parcelableExtra != null) {
            for (int i = 0; i < parcelableExtra.size(); i++) {
                set.add(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }

    private void refreshCount() {
        // notifyDataChanged makes the layout redraw from allTags after it changes, before the
        // count is read back.
        tagAdapter.notifyDataChanged();
        countView.setText(tagFlowLayout.getSelectedList().size() + "/" + maxTagCount);
    }

    @Click({R.id.add_cb})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.add_cb:
                // The dialog and its two listeners are created once and reused on later taps.
                if (tagDialog == null) {
                    tagDialog = new SearchTagDialog();
                    tagDialog.setTagListener(new SearchTagDialog.TagSelectListener() {
                        @Override
                        public void onTagSelected(TagPojo tag) {
                            // Existing tags are matched by name rather than by equals, and each
                            // match is selected at its allTags.indexOf position. A tag with no
                            // name match is appended and selected at the last adapter position,
                            // which lines up with it only if the adapter count follows allTags
                            // after the add.
                            boolean isExist = false;
                            for (TagPojo item : allTags) {
                                if (item.getName().equals(tag.getName())) {
                                    isExist = true;
                                    selectTag(allTags.indexOf(item));
                                }
                            }

                            if (!isExist) {
                                allTags.add(tag);
                                selectTag(tagAdapter.getCount() - 1);
                                tagAdapter.notifyDataChanged();
                            }
                            tagDialog.dismiss();
                        }
                    });
                    tagDialog.setDismissListener(new SearchTagDialog.DismissListener() {
                        @Override
                        public void onSearchDialogDismissed(DialogInterface dialog) {
                            // Unchecks the add box whenever the dialog closes.
                            addCheckBox.setChecked(false);
                        }
                    });
                }
                tagDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    private void selectTag(int position) {
        // When five positions are already selected the call is ignored without a message.
        // Otherwise the layout's set gets the position and is passed back to the adapter, e.g.
        // {0,2} plus 4 gives {0,2,4} and the counter reads "3/5".
        if (tagFlowLayout.getSelectedList().size() < 5) {
            Set<Integer> selected = tagFlowLayout.getSelectedList();
            selected.add(position);
            tagAdapter.setSelectedList(selected);
            refreshCount();
        }
    }

    /**
     * 完成
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_complete:
                selectedTags.clear();
                // Tags are collected in the iteration order of the selected set, and tagIds is
                // filled parallel to selectedTags, so tagIds[i] is the id of selectedTags.get(i).
                // An empty selection still sends an empty array.
                for (Integer pos : tagFlowLayout.getSelectedList()) {
                    selectedTags.add(allTags.get(pos));
                }

                tagIds = new int[selectedTags.size()];
                for (int i = 0; i < selectedTags.size(); i++) {
                    tagIds[i] = selectedTags.get(i).getTagId();
                }
                saveLabels();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
