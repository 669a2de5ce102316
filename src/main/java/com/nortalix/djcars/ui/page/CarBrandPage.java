/*
 * Lets the user pick a car brand and then one of its series, and returns the chosen series as the
 * activity result. Brands come from the local table when it is filled and was refreshed within the
 * last 12 hours, and otherwise from the server, after which they are written back to the table on
 * a worker thread. Tapping a brand opens a popup that lists that brand's series, with two tabs for
 * at-sale and all series. Network callbacks never touch views; they post messages that
 * handleMessage applies, and each tab's result is kept in its own cache.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.CarBrandDao;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CarBrandsApi;
import com.nortalix.djcars.remote.api.CarSeriesApi;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.BrandListAdapter;
import com.nortalix.djcars.ui.adapter.SeriesListAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.SideBar;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取车系Acivity，从数据库或网络请求汽车车系数据，同时展示一个汽车车系选择界面.
 * 用户可以选择车系，选择后通过 selected_car_model 返回所选车系
 *
 */
public class CarBrandPage extends BaseActivity implements View.OnClickListener{
    /**
     * The message codes handled in handleMessage; the series codes also carry the at-sale flag in
     * arg1.
     */
    private static final int MSG_BRANDS_SUCCESS = 1;
    private static final int MSG_BRANDS_FAILURE = 2;
    private static final int MSG_SERIES_SUCCESS = 3;
    private static final int MSG_SERIES_FAILURE = 4;

    /**
     * Holds the full brand list from the database or the last server reply; it is also the list
     * that the worker thread saves.
     */
    private List<CarBrand> brands;
    private ListView brandListView;
    private BrandListAdapter brandAdapter;
    private SeriesListAdapter seriesAdapter;
    private PopupWindow popupWindow;
    private View modelView;
    private ListView modelListView;
    /**
     * Set on each brand tap and read when a tab is tapped, so a tab switch re-requests the same
     * brand.
     */
    private Long brandId;
    /**
     * This is the list instance handed to the series adapter when it is first built; it is
     * refilled in place rather than replaced.
     */
    private List<CarSeries> seriesList = new ArrayList<>();
    /**
     * Per-tab copies of the last successful series result, so going back to a tab that has already
     * loaded can skip the network.
     */
    private List<CarSeries> allSeriesCache = new ArrayList<>();
    private List<CarSeries> atSaleSeriesCache = new ArrayList<>();
    private SideBar sideBar;
    private TextView dialogText;
    private TextView titleText;

    private TextView atSaleButton;
    private TextView allCarsButton;
    /**
     * Index 0 is the at-sale tab and index 1 is the all-series tab; checkedState marks a tab whose
     * data loaded, and uncheckedState marks one that must be requested.
     */
    private int[] switchState = { 1, 0 };
    private final int checkedState = 1;
    private final int uncheckedState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the flag is already set when the base class's onCreate
        // runs.
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_car_brands);

        initViews();
        // Requires initViews to have run first, because both loading paths end in setBrandAdapter,
        // which needs brandListView.
        loadBrands();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title_for_login);
        titleText.setText(getResString(R.string.select_car_model));

        // initIndexLetterListBar
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                try{
                    if (!TextUtils.isEmpty(letter)) {
                        // getPositionForSection returns -1 when no brand starts with that letter,
                        // and then the list is left where it is.
                        int position = brandAdapter.getPositionForSection(letter.charAt(0));
                        if (position != -1) {
                            brandListView.setSelection(position);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
            }
        });

        brandListView = (ListView) findViewById(R.id.car_brands_list_view);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarBrand brand = (CarBrand) brandAdapter.getItem(position);
                brandId = brand.getBrandId();
                // The popup starts the at-sale request for the brand. The result arrives later
                // through the handler, so the state resets below happen before that result is
                // applied.
                showModelPopup(brand.getBrandId(), brand.getBrandName());

                // Must run after showModelPopup, because showModels is where atSaleButton and
                // allCarsButton are looked up. Both tab flags are then cleared so that neither
                // tab's cache from the previous brand is reused.
                updateSwitchState(R.id.at_sale_cars);
                switchState[0] = uncheckedState;
                switchState[1] = uncheckedState;

                atSaleSeriesCache.clear();
                allSeriesCache.clear();

                //清空原适配器中的数据
                seriesList.clear();
            }
        });

        // Inflated once; the same view is reused as the popup content for every brand.
        modelView = LayoutInflater.from(this).inflate(R.layout.page_car_models, null);
    }

    private void showModelPopup(final long brandId, String brandName) {
        // The popup is built lazily on the first brand tap and kept for later taps. The dismiss
        // listener passes false, so it only restores the window alpha and does not dismiss again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(modelView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimationSlideRight);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hidePopup(false);
                }
            });
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(findViewById(R.id.anchor_car_model));
        }
        // Dims the activity window to 70% opacity while the popup is open; hidePopup sets it back
        // to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        showModels(brandId, brandName);
    }

    /**
     * Re-binds the list and tab listeners on every call, so that the item listener captures the
     * brand id and name of the current tap.
     */
    private void showModels(final long brandId, final String brandName) {
        modelListView = (ListView) modelView.findViewById(R.id.car_model_listview);
        modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The series JSON does not give its brand, so the brand id and name are filled in
                // before the series is returned under "selected_car_model" with RESULT_OK.
                CarSeries series = (CarSeries) seriesAdapter.getItem(position);
                series.setBrandId(brandId);
                series.setBrandName(brandName);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("selected_car_model", series);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                // Passes true to dismiss the popup; this also restores the window alpha before the
                // activity finishes.
                hidePopup(true);
                finish();
            }
        });

        atSaleButton = (TextView) modelView.findViewById(R.id.at_sale_cars);
        allCarsButton = (TextView) modelView.findViewById(R.id.all_cars);

        atSaleButton.setOnClickListener(this);
        allCarsButton.setOnClickListener(this);

        // 展示品牌下在售的车系
        requestSeries(brandId, 1);
    }

    /**
     * With active false, only the alpha is restored. This is the path the popup's own dismiss
     * listener takes, because the popup is already closing.
     */
    public void hidePopup(boolean active) {
        if (popupWindow != null && active) {
            popupWindow.dismiss();
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;

        getWindow().setAttributes(lp);
    }

    /**
     * An empty query shows the whole brand list. Otherwise a brand matches when its name contains
     * the query or its first letter starts with it; for example, "B" keeps any name containing "B"
     * and every brand filed under B.
     */
    private void filterBrands(String part) {
        List<CarBrand> newList = new ArrayList<>();
        if (TextUtils.isEmpty(part)) {
            newList = brands;
        } else {
            newList.clear();
            for (CarBrand item : brands) {
                if (item.getBrandName().indexOf(part.toString()) != -1
                        || item.getFirstLetter().startsWith(part.toString())) {
                    newList.add(item);
                }
            }
        }
        brandAdapter.updateList(newList);
    }

    @Override
    public void onClick(View v) {
        // Highlights the tapped tab before deciding whether to use the cache or the network.
        updateSwitchState(v.getId());

        switch (v.getId()) {
            case R.id.all_cars:
                // The cache is reused only when the tab has loaded, its cache is non-empty and the
                // adapter exists. An empty result is never reused, so it is requested again on the
                // next tap.
                if (switchState[1] == uncheckedState || allSeriesCache.isEmpty() || seriesAdapter == null) {
                    requestSeries(brandId, 0);
                } else {
                    seriesList.clear();
                    seriesList.addAll(allSeriesCache);

                    seriesAdapter.updateList(seriesList);
                }
                break;
            case R.id.at_sale_cars:
                if (switchState[0] == uncheckedState || atSaleSeriesCache.isEmpty() || seriesAdapter == null) {
                    requestSeries(brandId, 1);

                } else {
                    seriesList.clear();
                    seriesList.addAll(atSaleSeriesCache);

                    seriesAdapter.updateList(seriesList);
                }
                break;
        }
    }

    /**
     * Any id other than at_sale_cars is treated as the all-series tab. Only the chosen tab's entry
     * in switchState is set; the other entry keeps its value.
     */
    private void updateSwitchState(int id) {
        if (id == R.id.at_sale_cars) {
            switchState[0] = checkedState;
            atSaleButton.setBackgroundResource(R.drawable.switch2_button_left_checked);
            atSaleButton.setTextColor(getResources().getColor(R.color.white));

            allCarsButton.setBackgroundResource(R.drawable.switch2_button_right);
            allCarsButton.setTextColor(getResources().getColor(R.color.text_color_gray_75));

        } else {
            switchState[1] = checkedState;
            allCarsButton.setBackgroundResource(R.drawable.switch2_button_right_checked);
            allCarsButton.setTextColor(getResources().getColor(R.color.white));

            atSaleButton.setBackgroundResource(R.drawable.switch2_button_left);
            atSaleButton.setTextColor(getResources().getColor(R.color.text_color_gray_75));
        }
    }


    /**
     * Each reply page holds a "brands" array, and each element is re-serialized and parsed into a
     * CarBrand. A bad element skips only that brand, and a page without the array skips only that
     * page; for example, pages holding 3 and 2 valid brands give a list of 5.
     */
    private List<CarBrand> parseBrands(List<JSONObject> value) {
        final List<CarBrand> brandList = new ArrayList<>();
        for (JSONObject item : value) {
            // 解析品牌数据
            try{
                JSONArray brandsJson = (JSONArray) item.get("brands");
                int length = brandsJson.size();
                for (int i = 0; i < length; i++) {
                    try{
                        String jsonStr = brandsJson.getJSONObject(i).toString();
                        brandList.add(JSON.parseObject(jsonStr, CarBrand.class));
                    }catch(Exception e){
                        Logger.error(e.getMessage());
                        e.printStackTrace();
                    }

                }
            }catch(Exception e){
                Logger.error(e.getMessage());
                e.printStackTrace();
            }

        }
        return brandList;
    }

    /**
     * Works the same way as parseBrands, but reads the "cars" array of each page into CarSeries
     * objects.
     */
    private List<CarSeries> parseSeries(List<JSONObject> value){
        List<CarSeries> seriesList = new ArrayList<>();
        for (JSONObject item : value) {
            try{
                JSONArray carsJson = (JSONArray) item.get("cars");
                int length = carsJson.size();
                for (int i = 0; i < length; i++) {
                    try{
                        String jsonStr = carsJson.getJSONObject(i).toString();
                        seriesList.add(JSON.parseObject(jsonStr, CarSeries.class));
                    }catch(Exception e){
                        Logger.error(e.getMessage());
                        e.printStackTrace();
                    }
                }   // for
            }catch(Exception e){
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }
        return seriesList;
    }

    /**
     * 加载品牌数据
     * 如果数据库没有车辆数据或数据已超过12小时, 则需要从服务器下载
     *
     */
    private void loadBrands() {
        long curTime = System.currentTimeMillis();
        // The stored value is a boxed Long, which is unboxed here to compare with the current
        // time.
        long lastLoadTime = (Long) MainApp.getInstance().getDataManager().getLastGetCarBrandsTime().get();
        // 12 h × 3,600 s × 1,000 ms = 43,200,000 ms. For example, a load 13 hours ago gives a gap
        // of 46,800,000, which is greater, so the brands are fetched again.
        long halfDay = 12 * 3600 * 1000;
        if (curTime - lastLoadTime > halfDay || CarBrandDao.isBrandTableEmpty()) {
            requestBrands();
        } else {
            showLoading(false);
            // Reads the table on the calling thread, between the loading indicator being shown and
            // dismissed.
            brands = CarBrandDao.findAllBrands();
            setBrandAdapter(brands);

            dismissLoading();
        }
    }

    private void requestBrands() {
        showLoading(false);

        final CarBrandsApi brandsApi = new CarBrandsApi();
        brandsApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(final Object data) {
                // Only forwards the reply to the handler; parsing and list updates happen in
                // handleMessage.
                postResult((PagedList) data);
            }

            public void postResult(final PagedList<JSONObject> bundle) {
                Message msg = Message.obtain();
                msg.what = MSG_BRANDS_SUCCESS;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }

            @Override public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = MSG_BRANDS_FAILURE;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    private void requestSeries(final long brandId, int atSale){
        showLoading(false);
        final CarSeriesApi api = new CarSeriesApi();
        // The brand id and at-sale flag (1 for at-sale, 0 for all) are set on the request before
        // it is sent.
        api.getRequest()
                .setBrandId(brandId)
                .setAtSale(atSale)
                ;
        // handleMessage reads the manufactories as JSON objects and the flag from msg.arg1.
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is round-tripped through a JSON string into a PagedList. The atSale
                // flag goes into arg1 so that handleMessage can tell which tab's cache to fill.
                handler.sendMessage(handler.obtainMessage(MSG_SERIES_SUCCESS, atSale, 0, JSON.parseObject(JSON.toJSONString(data), PagedList.class)));
            }

            @Override
            public void onFailure(Exception error) {
                // The flag is also sent on failure, so that only the failed tab's state is reset.
                handler.sendMessage(handler.obtainMessage(MSG_SERIES_FAILURE, atSale, 0, error));
            }
        });
    }

    private void setBrandAdapter(List<CarBrand> names) {
        // Builds a new adapter each time rather than updating the old one, so the side-bar lookup
        // always uses the current brand list.
        brandAdapter = new BrandListAdapter(CarBrandPage.this, names);
        brandListView.setAdapter(brandAdapter);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_BRANDS_SUCCESS:
                if(msg.obj != null){
                    PagedList dataBundle = (PagedList) msg.obj;
                    if (dataBundle != null && dataBundle.list != null && dataBundle.list.size() > 0) {
                        //解析汽车品牌数据源
                        brands = parseBrands(dataBundle.list);
                        setBrandAdapter(brands);

                        // The table is cleared and refilled off the main thread. The last-load
                        // time is written only when the delete succeeds, so a failed delete leaves
                        // the old timestamp and the next launch fetches again.
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (CarBrandDao.deleteAllBrands()) {
                                    //如果数据库清除成功的话, 再保存至数据库
                                    CarBrandDao.saveBrands(brands);
                                    // 更新最后一次拉取数据库时间
                                    AppSettings.AppSettingsKeys settingsKeys = (AppSettings.AppSettingsKeys) MainApp.getInstance()
                                            .getDataManager().snapshot().getLastGetCarBrandsTime().put(
                                                    System.currentTimeMillis());
                                    settingsKeys.apply();
                                }
                            }
                        });
                    } else {
                        // An empty or missing list leaves the previous brand adapter, if any, in
                        // place and only shows a toast.
                        showToast(getResString(R.string.no_car_series_data_tips));
                    }
                }

                dismissLoading();
                break;
            case MSG_BRANDS_FAILURE:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;
            case MSG_SERIES_SUCCESS:
                if(msg.obj != null){
                    PagedList carBundle = (PagedList) msg.obj;
                    // 传回数据为空.
                    if(carBundle == null || carBundle.list == null || carBundle.list.size() <= 0){
                        seriesList.clear();
                        showToast(getResString(R.string.no_car_series_data_tips));
                    }else{
                        //刷新汽车ListView
                        seriesList.clear();
                        seriesList.addAll(parseSeries(carBundle.list));
                    }

                    // The adapter is created once around seriesList; later results go through
                    // updateList on the same list.
                    if(seriesAdapter == null){
                        seriesAdapter = new SeriesListAdapter(this, seriesList);
                        modelListView.setAdapter(seriesAdapter);
                    }else{
                        seriesAdapter.updateList(seriesList);
                    }


                    // Each result replaces the matching cache; the caches are also emptied on a brand tap.
                    if (msg.arg1 == 1) {
                        switchState[0] = checkedState;
                        atSaleSeriesCache.clear();
                        atSaleSeriesCache.addAll(seriesList);
                    } else {
                        switchState[1] = checkedState;
                        allSeriesCache.clear();
                        allSeriesCache.addAll(seriesList);
                    }
                }

                dismissLoading();
                break;
            case MSG_SERIES_FAILURE:
                dismissLoading();
                showServerError((Exception) msg.obj);
                // Resets the failed tab's flag, so the next tap on that tab sends a new request
                // instead of showing the cache.
                if (msg.arg1 == 1) {
                    switchState[0] = uncheckedState;
                } else {
                    switchState[1] = uncheckedState;
                }

                break;
        }

        return super.handleMessage(msg);
    }
}
