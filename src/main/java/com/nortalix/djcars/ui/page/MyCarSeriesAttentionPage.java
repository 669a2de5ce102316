/*
 * Shows the user's followed car series in a cover-flow carousel with one dot indicator per entry.
 * The user can add series picked on a brand page (request code 100) or remove entries by position.
 * Adds from the picker and removals both go through updateCarSeries, which keeps carSeriesList and
 * seriesCount in step, rebuilds the dots, resets the carousel adapter and arms the save button.
 * Server calls report back by posting Messages to messageHandler, so handleMessage applies each
 * result on the main thread, stores the list in userInfo, saves it and posts a
 * ConcernCarChangedEvent. Saving ends by returning the list under the same extra key that onCreate
 * reads.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.event.car.ConcernCarChangedEvent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AddConcernCarApi;
import com.nortalix.djcars.remote.api.DeleteConcernCarRequest;
import com.nortalix.djcars.remote.api.UpdateCarSeriesApi;
import com.nortalix.djcars.ui.adapter.CarSeriesAdapter2;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.CoverFlowView;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车系关注页面.
 */
public class MyCarSeriesAttentionPage extends Activity implements Handler.Callback {

    /**
     * Count of followed series. updateCarSeries changes it together with carSeriesList, and the
     * indicator loops, title and visibility checks read it instead of the list size, so the two
     * must stay equal.
     */
    public int seriesCount;

    private CarSeriesAdapter2 adapter;

    private UserInfo userInfo;

    private TextView titleView;

    private TextView carModelNameView;

    private TextView addCarModelButton;

    private TextView noCarModelView;

    private TextView saveAndBackButton;

    private ViewGroup dotContainer;

    /**
     * Dots built by refreshIndicators. setFocusedIndicator indexes this list from 0 to seriesCount
     * - 1, so it must be rebuilt after every count change.
     */
    private List<ImageView> indicatorViews;

    private CoverFlowView coverFlow;

    private LoadingDialog loadingDialog;

    /**
     * Codes for Messages posted from request callbacks to handleMessage. msgClearSuccess and
     * msgClearFailure report the result of saving the whole list in saveConcernList.
     */
    private static final int msgDeleteSuccess = 0, msgDeleteFailure = 1, msgAddSuccess = 2, msgAddFailure = 3, msgClearSuccess = 4, msgClearFailure = 5;

    /**
     * Set after the one-time reset to index 0 that happens when exactly two series are shown, so
     * later switches are left alone.
     */
    private boolean hasAdjustedInitialPosition = false;

    /**
     * Replaced in onCreate by the list passed in the intent. The adapter is built on this list,
     * and finishWithResult sends it back.
     */
    private ArrayList<CarSeries> carSeriesList = new ArrayList<CarSeries>();

    /**
     * Read from the "type" extra. A value of 1 makes the save button return the list directly; any
     * other value saves it to the server first.
     */
    private int pageType = 0;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * activity, which is the main thread. Request callbacks post here so that UI work runs on that
     * thread.
     */
    private Handler messageHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("type", 0);
        carSeriesList = getIntent().getParcelableArrayListExtra("car_series_list");
        // An empty list shows a toast and calls finish. finish only schedules the close, so the
        // layout below is still set and built with seriesCount 0.
        if (carSeriesList.isEmpty()) {
            ToastUtils.showToast(this, "获取车型数据错误");
            finish();
        }
        seriesCount = carSeriesList.size();
        setContentView(R.layout.page_mycarmodel_attention);
        initViews();
    }

    private void initViews() {
        userInfo = MainApp.getInstance().getUserInfo();
        titleView = (TextView) findViewById(R.id.top_title_for_login);
        addCarModelButton = (TextView) findViewById(R.id.add_car_model);
        saveAndBackButton = (TextView) findViewById(R.id.save_and_back);
        titleView.setText(getResources().getString(R.string.title_my_attention_car_model, seriesCount));
        coverFlow = (CoverFlowView) findViewById(R.id.coverflow);
        carModelNameView = (TextView) findViewById(R.id.car_model_name);
        noCarModelView = (TextView) findViewById(R.id.no_car_model);
        dotContainer = (ViewGroup) findViewById(R.id.dot_view);
        addCarModelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult matches in order to read the picked
                // series.
                PageNavigator.openCarBrandForResult(MyCarSeriesAttentionPage.this, 100);
            }
        });
        updateVisibleViews();
        adapter = new CarSeriesAdapter2(carSeriesList, this);
        // Starts the carousel on the first entry.
        coverFlow.setAdapter(adapter, 0);
        coverFlow.setOnImageSwitchStateListener(new CoverFlowView.OnImageSwitchListener() {
            @Override
            public void onImageSwitched() {
                // Keeps the focused dot and the name label in step with the front card of the
                // carousel.
                int position = coverFlow.getTopViewPosition();
                setFocusedIndicator(position);
                carModelNameView.setText(carSeriesList.get(position).getSeriesName());
                // With exactly two series, the first switch snaps the selection back to index 0
                // once. The flag keeps later switches from being forced.
                if (seriesCount == 2 && hasAdjustedInitialPosition == false) {
                    coverFlow.setSelection(0);
                    hasAdjustedInitialPosition = true;
                }
            }
        });
        refreshIndicators();
    }

    /**
     * Removes the entry whose position is stored as an Integer tag on the clicked view. The change
     * is local only, with no server call. A view without a tag does nothing.
     */
    public void deleteCarModel(View v) {
        if (v.getTag() != null) {
            updateCarSeries(null, (Integer) v.getTag(), false);
        }
    }

    /**
     * Applies one add or removal to carSeriesList and seriesCount, then refreshes the carousel,
     * dots, title and visibility. On add, position is ignored, and a series whose id is already
     * listed is dropped with a toast from containsSeries. On removal, series is ignored and
     * position must be a valid index.
     */
    private void updateCarSeries(CarSeries series, int position, boolean add) {
        if (add) {
            if (containsSeries(series.getSeriesId())) {
                return;
            }
            seriesCount++;
            carSeriesList.add(series);
        } else {
            seriesCount--;
            carSeriesList.remove(position);
        }
        updateVisibleViews();
        refreshIndicators();
        if (add) {
            // After an add, the new last entry is selected: with 3 series, the selection is 2. The
            // guard gives 0 when the count is 0.
            coverFlow.setAdapter(adapter, seriesCount > 0 ? seriesCount - 1 : 0);
            ToastUtils.showToast(this, getString(R.string.state_add_concern_car_success));
        } else {
            // After a removal, the same index is selected, or the one before it when position
            // equals adapter.getDataCount(). For example, with getDataCount() 2 and position 2,
            // the selection is 1.
            coverFlow.setAdapter(adapter, position == adapter.getDataCount() ? position - 1 : position);
            ToastUtils.showToast(this, getString(R.string.state_del_concern_car_success));
        }
        titleView.setText(getResources().getString(R.string.title_my_attention_car_model, seriesCount));
        // Zero entries swap the carousel and name for the empty view. Exactly one entry brings
        // them back, which covers going from 0 to 1 by an add. Counts of 2 or more leave
        // visibility as it is.
        if (seriesCount == 0 || carSeriesList.isEmpty()) {
            noCarModelView.setVisibility(View.VISIBLE);
            coverFlow.setVisibility(View.GONE);
            carModelNameView.setVisibility(View.GONE);
        } else if (seriesCount == 1) {
            noCarModelView.setVisibility(View.GONE);
            coverFlow.setVisibility(View.VISIBLE);
            carModelNameView.setVisibility(View.VISIBLE);
        }
        // The save button is styled and given its listener here, so this class makes it active
        // only after the list has been changed at least once.
        saveAndBackButton.setBackgroundResource(R.drawable.common_circle_bg_main_color);
        saveAndBackButton.setTextColor(getResources().getColor(R.color.white));
        saveAndBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == 1) {
                    finishWithResult(null);
                } else {
                    // 保存退出
                    saveConcernList();
                }

            }
        });
    }

    /**
     * Asks the server to unfollow the series at position. The callback returns position as the
     * message object, so handleMessage removes that same index.
     */
    private void deleteConcern(final int position) {
        showLoading(false);
        CarSeries series = carSeriesList.get(position);
        DeleteConcernCarRequest deleteRequest = new DeleteConcernCarRequest();
        deleteRequest.getTypedParam().setBrandId(series.getBrandId());
        deleteRequest.getTypedParam().setSeriesId(series.getSeriesId());
        deleteRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message msg = Message.obtain();
                msg.what = msgDeleteSuccess;
                msg.obj = position;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception fault) {
                Message msg = Message.obtain();
                msg.what = msgDeleteFailure;
                msg.obj = fault;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server to follow the series. On success the series itself travels in the message to
     * handleMessage, which adds it through updateCarSeries.
     */
    private void addConcern(final CarSeries series) {
        showLoading(false);
        AddConcernCarApi addConcernApi = new AddConcernCarApi();
        addConcernApi.getRequest().setBrandId(series.getBrandId());
        addConcernApi.getRequest().setSeriesId(series.getSeriesId());
        addConcernApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message msg = Message.obtain();
                msg.what = msgAddSuccess;
                msg.obj = series;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception fault) {
                Message msg = Message.obtain();
                msg.what = msgAddFailure;
                msg.obj = fault;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the whole current list to the server as two parallel arrays, with the brand id and
     * series id of each entry at the same index. An empty list sends two empty arrays.
     */
    private void saveConcernList() {
        showLoading(false);
        UpdateCarSeriesApi updateApi = new UpdateCarSeriesApi();
        long brandIds[] = new long[carSeriesList.size()];
        long seriesIds[] = new long[carSeriesList.size()];
        int i = 0;
        for (CarSeries series : carSeriesList) {
            brandIds[i] = series.getBrandId();
            seriesIds[i] = series.getSeriesId();
            i++;
        }
        updateApi.getParams().setCarBrandIds(brandIds);
        updateApi.getParams().setCarSeriesIds(seriesIds);
        updateApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message msg = Message.obtain();
                msg.what = msgClearSuccess;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception fault) {
                Message msg = Message.obtain();
                msg.what = msgClearFailure;
                msg.obj = fault;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows 3 carousel cards for up to 4 series and 5 cards from 5 series on: a count of 4 gives
     * 3, and 5 gives 5.
     */
    private void updateVisibleViews() {
        if (seriesCount < 5) {
            coverFlow.setVisibleViews(3);
        } else {
            coverFlow.setVisibleViews(5);
        }
    }

    /**
     * Rebuilds one 8dp dot per series, 3dp apart with no margin after the last, and focuses the
     * first dot. The list is recreated, so old dots are not reused.
     */
    private void refreshIndicators() {
        dotContainer.removeAllViews();
        indicatorViews = new ArrayList<ImageView>();
        for (int i = 0; i < seriesCount; i++) {
            ImageView v = new ImageView(this);
            int indicatorSize = DensityUtil.dip2px(this, 8);
            int indicatorMargin = DensityUtil.dip2px(this, 3);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i != seriesCount - 1) {
                lp.rightMargin = indicatorMargin;
            }
            v.setLayoutParams(lp);
            indicatorViews.add(v);
            if (i == 0) {
                indicatorViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            dotContainer.addView(v);
        }
    }

    /**
     * Marks the dot at the given index as focused and all others as unfocused. An index outside 0
     * to seriesCount - 1 leaves every dot unfocused.
     */
    private void setFocusedIndicator(int focusedIndicatorIndex) {
        for (int i = 0; i < seriesCount; i++) {
            if (i == focusedIndicatorIndex) {
                indicatorViews.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * Matches by series id only and shows the already-exists toast on a match, so every caller
     * that hits a duplicate shows it. Any exception during the scan yields false.
     */
    private boolean containsSeries(long seriesId) {
        try {
            for (CarSeries series : carSeriesList) {
                if (seriesId == series.getSeriesId()) {
                    ToastUtils.showToast(this, getString(R.string.state_car_model_exists));
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes without calling setResult, so the caller gets RESULT_CANCELED and no list.
     */
    public void goBack(View v) {
        finish();
    }

    /**
     * Always reports RESULT_OK with the current list. addedSeries is appended only if its series id is
     * not already present.
     */
    private void finishWithResult(CarSeries addedSeries) {
        Intent data = new Intent();
        if (addedSeries != null) {
            if (!containsSeries(addedSeries.getSeriesId())) {
                carSeriesList.add(addedSeries);
            }
        }
        // Uses the same car_series_list key that onCreate reads.
        data.putParcelableArrayListExtra("car_series_list", carSeriesList);
        setResult(RESULT_OK, data);
        finish();
    }

    // 通过返回的车型来更新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 100:
                try {
                    // The picked series is added locally only, without a server call. A duplicate
                    // is dropped by updateCarSeries with a toast.
                    if (data.getParcelableExtra("selected_car_model") != null) {
                        CarSeries carSeries = data.getParcelableExtra("selected_car_model");
                        updateCarSeries(carSeries, 0, true);
                    } else {
                        ToastUtils.showToast(this, "添加车型出现错误，请尝试重新添加");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception here is only logged.
                    Logger.error(e.getMessage());
                }

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading dialog is dismissed first for every message, whether success or failure.
        dismissLoading();
        try {
            switch (msg.what) {
                case msgAddSuccess:
                    updateCarSeries((CarSeries) msg.obj, 0, true);
                    // After a server-confirmed change, the stored user info is updated and a
                    // ConcernCarChangedEvent is handed to EventBus.
                    userInfo.setConcernCars(carSeriesList);
                    AvatarLoader.saveUserInfo(userInfo);
                    de.greenrobot.event.EventBus.getDefault().post(new ConcernCarChangedEvent());
                    break;
                case msgAddFailure:
                    showRequestError(msg);
                    break;
                case msgDeleteSuccess:
                    // msg.obj carries the position boxed by deleteConcern.
                    updateCarSeries(null, (Integer) msg.obj, false);
                    userInfo.setConcernCars(carSeriesList);
                    AvatarLoader.saveUserInfo(userInfo);
                    de.greenrobot.event.EventBus.getDefault().post(new ConcernCarChangedEvent());
                    break;
                case msgDeleteFailure:
                    showRequestError(msg);
                    break;
                case msgClearSuccess:
                    userInfo.setConcernCars(carSeriesList);
                    AvatarLoader.saveUserInfo(userInfo);
                    de.greenrobot.event.EventBus.getDefault().post(new ConcernCarChangedEvent());
                    // After a successful save, the list is stored locally, then returned to the
                    // caller, and the page closes.
                    finishWithResult(null);
                    break;
                case msgClearFailure:
                    showRequestError(msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while applying a result closes the page.
            e.printStackTrace();
            finish();
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing in the base class.
        return false;
    }

    private void showRequestError(Message msg) {
        // Picks the message in this order: no network first, then the text of the server's
        // ApiException, otherwise the generic server-down text.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
        } else if (msg.obj instanceof ApiException) {
            ToastUtils.showToast(this, ((ApiException) msg.obj).getMessage());
        } else {
            ToastUtils.showToastRes(this, R.string.state_server_is_down);
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog once, so canCancel only takes effect on the first call. The dialog is not
     * shown while the activity is finishing.
     */
    private void showLoading(boolean canCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, canCancel);
        }
        if (!isFinishing())
            loadingDialog.show();
    }

}
