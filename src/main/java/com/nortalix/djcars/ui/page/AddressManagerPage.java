/*
 * Lets the user pick a city from a searchable, letter-indexed list, from a row of recent cities
 * headed by the located city, or from a row of hot cities, and then returns that choice. onCreate
 * binds the views, prepares the list, wires the listeners and asks for location permission. City
 * data is read on a background thread and applied on the UI thread, which fills allCities, the
 * letter index, the list and both tag rows. The adapter shows searchResults, which filterCities
 * rebuilds from allCities. Each pick goes through onBackPressed, which for a usable choice
 * reorders recentCities, rewrites the stored recent cities in the background, sets the activity
 * result and posts a CitySelectedEvent.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.RecentCity;
import com.nortalix.djcars.persis.bean.City;
import com.nortalix.djcars.persis.event.CitySelectedEvent;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.request.HotCityRequest;
import com.nortalix.djcars.ui.adapter.CityAdapter;
import com.nortalix.djcars.ui.decoration.SectionItemDecoration;
import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.widget.IndexBar;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.nortalix.djcars.util.CityDataLoader;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/** 地址管理 */
public class AddressManagerPage extends BasePage implements View.OnClickListener {
    private EditText keywordInput;
    private RecyclerView cityList;
    private CityAdapter cityAdapter;
    private IndexBar indexBar;

    private LinearLayoutManager layoutManager;
    /**
     * Maps the adapter position of the first city in each letter group to that letter;
     * initIndexBar fills it, SectionItemDecoration draws headers from it, and the index bar
     * scrolls to its keys.
     */
    private LinkedHashMap<Integer, String> sectionIndex;

    /**
     * Static weak reference to the last fetched hot city list, so a later page can skip the
     * request while the list has not been garbage collected.
     */
    public static WeakReference<List<City>> cachedCities;

    //显示首字母
    private PopupWindow letterHintPopup;
    /**
     * Created together with letterHintPopup on the first call to showLetterHint and reused
     * afterwards.
     */
    private View letterHintView;
    private HeadScrollView scrollHead;

    //添加头部
    private TagFlowLayout recentTagLayout;
    private TagFlowLayout hotTagLayout;

    private View searchBar;
    private TextView keywordText;
    private View fakeSearchView;
    private View headView;

    /**
     * Set either from cachedCities or from the request; hot tag clicks index straight into it.
     */
    private List<City> hotCities;

    /**
     * Set by a tag or list click just before onBackPressed; if back is pressed with no pick it
     * stays null, and no result is returned.
     */
    private City selectedCity;
    /**
     * onBackPressed trims the recent list when it exceeds maxRecent + 1 entries, the extra slot
     * being the location entry.
     */
    private final int maxRecent = 4;
    /**
     * First entry of the index bar; touching it scrolls back to the top instead of to a letter
     * section.
     */
    private final String hotLabel = "热";
    /**
     * Filled from the database on the background thread; initRecentCities then puts the location
     * entry at index 0, and the recent tag adapter reads this same list.
     */
    private List<City> recentCities = new ArrayList<>();
    /**
     * The list object given to CityAdapter; filterCities clears and refills it in place rather
     * than replacing it, so the adapter keeps showing the current results.
     */
    private List<City> searchResults = new ArrayList<>();
    /**
     * Null until the background load finishes; filterCities returns early while it is null.
     */
    private List<City> allCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initCityList and bindListeners, because both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        titleView.setText(R.string.address_manager_title);
        bindViews();
        initCityList();
        bindListeners();
        requestLocation();
    }

    // 请求定位权限
    private void requestLocation() {
        // On grant, location is started, and a city that arrives later can fill in the
        // placeholder. On denial nothing happens, and the location-failed entry stays.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .setDeniedMessage(getString(R.string.state_permission_tip))
                        .setRationalMessage(getString(R.string.state_permission_tip))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        MainApp.getInstance().startLocation(
                                new MainApp.OnLocationListener() {
                                    @Override
                                    public void onLocated(String cityName, String cityCode) {
                                        // The adapter check ensures initRecentCities has already
                                        // built the row; a location that arrives before that is
                                        // not applied here.
                                        if (recentCities != null && recentCities.size() > 0
                                                && recentTagLayout.getAdapter() != null) {
                                            City city = recentCities.get(0);
                                            // Only the location-failed placeholder is overwritten
                                            // in place; a located entry set by initRecentCities is
                                            // left unchanged.
                                            if (TextUtils.equals(city.getCityName(), getString(R.string.address_manager_location_fail))) {
                                                city.setCityId(cityCode);
                                                city.setCityName(cityName);
                                                recentTagLayout.getAdapter().notifyDataChanged();
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> list) {}
                });
    }

    private void bindViews() {
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        cityList = (RecyclerView) findViewById(R.id.recycler_view);
        indexBar = (IndexBar) findViewById(R.id.sidebar);
        recentTagLayout = (TagFlowLayout) findViewById(R.id.tfl_recent_city);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.tfl_hot_city);
        searchBar = findViewById(R.id.ll_search);
        keywordText = (TextView) findViewById(R.id.tv_keyword);
        fakeSearchView = findViewById(R.id.view_fake);
        headView = findViewById(R.id.ll_city_head);
        scrollHead = (HeadScrollView) findViewById(R.id.hs_view);
        // Registers the city list as the scrollable child of the head scroll view.
        scrollHead.getHelper().setScrollableView(cityList);
    }

    private void bindListeners() {
        recentTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The location-failed placeholder can't be picked, but the click is still
                // consumed; the "all" entry can be picked.
                if (!TextUtils.equals(recentCities.get(position).getCityName(), getString(R.string.address_manager_location_fail))) {
                    selectedCity = recentCities.get(position);
                    AddressManagerPage.this.onBackPressed();
                }
                return true;
            }
        });

        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectedCity = hotCities.get(position);
                AddressManagerPage.this.onBackPressed();
                return true;
            }
        });

        cityList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps straight into searchResults because the adapter was built on
                // that list.
                selectedCity = searchResults.get(position);
                AddressManagerPage.this.onBackPressed();
            }
        });

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key filters and closes the keyboard; other actions return false, so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterCities(keywordInput.getText().toString());
                    SoftInputUtils.hideSoftInput((Activity) context);
                    return true;
                }
                return false;
            }
        });

        keywordInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Copies the keyword into keywordText and filters on every change, so the list
                // follows the typing without the search key.
                keywordText.setText(keywordInput.getText().toString());
                filterCities(keywordInput.getText().toString());
            }
        });

        searchBar.setOnClickListener(this);
        fakeSearchView.setOnClickListener(this);
    }

    /**
     * Rebuilds searchResults from allCities, keeping their order. An empty keyword gives every
     * city; otherwise a case-insensitive substring test runs on the name or the pinyin. For
     * example, "bei" keeps a city whose pinyin contains "Bei". Nothing happens before the load
     * finishes.
     */
    private void filterCities(String keyword){
        if (allCities == null) {
            return;
        }
        searchResults.clear();
        if (TextUtils.isEmpty(keyword)) {
            searchResults.addAll(allCities);
        } else {
            for (int i = 0; i < allCities.size(); i++) {
                City city = allCities.get(i);
                if (    city.getCityName().toLowerCase().contains(keyword.toLowerCase())
                        || city.getPinyin().toLowerCase().contains(keyword.toLowerCase())) {
                    searchResults.add(city);
                }
            }
        }
        refreshCityList();
    }

    private void initCityList() {
        layoutManager = new LinearLayoutManager(this);
        cityList.setLayoutManager(layoutManager);
        sectionIndex = new LinkedHashMap<Integer, String>();
        // The decoration holds sectionIndex by reference, so entries added later by initIndexBar
        // show up without rebuilding it.
        SectionItemDecoration decoration = new SectionItemDecoration(this, sectionIndex);
        decoration.setTitleHeight(this.getResources().getDimensionPixelSize(R.dimen.dp_28));
        decoration.setTitleBgColor(R.color.add_car_bg_color);
        decoration.setTitleTextColor(R.color.white);
        decoration.setTitlePaddingLeft(DensityUtils.dpToPx(this, 40.0F));
        decoration.setDividerHeight(0);
        cityList.addItemDecoration(decoration);
        // The adapter is bound to searchResults, which stays empty until the background load calls
        // filterCities.
        cityAdapter = new CityAdapter(searchResults);
        cityList.setAdapter(cityAdapter);

        // recentCities is filled and the city files are parsed off the UI thread. All view work is
        // posted back afterwards. If the city files fail to parse, a toast is shown and the page closes.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取本地最近城市
                    List<RecentCity> recentList = DataSupport.findAll(RecentCity.class);
                    if(recentList != null && recentList.size() > 0) {
                        for(int i = 0; i < recentList.size(); i++) {
                            // Each stored row becomes a City with its id and name, in the order
                            // the database returns them.
                            recentCities.add(new City(recentList.get(i).getCityId(), recentList.get(i).getCityName()));
                        }
                    }

                    // 获取本地城市
                    final List<City> loadedCities = CityDataLoader.from(context, R.raw.provinces, R.raw.cities_pinyin).loadCities();

                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // allCities is set first because initIndexBar and filterCities both
                            // read it.
                            allCities = loadedCities;
                            initIndexBar();
                            // Fills the list the adapter shows, honouring any keyword already typed.
                            filterCities(keywordInput.getText().toString());
                            // Runs after the background part has added the stored cities, so the
                            // location entry is placed in front of them.
                            initRecentCities();
                            loadHotCities();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show("解析城市列表出错");
                    AddressManagerPage.this.finish();
                }
            }
        });
    }

    /**
     * Builds the recent row. With no stored cities an "all" entry is added first. The located city
     * then goes to index 0, and any matching stored entry is removed first. For example, stored
     * [Hangzhou, Shanghai] with location Shanghai gives [Shanghai, Hangzhou]. With no location, a
     * placeholder with an empty id takes index 0.
     */
    private void initRecentCities() {
        if (recentCities.size() <= 0) {
            recentCities.add(new City("", getString(R.string.address_manager_all)));
        }
        String location = MainApp.getInstance().getLocationCityName();
        // Only an empty name counts as no location; any other value is treated as a located city.
        if (!TextUtils.equals("", location)) {
            // 当取到的最新定位与最近城市列表已存在的城市重复时
            // 将最近城市列表中原有位置删除，改为位于列表首位
            for (int i = 0; i < recentCities.size(); i++) {
                if(isSameCity(recentCities.get(i).getCityName(), location)) {
                    // Only the first match is removed, so at most one duplicate is dropped.
                    recentCities.remove(i);
                    break;
                }
            }
            recentCities.add(0, new City(MainApp.getInstance().getLocationCityId(), location));
        } else {
            recentCities.add(0, new City("", getString(R.string.address_manager_location_fail)));
        }

        // A fresh view is inflated for each tag. Position 0 is styled by its id: an empty id gets
        // the fail icon and red text, and any other id gets the success icon and blue text. The
        // other positions are plain and gray.
        recentTagLayout.setAdapter(new TagAdapter(recentCities) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_address_manager_header,
                        recentTagLayout, false);
                tv.setText(recentCities.get(position).getCityName());
                if(position == 0) {
                    if(TextUtils.equals(recentCities.get(0).getCityId(), "")) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_fail, 0, 0, 0);
                        tv.setTextColor(0xFFE01717);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_success, 0, 0, 0);
                        tv.setTextColor(0xFF1493EC);
                    }
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.tc_gray_80));
                }
                return tv;
            }
        });
    }

    /**
     * Reuses the cached hot list if it is still reachable and not empty; otherwise it requests the
     * list from the server. While this page lives, its hotCities field keeps the list strongly
     * reachable.
     */
    private void loadHotCities() {
        if(cachedCities != null) {
            hotCities = cachedCities.get();
            if (hotCities != null && hotCities.size() > 0) {
                showHotCities();
                return;
            }
        }

        HotCityRequest getCitiesApi = new HotCityRequest();
        getCitiesApi.send(new SimpleResponseCallback<PagedList<City>>() {
            @Override
            public void onRequestSuccess(PagedList<City> result) {
                hotCities = result.list;
                // Caches the list for later pages; once no page holds it, the garbage collector
                // may clear it.
                cachedCities = new WeakReference<List<City>>(hotCities);
                showHotCities();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // On failure an error is shown, and the hot row stays without an adapter.
                AddressManagerPage.this.showRequestError(e);
            }
        });
    }

    private void showHotCities() {
        hotTagLayout.setAdapter(new TagAdapter(hotCities) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_address_manager_header,
                        recentTagLayout, false);

                // Tag text is read from hotCities by position, matching the list given to the
                // adapter.
                tv.setText( hotCities.get(position).getCityName());
                return tv;
            }
        });
    }

    private void refreshCityList() {
        // searchResults is changed in place, so a full data-set refresh is enough.
        cityAdapter.notifyDataSetChanged();
    }

    private void showLetterHint(final String firstLetter) {
        // The popup and its view are created once and reused; only the letter text changes on each
        // call.
        if(letterHintPopup == null) {
            letterHintView = getLayoutInflater().inflate(R.layout.dialog_letter_hint, null);
            letterHintPopup = new PopupWindow(letterHintView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            letterHintPopup.setOutsideTouchable(true);
        }

        ((TextView) letterHintView.findViewById(R.id.dialog_letter_hint_textview))
                .setText(firstLetter);

        // Showing is posted to the decor view, so it runs after the current touch event has been
        // handled.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                letterHintPopup.showAtLocation((View) getWindow().getDecorView()
                                .findViewById(android.R.id.content),
                        Gravity.CENTER, 0, 0);
            }
        });
    }

    private void hideLetterHint() {
        // Dismissing is delayed by 200 ms, so the letter stays briefly visible after the finger
        // lifts.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                letterHintPopup.dismiss();
            }
        }, 200);
    }

    /** 初始化索引栏 */
    private void initIndexBar() {
        // Expects allCities to be grouped by first letter. It records the position where each
        // letter run starts, comparing letters case-insensitively. For example, letters A, A, B,
        // C, C give {0: A, 2: B, 3: C}, and the bar shows [热, A, B, C].
        if(allCities.size() == 0){
            return;
        }

        putSectionIndex(0, allCities.get(0).getFirstLetter());
        for (int i = 1; i < allCities.size(); i++) {
            if (!allCities.get(i - 1).getFirstLetter().equalsIgnoreCase(allCities.get(i).getFirstLetter())) {
                putSectionIndex(i, allCities.get(i).getFirstLetter());
            }
        }


        List<String> indexContent = new ArrayList<String>(sectionIndex.values());
        indexContent.add(0, hotLabel);
        indexBar.setNavigators(indexContent);

        indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnLetterTouchListener() {
            @Override
            public void onLetterChanged(String indexString) {
                // The hot label scrolls the head to the top. Any other letter scrolls it down by
                // headView's height, so the list sits at the top before it jumps.
                if (TextUtils.equals(indexString, hotLabel)) {
                    scrollHead.scrollTo(0, 0);
                } else {
                    scrollHead.scrollTo(0, headView.getHeight());
                }
                showLetterHint(indexString);
                // sectionIndex is a LinkedHashMap, so keys come in insertion order and the
                // earliest matching position wins. A section whose letter equals the car_hot_brand
                // string also matches the car_hot entry.
                for (int n : sectionIndex.keySet()) {
                    if (sectionIndex.get(n).equals(indexString)
                            || (indexString.equals(getResString(R.string.car_hot))
                            && sectionIndex.get(n).equals(getResString(R.string.car_hot_brand)))) {
                        layoutManager.scrollToPositionWithOffset(n, 0);
                        break;
                    }
                }
            }

            @Override
            public void onLetterPressed(String indexString) {
                showLetterHint(indexString);
            }

            @Override
            public void onLetterReleased(String indexString) {
                hideLetterHint();
            }
        });
    }

    private void putSectionIndex(int index, String firstLetter) {
        sectionIndex.put(index, firstLetter);
    }

    /**
     * True only when both names are non-null and are equal, or one contains the other. For
     * example, "Suzhou" and "Suzhou City" match, and a null on either side gives false.
     */
    private boolean isSameCity(String city1, String city2) {
        return !(city1 == null || city2 == null
                || !(city1.equals(city2) || city1.contains(city2) || city2.contains(city1)));
    }

    @Override
    public void onBackPressed() {
        // Does nothing for a null pick or the location-failed placeholder; then only the default
        // back handling runs.
        if(selectedCity != null
                && !TextUtils.equals(selectedCity.getCityName(), getString(R.string.address_manager_location_fail))) {
            // 若非"全国"或根据定位选择，将其存入数据库最近城市中，页面栈顶
            if(!TextUtils.equals(selectedCity.getCityName(), getString(R.string.address_manager_all))
                    && !isSameCity(selectedCity.getCityName(), recentCities.get(0).getCityName())) {

                //删除栈顶城市
                recentCities.remove(0);
                //删除最近城市列表中与选中城市相同的城市，下面再将选中城市插入列表
                for (int i = 0; i < recentCities.size(); i++) {
                    if (isSameCity(recentCities.get(i).getCityName(), selectedCity.getCityName())) {
                        recentCities.remove(i);
                        break;
                    }
                }
                // Index 0 was removed above, so the pick goes in behind the new head. For example,
                // [L, A, B] with pick C becomes [A, C, B], and [L] with pick C becomes [C].
                recentCities.add(Math.min(1, recentCities.size()), selectedCity);

                // One entry is dropped from the end when the list is longer than maxRecent + 1,
                // which is 5.
                if(recentCities.size() > maxRecent + 1) {
                    recentCities.remove(recentCities.size() - 1);
                }
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The stored table is cleared and then refilled with every current entry
                        // in list order.
                        DataSupport.deleteAll(RecentCity.class);
                        //最新结果写入数据库
                        for(int i = 0; i < recentCities.size(); i++) {
                            new RecentCity(recentCities.get(i).getCityId(), recentCities.get(i).getCityName()).save();
                        }
                    }
                });
            }

            // 返回选中的城市
            Intent intent = new Intent();
            // Callers read the picked City under the key "selected_car_model"; the posted event
            // carries the same id and name for listeners.
            intent.putExtra("selected_car_model", selectedCity);
            setResult(RESULT_OK, intent);
            de.greenrobot.event.EventBus.getDefault().post(new CitySelectedEvent(selectedCity.getCityId(), selectedCity.getCityName()));
        }
        // The page closes on every path, whether or not a city was picked.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Tapping the search bar hides it, shows the fake view and opens the keyboard on
        // keywordInput. Tapping the fake view restores the bar and hides the keyboard.
        if(view == searchBar) {
            searchBar.setVisibility(View.GONE);
            fakeSearchView.setVisibility(View.VISIBLE);
            SoftInputUtils.showSoftInput(context, keywordInput);
        } else if (view == fakeSearchView) {
            searchBar.setVisibility(View.VISIBLE);
            fakeSearchView.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput((Activity) context);
        }
    }
}
