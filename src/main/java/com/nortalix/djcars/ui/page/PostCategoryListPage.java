/*
 * Lets the user pick a post category and returns its id to the caller under
 * "selected_post_category" with RESULT_OK. onCreate attaches an adapter over the shared categories
 * list before loadCategories requests the first page, so fetched items are appended to that list
 * and shown through the same adapter. The toolbar's home action closes the page without setting a
 * result.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.remote.pojo.IdNamePojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.request.CategoryListRequest;
import com.nortalix.djcars.ui.adapter.CategoryAdapter;
import com.nortalix.djcars.ui.page.base.BasePage;

import java.util.ArrayList;
import java.util.List;

public class PostCategoryListPage extends BasePage implements View.OnClickListener {

    /**
     * Handed to CategoryAdapter and indexed by tap position, so it has to stay in step with the
     * adapter's data.
     */
    private List<IdNamePojo> categories = new ArrayList<>();

    //控件
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    /**
     * Total reported by the server; it ends load-more once the adapter holds that many items, and
     * stays 0 if no page info arrives.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_post_category_list);

        initViews();
        updateToolbar(getIntent());
        bindListeners();

        //从服务器加载数据
        showLoading(true);
        loadCategories();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rcv_post_category);
    }

    private void bindListeners() {
        categoryAdapter = new CategoryAdapter(categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(categoryAdapter);

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The clicked position indexes categories directly to find the id that is
                // returned.
                IdNamePojo category = categories.get(i);
                Intent intent = new Intent();
                intent.putExtra("selected_post_category", category.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 加载话题类别
     */
    private void loadCategories() {
        CategoryListRequest categoryRequest = new CategoryListRequest();
        // Only page 1 is requested; nothing in this page asks for later pages.
        categoryRequest.getPage().setIndex(1);
        categoryRequest.send(new SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                handleCategories((PagedList<IdNamePojo>) result);
            }

            public void handleCategories(PagedList<IdNamePojo> data) {
                hideLoading();
                if (data == null) {
                    return;
                }

                if (data.page != null) totalCount = data.page.totalCount;
                if (data.list != null && data.list.size() > 0) {
                    categories.addAll(data.list);
                    categoryAdapter.setNewData(categories);
                }
                // Load-more is reported as done for every response that reaches this point,
                // including an empty list.
                categoryAdapter.loadMoreComplete();

                // Example: totalCount 12 with 12 items loaded calls loadMoreEnd. Without page info
                // totalCount stays 0, so any size ends load-more.
                if (categoryAdapter.getData().size() >= totalCount) {
                    categoryAdapter.loadMoreEnd();
                } else if (data.list != null && data.list.size() <= 0) {
                    categoryAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onRequestFailure(Exception exception) {

                hideLoading();
                // The adapter is re-set with whatever is already loaded, and load-more is marked
                // as failed.
                categoryAdapter.setNewData(categories);
                categoryAdapter.loadMoreFail();

                showError(exception);
            }
        });
    }

    private void updateToolbar(Intent intent) {
        titleText.setText(resolveTitle(R.string.post_category_title));
        // The close icon acts as the home button; since useDefaultBackNav returns false,
        // onOptionsItemSelected handles it by finishing.
        toolbar.setNavigationIcon(R.drawable.ic_close_gray);
    }

    @Override
    protected boolean useDefaultBackNav() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_linear:
                System.out.println(111);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every menu item, including ones with no matching case.
        return true;
    }
}
