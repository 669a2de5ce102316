/*
 * Car series picker that shows an expandable list built from the groups field and hands the chosen
 * series back to its caller when the user backs out. Each group has a type: 1 is the default "all"
 * row, 2 holds selectedCars, 3 holds historyCars, 4 holds the user's concern cars and 5 holds hot
 * cars. onCreate adds the type 1 group, then queries saved HistoryCarSeries asynchronously. Its
 * callback adds the history or concern groups and then loads hot cars, from a static weak cache or
 * the network, and only that step builds or refreshes the adapter. selectCar rebuilds the
 * selection groups and check marks; onBackPressed sets the result, posts a CarSelectedEvent and
 * rewrites the history table on a background thread.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.HistoryCarSeries;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.persis.event.CarSelectedEvent;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.remote.pojo.CarSeriesGroup;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.request.HotCarsRequest;
import com.nortalix.djcars.ui.adapter.CarGroupAdapter;
import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class CarManagerPage extends BasePage {

    //所选车车系选择
    public static final int REQUEST_SELECT_CAR = 0x1001;
    /**
     * Marker carried by the placeholder entries that loadConcernCars appends; onChildClick ignores
     * any car whose brand name equals it.
     */
    public static final String ADD_CAR_LOGO = "add_car_logo";

    /**
     * onBackPressed removes at most one entry past this limit, which is enough because each exit
     * adds at most one new car to a history that was already trimmed.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    //记录被选择的车辆
    private List<CarSeries> selectedCars = new ArrayList<>();
    //控件
    private ExpandableListView carListView;
    private CarGroupAdapter carAdapter;
    //车系数据
    private List<CarSeries> historyCars;
    /**
     * Backing list shared with CarGroupAdapter; group positions from the list view index straight
     * into it, so each add or remove must be followed by refreshGroupList.
     */
    private List<CarSeriesGroup> groups = new ArrayList<>();
    /**
     * True once selectedCars holds a real chosen car, not the add placeholder; onBackPressed then
     * returns selectedCars.get(0) and moves that car to the front of history.
     */
    private boolean carSelected;
    //缓存一次热门车系
    public static WeakReference<List<CarSeries>> hotCarsCache;

    private void initViews() {
        carListView = (ExpandableListView) findViewById(R.id.elv_car);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manager);

        initToolbar();
        loadHistoryCars();
        bindListeners();
    }

    private void bindListeners() {
        carListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Every group click is consumed by returning true, so groups never collapse. Only
                // the type 1 group acts: it clears the selection, posts an empty CarSelectedEvent
                // and leaves, so the result carries a null car.
                CarSeriesGroup group = groups.get(groupPosition);
                //默认全部
                if (group.getType() == 1) {
                    carSelected = false;
                    EventBus.getDefault().post(new CarSelectedEvent("", ""));
                    onBackPressed();
                    return true;
                }
                return true;
            }
        });

        carListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Placeholder entries are not selectable; adding a car goes through the adapter's
                // onAddCarClick instead.
                CarSeries car = groups.get(groupPosition).getSeries().get(childPosition);
                if (!TextUtils.equals(car.getBrandName(), ADD_CAR_LOGO)) {
                    selectCar(car);
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker opened from onAddCarClick returns its choice under the same extra key that
        // this page uses for its own result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_CAR) {
            if (data != null) {
                CarSeries result = data.getParcelableExtra("selected_car_model");
                selectCar(result);
            }
        }
    }

    /**
     * Drops the old type 2 and 4 groups and checks only the entry with the same seriesId in every
     * remaining group. It then inserts a history group at index 1 if none existed, and a fresh
     * selected group at index 1. Example: [all, concern, hot] becomes [all, hot], then [all,
     * history, hot], then [all, selected, history, hot].
     */
    private void selectCar(CarSeries car) {
        //去掉之前已选车型和我的车型分组
        removeGroupByType(2);
        removeGroupByType(4);

        //把groups里面各组车系中所选择的车系置为选中状态
        for (int i = 0; i < groups.size(); i++) {
            List<CarSeries> series = groups.get(i).getSeries();
            if (series != null) {
                for (int j = 0; j < series.size(); j++) {
                    // Ids are compared as long values, because == on two Long objects compares
                    // references.
                    series.get(j).setChecked(series.get(j).getSeriesId().longValue() == car.getSeriesId().longValue());
                }
            }
        }

        //没有历史车辆时添加历史车辆分组
        if (historyCars == null) {
            historyCars = new ArrayList<>();
            historyCars.add(car);
            groups.add(1, new CarSeriesGroup(3,
                    getString(R.string.car_manager_history_car_list), historyCars));
        }

        //置为已选车型列表
        selectedCars.clear();
        // selectedCars is reused rather than replaced, so every type 2 group, including one built
        // in loadConcernCars or showHistoryCars, shares this one list.
        selectedCars.add(car);
        groups.add(1, new CarSeriesGroup(2,
                getString(R.string.car_manager_select_your_car), selectedCars));

        carSelected = true;
        refreshGroupList(groups);
    }

    /**
     * Removes only the first group of the given type, then stops.
     */
    private void removeGroupByType(int type) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getType() == type) {
                groups.remove(i);
                break;
            }
        }
    }

    /**
     * Also runs initViews, so carListView is assigned before bindListeners runs in onCreate.
     */
    private void initToolbar() {
        titleText.setText(R.string.car_manager_title);
        initViews();
    }

    /**
     * 历史选择车辆
     */
    private void loadHistoryCars() {
        //默认列表
        groups.add(new CarSeriesGroup(1,
                getString(R.string.car_manager_default_all), null));
        //历史车系
        DataSupport.findAllAsync(HistoryCarSeries.class).listen(new FindMultiCallback() {
            // Runs when the async LitePal query completes. Non-empty history goes to
            // showHistoryCars; otherwise the concern group is built. Hot cars always load last, so
            // their group follows the others.
            @Override
            public <T> void onFinish(List<T> rows) {
                if (rows != null && rows.size() > 0) {
                    showHistoryCars(rows);
                } else {
                    loadConcernCars();
                }
                loadHotCars();
            }
        });
    }

    /**
     * Callers pass a non-empty list, since the first entry is read. Each row is cast to CarSeries,
     * and the first is cast back to HistoryCarSeries to read its saved selected flag. When the
     * flag is set, that car becomes the selection; otherwise the concern group is built. The
     * history group is added last in either case.
     */
    private <T> void showHistoryCars(List<T> rows) {
        historyCars = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            historyCars.add((CarSeries) rows.get(i));
        }

        HistoryCarSeries firstSeries = (HistoryCarSeries) historyCars.get(0);
        //第一个车优先
        if (firstSeries.isSelected()) {
            carSelected = true;
            selectedCars.add(historyCars.get(0));
            groups.add(new CarSeriesGroup(2,
                    getString(R.string.car_manager_select_your_car), selectedCars));
        } else {
            loadConcernCars();
        }

        groups.add(new CarSeriesGroup(3,
                getString(R.string.car_manager_history_car_list), historyCars));
    }

    //我的关注的车列表
    private void loadConcernCars() {
        // With no concern cars, the selected group gets only the add placeholder and carSelected
        // stays false. Otherwise a type 4 group gets a copy of the concern list with the
        // placeholder appended, so the user's own list is not extended.
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        List<CarSeries> concernCars = userInfo.getConcernCars();
        if (concernCars == null || concernCars.size() <= 0) {
            selectedCars.add(new CarSeries(0L, "", ADD_CAR_LOGO));
            groups.add(new CarSeriesGroup(2,
                    getString(R.string.car_manager_select_your_car), selectedCars));
        } else {
            List<CarSeries> mineCars = new ArrayList<>();
            mineCars.addAll(concernCars);
            mineCars.add(new CarSeries(0L, "", ADD_CAR_LOGO));
            groups.add(new CarSeriesGroup(4,
                    getString(R.string.car_manager_mine_car_list), mineCars));
        }
    }

    //热门车系
    private void loadHotCars() {
        //热门车系只缓存一份，切换车辆时充分利用
        List<CarSeries> cachedCars;
        // The static weak reference lets a later page reuse the list until the garbage collector
        // clears it; after that, get() returns null and the request runs again.
        if (hotCarsCache != null && (cachedCars = hotCarsCache.get()) != null
                && cachedCars.size() > 0) {
            groups.add(new CarSeriesGroup(5,
                    getString(R.string.car_manager_hot_car_list), cachedCars));
            if (carSelected) {
                selectCar(selectedCars.get(0));
            } else {
                for (int i = 0; i < cachedCars.size(); i++) {
                    // Cached entries may still carry check marks from an earlier page, so they are
                    // cleared when nothing is selected; when a car is selected, selectCar resets
                    // the marks itself.
                    cachedCars.get(i).setChecked(false);
                }
                refreshGroupList(groups);
            }
        } else {
            //热门车没有请求过，开启请求
            HotCarsRequest carsRequest = new HotCarsRequest();
            carsRequest.send(new SimpleResponseCallback() {
                @Override
                public void onRequestSuccess(Object result) {
                    handleHotCars((PagedList<CarSeries>) result);
                }

                public void handleHotCars(PagedList<CarSeries> data) {
                    // Only a weak reference is stored, so the cache alone does not keep the list
                    // alive.
                    hotCarsCache = new WeakReference<>(data.list);
                    groups.add(new CarSeriesGroup(5,
                            getString(R.string.car_manager_hot_car_list), data.list));

                    if (carSelected) {
                        selectCar(selectedCars.get(0));
                    } else {
                        refreshGroupList(groups);
                    }
                }

                @Override
                public void onRequestFailure(Exception exception) {
                    showError(exception);
                    // The list is still built without hot cars, so the groups loaded earlier
                    // appear.
                    refreshGroupList(groups);
                }
            });
        }
    }

    /**
     * The first call creates the adapter over the given list and attaches it; later calls only
     * notify it, because it already holds the same groups list. Every call expands all groups, so
     * the list is always fully open.
     */
    private void refreshGroupList(List<CarSeriesGroup> data) {
        if (carAdapter == null) {
            carAdapter = new CarGroupAdapter(data, this);
            carAdapter.setCarGroupListener(new CarGroupAdapter.CarGroupListener() {
                @Override
                public void onAddCarClick() {
                    //打开选车界面
                    PageNavigator.openForResult(activity, REQUEST_SELECT_CAR);
                }

                @Override
                public void onCarSelected(CarSeries car) {
                    if (car != null) {
                        selectCar(car);
                    }
                }
            });
            carListView.setAdapter(carAdapter);
        } else {
            carAdapter.notifyDataSetChanged();
        }

        for (int i = 0, count = carAdapter.getGroupCount(); i < count; i++) {
            carListView.expandGroup(i);
        }
    }

    /**
     * Sets RESULT_OK with the selected car, or null. When history exists and a car was chosen, it
     * posts the choice, removes any older copy with the same seriesId and puts the car first. The
     * list is then trimmed to the limit. Example: ten saved cars plus a new one give eleven, and
     * the last is dropped.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selected_car_model", carSelected ? selectedCars.get(0) : null);
        setResult(RESULT_OK, intent);

        if (historyCars != null) {
            if (carSelected) {
                CarSeries selectedCar = selectedCars.get(0);
                //record update
                EventBus.getDefault().post(new CarSelectedEvent(String.valueOf(selectedCar.getSeriesId()),
                        selectedCar.getSeriesName()));

                for (int i = 0; i < historyCars.size(); i++) {
                    CarSeries car = historyCars.get(i);
                    if (car.getSeriesId().longValue() == selectedCar.getSeriesId().longValue()) {
                        historyCars.remove(i);
                        break;
                    }
                }
                historyCars.add(0, selectedCar);
            }

            if (historyCars.size() > MAX_HISTORY_SIZE) {
                historyCars.remove(historyCars.size() - 1);
            }

            // The table is cleared and refilled in list order on a background thread. Only the
            // first row is flagged as selected, and only when a car was chosen; showHistoryCars
            // reads that flag the next time the page opens.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    ///local store
                    DataSupport.deleteAll(HistoryCarSeries.class);
                    for (int i = 0; i < historyCars.size(); i++) {
                        CarSeries series = historyCars.get(i);
                        HistoryCarSeries historySeries = new HistoryCarSeries(series.getSeriesId(),
                                series.getSeriesName(), series.getSeriesLogo());

                        //第一个为当前选择的车系
                        historySeries.setSelected(carSelected && i == 0);
                        historySeries.save();
                    }
                }
            });
        }

        // Called last so the result is set before the activity finishes.
        super.onBackPressed();
    }
}
