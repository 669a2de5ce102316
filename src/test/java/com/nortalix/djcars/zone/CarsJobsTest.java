/*
 * These Robolectric tests drive the car pages through the helpers inherited from ZoneTestBase.
 * Each test logs in, stubs API paths on the local server with canned JSON or an error, and opens a
 * page through PageNavigator. It then clicks views and checks both the parameters the app sent and
 * the UI, database or user state that results. Stubs are set before the page that fetches them
 * opens; a stub set later takes effect only for requests sent after it.
 */
package com.nortalix.djcars.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.CarBrandDao;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.api.AddConcernCarApi;
import com.nortalix.djcars.remote.api.CarBrandsApi;
import com.nortalix.djcars.remote.api.CarSeriesApi;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.AllCarBrandsApi;
import com.nortalix.djcars.remote.api.AllCarClassifyApi;
import com.nortalix.djcars.remote.api.UpdateCarSeriesApi;
import com.nortalix.djcars.ui.page.CarBrandPage;
import com.nortalix.djcars.ui.page.CarListPage_;
import com.nortalix.djcars.ui.page.MyCarSeriesAttentionPage;
import com.nortalix.djcars.ui.page.SelectCarsPage_;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs J1-J6: followed series, brand and series pickers, the car list and the garage. */
public class CarsJobsTest extends ZoneTestBase {

    /**
     * One group with two brands, Audi (id 3) at position 0 and BMW (id 4) at position 1; the tests
     * pick by position, so clicking position 1 must ask for brandId 4.
     */
    static final String BRANDS = "{\"list\":[{\"brands\":[{\"brandId\":3,\"brandName\":\"Audi\",\"firstLetter\":\"A\"},"
            + "{\"brandId\":4,\"brandName\":\"BMW\",\"firstLetter\":\"B\"}]}]}";
    /**
     * One manufacturer group with X1 (id 12) at position 0 and X3 (id 13) at position 1.
     */
    static final String SERIES = "{\"list\":[{\"manufactory\":\"Brilliance\",\"cars\":[{\"seriesId\":12,\"seriesName\":\"X1\",\"manufactory\":\"Brilliance\"},"
            + "{\"seriesId\":13,\"seriesName\":\"X3\",\"manufactory\":\"Brilliance\"}]}]}";

    /**
     * Returns the popup most recently shown anywhere in the application, or null before any popup,
     * which is why one test checks for null while polling.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** J5 + J2: the garage's add item picks a brand, then a series of it, and follows that series. */
    @Test
    public void garageFollowsASeriesPickedByBrand() throws Exception {
        loginAs(7);
        server.answer(CarBrandsApi.apiPath, JSON.parse(BRANDS));
        server.answer(CarSeriesApi.apiPath, JSON.parse(SERIES));
        server.answer(AddConcernCarApi.apiPath, new JSONObject());
        Activity garage = navigate(host -> PageNavigator.openMyGarage(host));
        RecyclerView cars = (RecyclerView) garage.findViewById(R.id.recycler);
        // The freshly logged-in user follows nothing yet, so the garage list starts empty.
        assertEquals(0, cars.getAdapter().getItemCount());

        shadowOf(garage).clickMenuItem(R.id.menu_add);
        // Peeking leaves the started intent queued so follow can still open the brand page, while
        // pick keeps the request intent for routing the result back to the garage below.
        ShadowActivity.IntentForResult pick = shadowOf(garage).peekNextStartedActivityForResult();
        CarBrandPage brands = (CarBrandPage) follow(garage);
        awaitRequests(CarBrandsApi.apiPath, 1);
        ListView brandList = (ListView) brands.findViewById(R.id.car_brands_list_view);
        assertEquals(2, brandList.getAdapter().getCount());
        // Position 1 is BMW, so the series request must carry brandId 4; this picker also sends
        // atSale 1, unlike the select-cars picker, which sends 0.
        brandList.performItemClick(null, 1, 1);
        JSONObject asked = awaitRequests(CarSeriesApi.apiPath, 1).get(0).getJSONObject("param");
        assertEquals(4, asked.getIntValue("brandId"));
        assertEquals(1, asked.getIntValue("atSale"));
        ListView seriesList = (ListView) popup().getContentView().findViewById(R.id.car_model_listview);
        assertEquals(2, seriesList.getAdapter().getCount());
        // Picking X3 at position 1 ends the brand page with its result, so the page must be
        // finishing.
        seriesList.performItemClick(null, 1, 1);
        assertTrue(brands.isFinishing());

        // Robolectric does not pass results between activities by itself, so the brand page's
        // result code and intent are handed to the garage here; that is what sends the follow
        // request.
        shadowOf(garage).receiveResult(pick.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        JSONObject followed = awaitRequests(AddConcernCarApi.apiPath, 1).get(0).getJSONObject("param");
        assertEquals(4, followed.getIntValue("brandId"));
        assertEquals(13, followed.getIntValue("seriesId"));
        assertEquals(1, cars.getAdapter().getItemCount());
        // The stored series combines the series name from the series list with the brand name from
        // the brand list, showing both picks reached the user info.
        CarSeries kept = MainApp.getInstance().getUserInfo().getConcernCars().get(0);
        assertEquals("X3", kept.getSeriesName());
        assertEquals("BMW", kept.getBrandName());
        assertEquals(garage.getString(R.string.state_add_concern_car_success), toast());
    }

    /**
     * Builds a series with only brand id, series id and name set, which is all the attention page
     * compares and sends.
     */
    static CarSeries series(long brandId, long seriesId, String name) {
        CarSeries series = new CarSeries();
        series.setBrandId(brandId);
        series.setSeriesId(seriesId);
        series.setSeriesName(name);
        return series;
    }

    static Intent picked(CarSeries series) {
        // Uses the same "selected_car_model" extra that the select-cars result is read from at the
        // end of its test.
        return new Intent().putExtra("selected_car_model", series);
    }

    /** J1: a garage row opens the followed series; a picked series is added once, then the list is saved. */
    @Test
    public void followedSeriesAddsAPickOnceAndSavesTheList() throws Exception {
        UserInfo user = loginAs(7);
        // A mutable ArrayList is used so the followed list can grow from one entry to two during
        // the test.
        user.setConcernCars(new java.util.ArrayList<>(java.util.Arrays.asList(series(3, 11, "A4"))));
        // The first save fails with code 5000001 and message "busy"; the test expects that message
        // as a toast and the page to stay open.
        server.fail(UpdateCarSeriesApi.apiPath, 5000001, "busy");
        Activity garage = navigate(host -> PageNavigator.openMyGarage(host));
        // Tapping the single garage row opens the attention page, whose title is formatted with
        // the count of followed series, here 1.
        tap(((RecyclerView) garage.findViewById(R.id.recycler)).getChildAt(0));
        MyCarSeriesAttentionPage page = (MyCarSeriesAttentionPage) follow(garage);
        assertEquals(page.getString(R.string.title_my_attention_car_model, 1), text(page, R.id.top_title_for_login));

        page.findViewById(R.id.add_car_model).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CarBrandPage.class.getName(), pick.intent.getComponent().getClassName());
        // Series 3/11 is already followed, so it is rejected with a toast and the count in the
        // title stays at 1.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked(series(3, 11, "A4")));
        assertEquals(page.getString(R.string.state_car_model_exists), toast());
        assertEquals(page.getString(R.string.title_my_attention_car_model, 1), text(page, R.id.top_title_for_login));
        // Series 4/13 is new, so the title count rises to 2.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked(series(4, 13, "X3")));
        assertEquals(page.getString(R.string.title_my_attention_car_model, 2), text(page, R.id.top_title_for_login));

        page.findViewById(R.id.save_and_back).performClick();
        awaitRequests(UpdateCarSeriesApi.apiPath, 1);
        assertEquals("busy", toast());
        assertFalse(page.isFinishing());
        server.answer(UpdateCarSeriesApi.apiPath, new JSONObject());
        page.findViewById(R.id.save_and_back).performClick();
        // awaitRequests returns every request received so far, so index 1 is the retry after the
        // stub was switched to success.
        JSONObject saved = awaitRequests(UpdateCarSeriesApi.apiPath, 2).get(1).getJSONObject("param");
        // Brand and series ids are sent as two parallel arrays in list order: brands [3,4] pair
        // with series [11,13].
        assertEquals("[3,4]", saved.getJSONArray("carBrandIds").toJSONString());
        assertEquals("[11,13]", saved.getJSONArray("carSeriesIds").toJSONString());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, MainApp.getInstance().getUserInfo().getConcernCars().size());
    }

    /** J2: fetched brands are stored and read from the database for 12 hours, then fetched again. */
    @Test
    public void brandPickerKeepsBrandsForTwelveHours() throws Exception {
        loginAs(7);
        server.answer(CarBrandsApi.apiPath, JSON.parse(BRANDS));
        navigate(host -> PageNavigator.openCarBrandForResult(host, 1));
        awaitRequests(CarBrandsApi.apiPath, 1);
        // Polls until the last-fetch time has been written, so the brands are in the database
        // before the DAO is read.
        until(() -> (Long) MainApp.getInstance().getDataManager().getLastGetCarBrandsTime().get() > 0);
        assertEquals(2, CarBrandDao.findAllBrands().size());

        CarBrandPage again = (CarBrandPage) navigate(host -> PageNavigator.openCarBrandForResult(host, 1));
        assertEquals(2, ((ListView) again.findViewById(R.id.car_brands_list_view)).getAdapter().getCount());
        // The second open within the window is served from the database: the list still has 2
        // brands, and the server has seen only one request.
        assertEquals(1, server.received(CarBrandsApi.apiPath).size());

        // Moves the stored fetch time back 13 hours (46,800,000 ms), past the 12-hour limit
        // (43,200,000 ms), so the next open must fetch again and make request 2.
        MainApp.getInstance().getDataManager().snapshot().getLastGetCarBrandsTime().put(System.currentTimeMillis() - 13 * 3600_000L).apply();
        navigate(host -> PageNavigator.openCarBrandForResult(host, 1));
        awaitRequests(CarBrandsApi.apiPath, 2);
    }

    /** J3: the A-Z brand list opens a brand's series in a popup; the tapped series is the result. */
    @Test
    public void selectCarsReturnsTheSeriesTappedInTheBrandPopup() throws Exception {
        loginAs(7);
        server.answer(AllCarBrandsApi.apiPath, JSON.parse(BRANDS));
        server.answer(CarSeriesApi.apiPath, JSON.parse(SERIES));
        SelectCarsPage_ page = (SelectCarsPage_) navigate(host -> PageNavigator.openSelectCarsForResult(host, 1));
        awaitRequests(AllCarBrandsApi.apiPath, 1);
        RecyclerView brands = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertEquals(2, brands.getAdapter().getItemCount());
        // Brands from the A-Z list are also saved through LitePal, with exactly one row for
        // brandId 4.
        assertEquals(1, DataSupport.where("brandId = ?", "4").find(com.nortalix.djcars.db.model.CarBrand.class).size());

        // Row 0 is Audi, so the series request carries brandId 3 and atSale 0.
        tapRow(brands, 0);
        JSONObject asked = awaitRequests(CarSeriesApi.apiPath, 1).get(0).getJSONObject("param");
        assertEquals(3, asked.getIntValue("brandId"));
        assertEquals(0, asked.getIntValue("atSale"));
        RecyclerView series = (RecyclerView) popup().getContentView().findViewById(R.id.recycler_view);
        assertEquals(2, series.getAdapter().getItemCount());
        // Tapping X1 at row 0 finishes the page with seriesId 12 in its result intent.
        tapRow(series, 0);
        assertTrue(page.isFinishing());
        CarSeries result = shadowOf(page).getResultIntent().getParcelableExtra("selected_car_model");
        assertEquals(12L, (long) result.getSeriesId());
    }

    /** J4 + J5: another user's garage page opens the car list, whose brand filter reloads the list page. */
    @Test
    public void carListFromAGaragePageFiltersByBrand() throws Exception {
        loginAs(7);
        server.answer(AllCarBrandsApi.apiPath, JSON.parse(BRANDS));
        server.answer(AllCarClassifyApi.apiPath, JSON.parse("{\"list\":[{\"classifyId\":5,\"classifyName\":\"SUV\"}]}"));
        Activity garage = navigate(host -> PageNavigator.openOtherGarage(host, 9));
        // The other user's garage is a web page from the local server, with the viewed user id 9
        // passed as vid.
        assertEquals("http://127.0.0.1:18731/page/other_garage?vid=9", loaded(garage));

        // Calls the web bridge as the garage page's script would, with class 5, class name "SUV"
        // and brand 0, which shows up as brandId=0 in the list URL.
        UI.go2CarListPage(web(garage), 5, "SUV", 0);
        CarListPage_ list = (CarListPage_) follow(garage);
        awaitRequests(AllCarBrandsApi.apiPath, 1);
        awaitRequests(AllCarClassifyApi.apiPath, 1);
        assertEquals("http://127.0.0.1:18731/page/car_list?classId=5&brandId=0", loaded(list));
        assertEquals("SUV", text(list, R.id.car_classify_tv));

        list.findViewById(R.id.brand_tv).performClick();
        // Runs pending main-thread work so the brand popup is showing before it is read.
        idle();
        RecyclerView brands = (RecyclerView) popup().getContentView();
        // row 0 is "all brands"
        assertEquals(3, brands.getAdapter().getItemCount());
        // With the extra row at position 0, BMW sits at row 2; choosing it updates the filter
        // label and reloads the list with brandId 4 while classId 5 stays the same.
        tapRow(brands, 2);
        assertEquals("BMW", text(list, R.id.brand_tv));
        assertEquals("http://127.0.0.1:18731/page/car_list?classId=5&brandId=4", loaded(list));
    }

    /** J4: when the silent brand prefetch failed, a tap on the brand filter fetches the brands and opens their popup. */
    @Test
    public void carListBrandTapAfterAFailedPrefetchOpensThePopup() throws Exception {
        loginAs(7);
        // The silent brand prefetch fails with "busy", so no brands are held when the filter is
        // first tapped.
        server.fail(AllCarBrandsApi.apiPath, 5000001, "busy");
        server.answer(AllCarClassifyApi.apiPath, JSON.parse("{\"list\":[{\"classifyId\":5,\"classifyName\":\"SUV\"}]}"));
        Activity garage = navigate(host -> PageNavigator.openOtherGarage(host, 9));
        UI.go2CarListPage(web(garage), 5, "SUV", 0);
        CarListPage_ list = (CarListPage_) follow(garage);
        awaitRequests(AllCarBrandsApi.apiPath, 1);
        // Lets the failed prefetch be handled before the stub is switched to success, so only the
        // tap's request gets the brands.
        idle();
        server.answer(AllCarBrandsApi.apiPath, JSON.parse(BRANDS));
        list.findViewById(R.id.brand_tv).performClick();
        awaitRequests(AllCarBrandsApi.apiPath, 2);
        // The popup opens only after the second fetch completes, so the test polls for it instead
        // of reading it at once.
        until(() -> popup() != null && popup().isShowing());
        // Two fetched brands plus the extra first row give 3 popup rows.
        assertEquals(3, ((RecyclerView) popup().getContentView()).getAdapter().getItemCount());
    }
}
