/*
 * Fetches car classifies, shows them in a vertical RecyclerView and returns the tapped one's id to
 * the caller. init calls loadClassifies to start the request. On success the items are appended
 * and then setupList runs, so the list is only built once data is there. A tap puts the id into
 * the result intent as "classify_id" with RESULT_OK and closes the page; a failed request shows a
 * server error and leaves the list empty.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AllCarClassfyApi;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.ClassifyAdapter;
import com.nortalix.djcars.ui.decoration.DividerDecoration;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity
public class ClassifyListPage extends BaseActivity {
    private List<Classify> classifyItems = new ArrayList<>();
    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    @AfterViews
    void init() {
        loadClassifies();
    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The item count passed here is the count after the fetch has filled classifyItems.
        recyclerView.addItemDecoration(new DividerDecoration(this, 0, 0, classifyItems.size()));
        ClassifyAdapter adapter = new ClassifyAdapter(classifyItems);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The tapped item is read back from the adapter by position and cast to Classify.
                intent.putExtra("classify_id", ((Classify) adapter.getItem(position)).classifyId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    protected void loadClassifies() {
        new AllCarClassfyApi().send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleClassifies((PagedList<Classify>) response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                showServerError(e);
            }

            public void handleClassifies(PagedList<Classify> data) {
                classifyItems.addAll(data.list);
                setupList();
            }
        });
    }
}
