/*
 * Shows a full-screen list of a brand's car series, grouped under sticky manufacturer headers, and
 * reports the tapped series to a listener. show() starts a network load and opens the window. The
 * API callbacks post a message to a handler, whose callback hides the loading dialog and then
 * either rebuilds the list or shows an error toast. The adapter and both decorations receive
 * seriesList and manufactoryMap once, in the constructor, so every reload clears and refills those
 * same collections in place instead of replacing them.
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
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CarSeriesApi;
import com.nortalix.djcars.remote.pojo.CarManufactory;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.CarSeriesAdapter;
import com.nortalix.djcars.ui.decoration.DividerDecoration;
import com.nortalix.djcars.ui.decoration.StickyHeaderDecoration;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CarSeriesPopup extends DimPopupWindow implements Handler.Callback, View.OnClickListener {

    /**
     * Message codes for a load outcome; obj holds the PagedList on success or the Exception on
     * failure.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_FAILURE = 1;

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the popup, and
     * handleMessage runs there rather than on the thread that delivers the callback.
     */
    private Handler handler = new Handler(this);
    private RecyclerView recyclerView;
    private final DividerDecoration spacingDecoration;
    private final CarSeriesAdapter adapter;
    private List<CarSeries> seriesList = new ArrayList<>();
    /**
     * Maps a flat list position to the manufacturer name whose group starts there.
     */
    private LinkedHashMap<Integer, String> manufactoryMap = new LinkedHashMap<>();
    private LoadingDialog loadingDialog;
    private CarSeriesSelectListener listener;

    public CarSeriesPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimationSlideRight);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_car, null);
        setContentView(contentView);

        contentView.findViewById(R.id.root_fl).setOnClickListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        // 列表分割线
        int padding = DensityUtils.dpToPx(this.context, 16.0f);
        // The item count is 0 here because nothing has loaded yet; handleSeriesResult updates it
        // after each load.
        spacingDecoration = new DividerDecoration(this.context, padding, padding,
                1, seriesList.size());
        recyclerView.addItemDecoration(spacingDecoration);

        // 分组吸顶
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(this.context, manufactoryMap);
        decoration.setTextColor(R.color.text_color_black_21);
        decoration.setTextPaddingLeft(0);
        decoration.setTextSize(DensityUtils.dpToPx(this.context, 32.0f));
        // Receives the manufactoryMap instance itself, which is later cleared and refilled rather
        // than reassigned.
        recyclerView.addItemDecoration(decoration);

        // Taps are ignored while no listener is set.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    CarSeries series = (CarSeries) adapter.getItem(position);
                    listener.onSeriesSelected(series);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        adapter = new CarSeriesAdapter(seriesList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a non-cancelable loading dialog, then requests only the given brand's series with
     * atSale set to 0.
     */
    private void loadSeries(long brandId) {
        showLoading(false);

        CarSeriesApi api = new CarSeriesApi();
        api.getRequest().setBrandId(brandId).setAtSale(0);
        api.send(new ResponseCallback<PagedList<CarManufactory>>() {
            @Override
            public void onSuccess(PagedList<CarManufactory> obj) {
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
     * Hides the loading dialog before either branch, so it closes on success and on failure alike.
     * Returning false lets the Handler run its own handleMessage too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {
            case MSG_LOAD_SUCCESS: {
                handleSeriesResult((PagedList<CarManufactory>) msg.obj);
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
     * Flattens the manufacturer groups into seriesList and records a header wherever the
     * manufacturer changes. An empty result shows a toast and leaves both collections empty.
     */
    private void handleSeriesResult(PagedList<CarManufactory> pagedList) {
        seriesList.clear();
        manufactoryMap.clear();

        List<CarManufactory> manufactoryList = pagedList.list;
        if (manufactoryList.size() == 0) {
            showToast(context.getString(R.string.no_car_series_data_tips));
        }

        if (manufactoryList.size() != 0) {
            // Position 0 always gets a header, named from the first group even if that group has
            // no cars.
            putManufactory(0, manufactoryList.get(0).getManufactory());
        }
        int i = 0;
        for (CarManufactory manufactory : manufactoryList) {
            List<CarSeries> cars = manufactory.getCars();
            for (CarSeries series: cars) {

                seriesList.add(series);

                // Compares each series with the previous one, ignoring case. For groups A [s1, s2]
                // and B [s3], i=1 finds s1 and s2 equal, and i=2 finds s2 and s3 differ and puts
                // (2, s3's manufacturer), giving headers at 0 and 2. Adjacent groups whose names
                // differ only in case share one header.
                if (i >= 1 && !seriesList.get(i - 1).getManufactory().equalsIgnoreCase(seriesList.get(i).getManufactory())) {
                    putManufactory(i, seriesList.get(i).getManufactory());
                }

                i ++;
            }
        }

        // Syncs the divider count before refreshing, so the decoration matches the new size, then
        // returns to the top.
        spacingDecoration.setItemCount(seriesList.size());
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    private void putManufactory(int position, String manufactory) {
        manufactoryMap.put(position, manufactory);
    }

    /**
     * Checks in order: no network, then a non-empty caller message (callers here pass ""), then
     * the exception. An ApiException message is shown unless it equals "sid is invalid", which
     * shows nothing; an empty message or any other exception shows the server-down text.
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
     * Uses hide() rather than dismiss(), keeping the same dialog for the next load.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    /**
     * The dialog is made once, so cancelable only matters on the first call. The context must be
     * an Activity for the cast, and nothing is shown while it is finishing or if the dialog is
     * already up.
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

    public void show(View anchor, long brandId) {
        loadSeries(brandId);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Also closes the loading dialog, which exists once show() has run, because loadSeries calls
     * showLoading.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        loadingDialog.dismiss();
    }

    public void setListener(CarSeriesSelectListener listener) {
        this.listener = listener;
    }

    public interface CarSeriesSelectListener {
        void onSeriesSelected(CarSeries carSeries);
    }
}
