/*
 * Shows a car list in a WebBrowser filtered by two dropdown labels, one for car classify and one
 * for brand. On first view both option lists are fetched quietly. A tap on a label flips its open
 * flag and either shows its lazily built popup or, when the list is still empty, fetches it
 * visibly and opens the popup when the data arrives. Picking an item writes its id into the
 * activity's intent as "classId" or "brandId" and reloads the browser's initial page. Brands are
 * cached in CarBrandDao with a saved fetch time, while classifies are held only in memory.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.CarBrandDao;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AllCarBrandsApi;
import com.nortalix.djcars.remote.api.AllCarClassifyApi;
import com.nortalix.djcars.remote.pojo.BrandGroup;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.BrandSelectionPopup;
import com.nortalix.djcars.ui.popup.ClassifySelectionPopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.page_car_list)
@OptionsMenu(R.menu.menu_search)
public class CarListPage extends BaseActivity {
    @ViewById(R.id.car_classify_tv)
    TextView classifyTv;
    @ViewById(R.id.brand_tv)
    TextView brandTv;
    @ViewById(R.id.browser)
    WebBrowser browser;

    /**
     * Guards init so the setup runs once per activity instance even if init is called again.
     */
    private boolean initialized;
    private ClassifySelectionPopup classifyPopup;
    private BrandSelectionPopup brandPopup;
    /**
     * Label text for the classify dropdown; it starts from the launching intent's
     * "carClassifyName" extra and is replaced on each selection.
     */
    private String classifyName;
    private String brandName;
    private ArrayList<Classify> classifyList = new ArrayList<>();
    /**
     * Brand data behind the brand popup; handleBrands refills this list in place, while a
     * fresh-cache load in loadBrands replaces the reference.
     */
    private List<CarBrand> brandList = new ArrayList<>();
    /**
     * True while the brand label shows its open state; cleared when the popup is dismissed so the
     * next tap opens it again.
     */
    private boolean brandOpened;
    private boolean classifyOpened;

    @AfterViews
    void init() {
        if (!initialized) {
            titleView.setText(getResString(R.string.title_select_car));
            classifyName = getIntent().getStringExtra("carClassifyName");
            brandName = getResString(R.string.post_brand);
            // Both startup loads pass silent, so no spinner, error or popup appears here; they
            // only fill the lists for later taps.
            fetchClassifies(true);
            loadBrands(true);
            setClassifyLabel(false, classifyName);
            initialized = true;
        }
    }

    private void loadBrands(boolean silent) {
        // The stored fetch time is read as a Long and compared with the current time. For example,
        // a fetch 13 hours ago gives 46,800,000 ms, which is above the limit, so brands are
        // refetched. An empty brand table forces a fetch whatever its age.
        long lastFetchTime = (Long) MainApp.getInstance().
                getDataManager().getLastGetCarBrandsTime().get();
        // cached brands are refetched after 12 hours
        if (System.currentTimeMillis() - lastFetchTime > 43200000L ||
                CarBrandDao.isBrandTableEmpty()) {
            fetchBrands(silent);
        } else {
            // Fresh cache: brands come from the database with no network call and no loading
            // indicator.
            brandList = CarBrandDao.findAllBrands();
        }
    }

    private void fetchBrands(final boolean silent) {
        // silent suppresses the loading indicator here and, in both callbacks, the error message
        // and the popup.
        if (!silent) {
            showLoading(false);
        }
        new AllCarBrandsApi().send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleBrands((PagedList<BrandGroup>) response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                if (!silent) {
                    dismissLoading();
                    showServerError(e);
                }
            }

            public void handleBrands(PagedList<BrandGroup> data) {
                // Clearing first makes a refetch replace the old brands instead of appending; each
                // brand is saved to the database and kept in memory in group order.
                brandList.clear();
                for (BrandGroup group : data.list) {
                    for (CarBrand brand : group.getBrands()) {
                        CarBrandDao.saveOrUpdate(brand);
                        brandList.add(brand);
                    }
                }
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot()
                        .getLastGetCarBrandsTime().put(System.currentTimeMillis())).apply();
                // The fetch time is recorded only after every brand is saved, so a failed request
                // leaves the 12-hour check due for the next load. A visible fetch hides the
                // spinner and then opens the popup here.
                if (!silent) {
                    dismissLoading();
                    showBrandPopup();
                }
            }
        });
    }

    @Click({R.id.brand_tv, R.id.car_classify_tv})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_tv:
                // Each tap flips the open state and the label's arrow and color follow it; only an
                // opening tap shows or fetches the popup.
                brandOpened = !brandOpened;
                setBrandLabel(brandOpened, brandName);
                if (brandOpened) {
                    // An empty list means the startup load has not filled it, so a visible load is
                    // started; on the network path, success opens the popup.
                    if (brandList.size() == 0) {
                        loadBrands(false);
                    } else {
                        showBrandPopup();
                    }
                }
                break;
            case R.id.car_classify_tv:
                classifyOpened = !classifyOpened;
                setClassifyLabel(classifyOpened, classifyName);
                if (classifyOpened) {
                    if (classifyList.size() == 0) {
                        fetchClassifies(false);
                    } else {
                        showClassifyPopup();
                    }
                }
                break;
        }
    }

    private void showBrandPopup() {
        // The popup is built once with the brand list current at that moment, and later taps reuse
        // it with its listeners.
        if (brandPopup == null) {
            brandPopup = new BrandSelectionPopup(this, brandList);
            brandPopup.setOnBrandSelectedListener(new BrandSelectionPopup.OnBrandSelectedListener() {
                @Override
                public void onBrandSelected(CarBrand brand) {
                    // An id of 0 restores the default brand label instead of using the item's
                    // name.
                    if (brand.getBrandId() == 0) {
                        brandName = getResString(R.string.post_brand);
                    } else {
                        brandName = brand.getBrandName();
                    }
                    setBrandLabel(false, brandName);
                    // The id is stored in the activity's own intent before the browser reloads its
                    // initial page.
                    getIntent().putExtra("brandId",brand.getBrandId());
                    browser.loadInitPage();
                }
            });
            brandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onBrandPopupDismiss();
                }
            });
        }
        brandPopup.showAsDropDown(brandTv);
    }

    private void onBrandPopupDismiss() {
        brandOpened = false;
        setBrandLabel(false, brandName);
    }

    /**
     * Same silent rules as fetchBrands, but classifies are not cached, so every fetch goes to the
     * network.
     */
    private void fetchClassifies(final boolean silent) {
        if (!silent) {
            showLoading(false);
        }
        new AllCarClassifyApi().send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleClassifies((PagedList<Classify>) response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                if (!silent) {
                    dismissLoading();
                    showServerError(e);
                }
            }

            public void handleClassifies(PagedList<Classify> data) {
                // Replaces rather than appends to any previously fetched classifies.
                classifyList.clear();
                classifyList.addAll(data.list);
                if (!silent) {
                    dismissLoading();
                    showClassifyPopup();
                }
            }
        });
    }

    private void showClassifyPopup() {
        if (classifyPopup == null) {
            classifyPopup = new ClassifySelectionPopup(this, classifyList);
            classifyPopup.setOnClassifySelectedListener(new ClassifySelectionPopup.OnClassifySelectedListener() {
                @Override
                public void onClassifySelected(Classify classifyItem) {
                    if (classifyItem.getClassifyId() == 0) {
                        classifyName = getResString(R.string.post_car_classify);
                    } else {
                        classifyName = classifyItem.getClassifyName();
                    }
                    setClassifyLabel(false, classifyName);
                    getIntent().putExtra("classId",classifyItem.getClassifyId());
                    browser.loadInitPage();
                }
            });
            classifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClassifyPopupDismiss();
                }
            });
        }
        classifyPopup.showAsDropDown(classifyTv);
    }

    private void onClassifyPopupDismiss() {
        classifyOpened = false;
        setClassifyLabel(false, classifyName);
    }

    /**
     * A true flag marks the dropdown as open, giving the main color with an up triangle; false
     * gives gray with a down triangle.
     */
    private void setClassifyLabel(boolean flag, String label) {
        Drawable drawable;
        if (flag) {
            classifyTv.setTextColor(getResources().getColor(R.color.main_color));
            drawable = getResources().getDrawable(R.drawable.ic_triangle_up);
        } else {
            classifyTv.setTextColor(getResources().getColor(R.color.text_color_gray_75));
            drawable = getResources().getDrawable(R.drawable.ic_triangle_down);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its minimum size first. The left, top and bottom drawables (indices 0, 1 and 3) are
        // kept, and only the right one is replaced.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable[] drawables = classifyTv.getCompoundDrawables();
        classifyTv.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        classifyTv.setText(label);
    }

    /**
     * Same rendering as setClassifyLabel, applied to the brand label.
     */
    private void setBrandLabel(boolean flag, String label) {
        Drawable drawable;
        if (flag) {
            brandTv.setTextColor(getResources().getColor(R.color.main_color));
            drawable = getResources().getDrawable(R.drawable.ic_triangle_up);
        } else {
            brandTv.setTextColor(getResources().getColor(R.color.text_color_gray_75));
            drawable = getResources().getDrawable(R.drawable.ic_triangle_down);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable[] drawables = brandTv.getCompoundDrawables();
        brandTv.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        brandTv.setText(label);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Opens car search with an empty query; the item is still passed on to the
                // superclass handler.
                PageNavigator.openSearchCar(this, "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
