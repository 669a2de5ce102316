/*
 * A two-step picker for a product class. init fetches the classes with AllProductClassifyApi into
 * the list, a tap opens a popup with that class's sub-classes, and picking one ends the page with
 * both ids and the sub-class name. init is an @AfterViews method, so it runs once the views are
 * bound by ProductClassifyPage_, not from onCreate.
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
import com.nortalix.djcars.remote.api.AllProductClassifyApi;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.ProductClassifyTwoPojo;
import com.nortalix.djcars.ui.adapter.ClassifyAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.popup.ProductClassifyPopup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Product classify picker: a product class, then one of its sub-classes in a popup. Returns the
 * class as "classify_id" and the sub-class as "classify_two_id" and "classify_two_name" with
 * RESULT_OK, like the car classify picker.
 */
@EActivity(R.layout.page_product_classify)
public class ProductClassifyPage extends BaseActivity {

    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Filled in place by the request callback. The adapter is built on this list before any data
     * arrives, so nothing is in it until the reply.
     */
    private List<Classify> classifyItems = new ArrayList<>();
    /**
     * Built on the first tap and reused for later taps, so its listener is set only once.
     */
    private ProductClassifyPopup subClassifyPopup;

    @AfterViews
    void init() {
        titleView.setText(getResString(R.string.title_product_classify));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ClassifyAdapter(classifyItems));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's class id decides which sub-classes the popup shows.
                showSubClassifies(((Classify) adapter.getItem(position)).classifyId);
            }
        });
        new AllProductClassifyApi().send(new ApiRequest.SimpleResponseCallback<PagedList<Classify>>() {
            @Override
            public void onRequestSuccess(PagedList<Classify> data) {
                // Appends to whatever is already there; this request is sent once per init call.
                classifyItems.addAll(data.list);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // On failure nothing is added, and the page stays open with an empty list.
                showServerError(e);
            }
        });
    }

    private void showSubClassifies(long classifyId) {
        if (subClassifyPopup == null) {
            subClassifyPopup = new ProductClassifyPopup(this);
            subClassifyPopup.setListener(new ProductClassifyPopup.ClassifySelectListener() {
                @Override
                public void onClassifySelected(ProductClassifyTwoPojo classify, long parentId) {
                    // parentId comes from the popup together with the chosen sub-class and is
                    // returned as classify_id. The popup is dismissed before finish so it isn't
                    // left attached to a closing window.
                    subClassifyPopup.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("classify_id", parentId);
                    intent.putExtra("classify_two_id", classify.classifyTwoId);
                    intent.putExtra("classify_two_name", classify.classifyTwoName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        subClassifyPopup.show(recyclerView, classifyId);
    }
}
