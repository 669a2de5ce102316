/*
 * Lets the user pick a car brand, then a series from a popup, and returns the chosen series to the
 * caller as an activity result. Brands come from the local table when the last fetch is under
 * twelve hours old and the table has rows. Otherwise they come from the server: the response goes
 * through the base class handler, each brand is saved locally, and the fetch time is recorded.
 * Either path fills the brand list and a position-to-letter map before setupRecyclerView builds
 * the list, dividers, sticky headers and side index bar from them. The side bar and the letter
 * popup use that map to scroll and to show the touched letter.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.CarBrandDao;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AllCarBrandsApi;
import com.nortalix.djcars.remote.pojo.BrandGroup;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.BrandListAdapter2;
import com.nortalix.djcars.ui.decoration.BrandDividerDecoration;
import com.nortalix.djcars.ui.decoration.StickyHeaderDecoration;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.popup.CarSeriesPopup;
import com.nortalix.djcars.ui.widget.IndexBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@EActivity(R.layout.page_select_cars)
public class BrandSelectActivity extends BaseActivity {

    /**
     * Message codes that carry the fetch outcome from the request callback to handleMessage.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_FAILURE = 1;

    /**
     * Makes the title and loading setup run at most once per activity instance, even if
     * initBrandList is called again.
     */
    private boolean brandsLoaded;
    /**
     * Keys are list positions where a new first letter starts, and values are that letter.
     * LinkedHashMap keeps insertion order, which is ascending position, so the side bar letters
     * follow list order.
     */
    private LinkedHashMap<Integer, String> letterIndex;
    private LinearLayoutManager layoutManager;
    private PopupWindow letterPopup;
    private View letterHintView;
    /**
     * On the cache path this list is replaced by the table contents; on the server path brands are
     * appended to it.
     */
    private List<CarBrand> brands = new ArrayList<>();

    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewById(R.id.sidebar)
    IndexBar sideBar;
    /**
     * Created on the first brand tap and reused for later taps.
     */
    private CarSeriesPopup seriesPicker;

    @AfterViews
    void initBrandList() {
        if (!brandsLoaded) {
            titleView.setText(getResString(R.string.select_car_model));
            loadCachedOrRemoteBrands();
            brandsLoaded = true;
        }
    }

    private void loadCachedOrRemoteBrands() {
        letterIndex = new LinkedHashMap<>();
        long cacheTime = (Long) MainApp.getInstance().getDataManager().getLastGetCarBrandsTime().get();
        // 3600 * 12 * 1000L is 43,200,000 ms, or twelve hours. A fetch made 11 hours ago with rows
        // in the table uses the cache; one made 13 hours ago, or an empty table, goes to the
        // server.
        if (System.currentTimeMillis() - cacheTime <= 3600 * 12 * 1000L && !CarBrandDao.isBrandTableEmpty()) {
            showLoading(false);
            brands = CarBrandDao.findAllBrands();
            buildLetterIndex();
            setupRecyclerView();
            dismissLoading();
        } else {
            // The result arrives later in handleMessage, which builds the index and the list
            // itself.
            fetchBrandsFromServer();
        }
    }

    /**
     * Must run after brands and letterIndex are filled, because both decorations, the adapter and
     * the side bar are built from them.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BrandDividerDecoration(this, brands));
        recyclerView.addItemDecoration(new StickyHeaderDecoration(this, letterIndex));
        final BrandListAdapter2 brandAdapter = new BrandListAdapter2(brands);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup and its listener are built only once; later taps just show it for
                // another brand.
                if (seriesPicker == null) {
                    seriesPicker = new CarSeriesPopup(BrandSelectActivity.this);
                    seriesPicker.setListener(new CarSeriesPopup.CarSeriesSelectListener() {
                        @Override
                        public void onSeriesSelected(CarSeries carSeries) {
                            seriesPicker.dismiss();
                            dismissLoading();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The selected series is returned under "selected_car_model" with
                            // RESULT_OK, and the activity closes.
                            bundle.putParcelable("selected_car_model", carSeries);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                // The popup is anchored to the side bar and receives the tapped brand's id as a
                // long.
                seriesPicker.show(sideBar, ((CarBrand) adapter.getItem(position)).getBrandId().longValue());
            }
        });
        recyclerView.setAdapter(brandAdapter);
        // This works on a copy of the letters. The first hot-brand label is swapped for the
        // shorter hot label for the side bar only, and letterIndex keeps the original.
        List<String> letters = new ArrayList<>(letterIndex.values());
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).equals(getResString(R.string.car_hot_brand))) {
                letters.set(i, getResString(R.string.car_hot));
                break;
            }
        }
        sideBar.setNavigators(letters);
        sideBar.setOnTouchingLetterChangedListener(new IndexBar.OnLetterTouchListener() {
            @Override
            public void onLetterChanged(String letter) {
                showLetterHint(letter);
                // Scans positions in ascending order and scrolls the first match to the top. A
                // short hot label also matches the hot-brand entry. A letter with no entry scrolls
                // nothing.
                for (Integer position : letterIndex.keySet()) {
                    if (letterIndex.get(position).equals(letter) ||
                            (letter.equals(getResString(R.string.car_hot)) && letterIndex.get(position).equals(getResString(R.string.car_hot_brand)))) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }

            @Override
            public void onLetterPressed(String letter) {
                showLetterHint(letter);
            }

            @Override
            public void onLetterReleased(String letter) {
                hideLetterHint();
            }
        });
    }

    private void showLetterHint(String letter) {
        // The popup and its view are created on the first press and reused; only the text changes
        // per call.
        if (letterPopup == null) {
            letterHintView = getLayoutInflater().inflate(R.layout.dialog_letter_hint, null);
            letterPopup = new PopupWindow(letterHintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            letterPopup.setOutsideTouchable(true);
        }
        TextView text = (TextView) letterHintView.findViewById(R.id.dialog_letter_hint_textview);
        text.setText(letter);
        // Showing is posted to the decor view and the popup is centred over the content view.
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                letterPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            }
        });
    }

    private void hideLetterHint() {
        // Reached only on release, after a press or change has created the popup.
        letterPopup.dismiss();
    }

    private void buildLetterIndex() {
        if (brands.size() == 0) return;
        int position = 0;
        // Position 0 is always recorded. From position 1 on, an entry is added wherever the letter
        // differs from the previous brand's. The comparison ignores case, so "a" and "A" are the
        // same letter.
        putLetterIndex(position, brands.get(position).getFirstLetter());
        // For example, letters A, A, B, b, C give the entries {0: A, 2: B, 4: C}.
        for (int i = 1; i < brands.size(); i++) {
            if (!brands.get(i - 1).getFirstLetter().equalsIgnoreCase(brands.get(i).getFirstLetter())) {
                putLetterIndex(i, brands.get(i).getFirstLetter());
            }
        }
    }

    private void putLetterIndex(int position, String letter) {
        letterIndex.put(position, letter);
    }

    /**
     * 处理消息，消息由{@link com.nortalix.djcars.ui.page.base.BaseActivity#handler}发送
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Loading is dismissed for both outcomes.
        dismissLoading();
        switch (msg.what) {
            case MSG_LOAD_SUCCESS:
                PagedList<BrandGroup> groups = (PagedList<BrandGroup>) msg.obj;
                // i counts the brands appended from this response. It equals each brand's index in
                // brands as long as the list started empty.
                int i = 0;
                for (BrandGroup group : groups.list) {
                    for (CarBrand brand : group.getBrands()) {
                        // Each brand is persisted, so the next opening within twelve hours can
                        // read the table instead.
                        CarBrandDao.saveOrUpdate(brand);
                        brands.add(brand);
                        // The first brand appended records position 0, as buildLetterIndex does.
                        if (brands.size() == 1) {
                            putLetterIndex(0, brand.getFirstLetter());
                        }
                        // Same rule as buildLetterIndex, applied while appending. Letters are also
                        // compared across group boundaries.
                        if (i >= 1) {
                            if (!brands.get(i - 1).getFirstLetter().equalsIgnoreCase(brands.get(i).getFirstLetter())) {
                                putLetterIndex(i, brands.get(i).getFirstLetter());
                            }
                        }
                        i++;
                    }
                }
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getLastGetCarBrandsTime().put(System.currentTimeMillis())).apply();
                // The list is built only after every brand and letter entry is in place.
                setupRecyclerView();
                break;
            case MSG_LOAD_FAILURE:
                // On failure an error is shown and no list is built.
                showServerError((Exception) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 从服务器获取车辆品牌
     */
    private void fetchBrandsFromServer() {
        // The loading indicator stays up until handleMessage dismisses it.
        showLoading(false);
        AllCarBrandsApi allCarBrandsApi = new AllCarBrandsApi();
        // The callbacks don't touch views; they wrap the outcome in a Message for the base class
        // handler, which hands it to handleMessage.
        allCarBrandsApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendSuccess((PagedList<BrandGroup>) response);
            }

            public void sendSuccess(PagedList<BrandGroup> brandGroups) {
                Message message = Message.obtain();
                message.what = MSG_LOAD_SUCCESS;
                message.obj = brandGroups;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_LOAD_FAILURE;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

}
