/*
 * Lists the question properties fetched by PropertyIntroListRequest in a single-choice list and
 * returns the checked one. The adapter wraps the properties list itself, so the success callback
 * fills that list and notifies the adapter; until then the list is empty. onCommitClick maps the
 * checked row back to properties by position, which holds because rows follow the list's order.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.PropertyIntroListRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Picks one of the question properties the server describes. The commit item returns the chosen
 * one as "property" with RESULT_OK.
 */
@EActivity
@OptionsMenu(R.menu.page_commit)
public class PropertySelectPage extends BaseActivity {

    private final List<String> properties = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // ArrayAdapter holds this same list, so adding to properties is what adds rows.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, properties));
        setContentView(listView);
        titleView.setText(getResString(R.string.title_property_select));
        new PropertyIntroListRequest().send(new ApiRequest.SimpleResponseCallback<PagedList<String>>() {
            @Override
            public void onRequestSuccess(PagedList<String> result) {
                // Appended in server order; on failure nothing is added and commit can only show
                // the empty-choice toast.
                properties.addAll(result.list);
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(Exception e) {
                showServerError(e);
            }
        });
    }

    @OptionsItem(R.id.menu_commit)
    void onCommitClick() {
        int position = listView.getCheckedItemPosition();
        // Also reached while the list is still empty.
        if (position == ListView.INVALID_POSITION) {
            showToast(getResString(R.string.check_property_not_null));
            return;
        }
        Intent data = new Intent();
        // The position indexes properties directly, e.g. the third row returns properties.get(2).
        data.putExtra("property", properties.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
