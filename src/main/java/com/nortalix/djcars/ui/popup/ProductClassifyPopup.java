/*
 * Shows a full-screen list of second-level product classifications for a given classification id,
 * and reports the tapped item together with that id. show() saves the id, starts a load and opens
 * the window. API callbacks post a message to the handler, whose callback hides the loading dialog
 * and then refills classifyList or shows an error toast. The adapter receives classifyList once in
 * the constructor, so each load clears and refills that list in place.
 */
package com.nortalix.djcars.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AllProductClassifyTwoApi;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.ProductClassifyTwoPojo;
import com.nortalix.djcars.ui.adapter.ProductClassifyAdapter;
import com.nortalix.djcars.ui.decoration.DividerDecoration;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductClassifyPopup extends DimPopupWindow implements Handler.Callback, View.OnClickListener {

    /**
     * Message codes; obj holds the PagedList on success or the Exception on failure.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_FAILURE = 1;

    /**
     * Bound to the looper of the thread that constructs the popup, so load results are handled on
     * that thread.
     */
    private Handler handler = new Handler(this);
    private RecyclerView recyclerView;
    private final DividerDecoration spacingDecoration;
    private final ProductClassifyAdapter adapter;
    private List<ProductClassifyTwoPojo> classifyList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private ClassifySelectListener listener;
    /**
     * Set by show() and passed back with every selection, alongside the tapped item.
     */
    private long classifyId;

    public ProductClassifyPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimationSlideRight);

        // Shares its layout with the car series popup, with root_fl acting as a tap-to-close
        // backdrop.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_car, null);
        setContentView(contentView);

        contentView.findViewById(R.id.root_fl).setOnClickListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        // 列表分割线
        int padding = DensityUtils.dpToPx(this.context, 16.0f);
        // Starts at 0 items; handleClassifyResult updates the count after each load.
        spacingDecoration = new DividerDecoration(this.context, padding, padding,
                1, classifyList.size());
        recyclerView.addItemDecoration(spacingDecoration);

        // Taps are ignored while no listener is set; the item is read from the adapter passed to
        // the callback.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    ProductClassifyTwoPojo classify = (ProductClassifyTwoPojo) adapter.getItem(position);
                    listener.onClassifySelected(classify, classifyId);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        adapter = new ProductClassifyAdapter(classifyList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a non-cancelable loading dialog, then requests the items for classifyId.
     */
    private void loadClassify(long classifyId) {
        showLoading(false);

        AllProductClassifyTwoApi api = new AllProductClassifyTwoApi();
        api.getRequest().setClassifyId(classifyId);
        api.send(new ResponseCallback<PagedList<ProductClassifyTwoPojo>>() {
            @Override
            public void onSuccess(PagedList<ProductClassifyTwoPojo> obj) {
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Closes the loading dialog for both outcomes before dispatching; returning false lets the
     * Handler run its own handleMessage too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {
            case MSG_LOAD_SUCCESS: {
                handleClassifyResult((PagedList<ProductClassifyTwoPojo>) msg.obj);
                break;
            }

            case MSG_LOAD_FAILURE: {
                handleError((Exception) msg.obj, "");
                break;
            }
        }
        return false;
    }

    /**
     * Replaces the contents wholesale. An empty result still refreshes to an empty list and shows
     * a toast.
     */
    private void handleClassifyResult(PagedList<ProductClassifyTwoPojo> pagedList) {
        classifyList.clear();
        classifyList.addAll(pagedList.list);

        if (pagedList.list.size() == 0) {
            showToast(context.getString(R.string.no_classify_series_data_tips));
        }

        // Syncs the divider count before notifying the adapter, then the list returns to its top.
        spacingDecoration.setItemCount(classifyList.size());
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Checks in order: no network, then a non-empty caller message (never the case here, since ""
     * is passed), then the exception type. An ApiException message is shown unless it is exactly
     * "sid is invalid", which shows nothing; an empty message or any other exception shows the
     * server-down string.
     */
    protected void handleError(Exception e, String tipsString) {
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(context.getString(R.string.state_network_unavailable));
        } else {
            if (!TextUtils.isEmpty(tipsString)) {
                showToast(tipsString);
                return;
            }
            if (e instanceof ApiException) {
                String tips = e.getMessage();
                if (TextUtils.isEmpty(tips)) {
                    showToast(context.getString(R.string.state_server_is_down));
                } else {
                    if (!tips.equals("sid is invalid")) {
                        showToast(tips);
                    }
                }
            } else {
                showToast(context.getString(R.string.state_server_is_down));
            }
        }
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }

    /**
     * hide() keeps the dialog instance for reuse.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    /**
     * Created once, so cancelable only takes effect on the first call. The context must be an
     * Activity for the cast, and nothing is shown while it is finishing.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, cancelable);
        }

        if (!((Activity) context).isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_fl:
                dismiss();
                break;
        }
    }

    /**
     * The id is stored before loading, so selection callbacks report the id the list was requested
     * for; calling show again with another id reloads and overwrites it.
     */
    public void show(View anchor, long classifyId) {
        this.classifyId = classifyId;
        loadClassify(classifyId);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * The loading dialog exists once show() has run, since loadClassify creates it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        loadingDialog.dismiss();
    }

    public void setListener(ClassifySelectListener listener) {
        this.listener = listener;
    }

    public interface ClassifySelectListener {
        void onClassifySelected(ProductClassifyTwoPojo classify, long classifyId);
    }
}
