/*
 * Copies the stored user's followed series into cars, which the adapter displays directly. A
 * result from the brand picker runs addCar, which follows the series on the server. Only on
 * success does it append the series to cars, refresh the list and write a copy of the list back to
 * the stored user.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AddConcernCarApi;
import com.nortalix.djcars.ui.adapter.MyGarageAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 我的车库: the car series the user follows. The add item picks a series (CarBrandPage), follows it
 * on the server and adds it to the list and the stored user; a tap opens the followed series.
 */
@EActivity(R.layout.page_my_garage)
@OptionsMenu(R.menu.menu_add)
public class GaragePage extends BaseActivity {

    /**
     * Identifies the brand picker's result in onActivityResult.
     */
    private static final int REQUEST_ADD_CAR = 100;

    @ViewById(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter: appending here and calling notifyDataSetChanged is how new rows
     * appear.
     */
    private ArrayList<CarSeries> cars = new ArrayList<>();
    private MyGarageAdapter adapter;

    @AfterViews
    void initViews() {
        titleView.setText(getResString(R.string.title_my_garage));
        UserInfo user = MainApp.getInstance().getUserInfo();
        // A user who follows no series may store null; the list then starts empty.
        if (user.getConcernCars() != null) {
            cars.addAll(user.getConcernCars());
        }
        adapter = new MyGarageAdapter(cars);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row opens the series page with the whole list; the tapped position is not
                // passed on.
                PageNavigator.openMyCarSeries(GaragePage.this, cars);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            PageNavigator.openCarBrandForResult(this, REQUEST_ADD_CAR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == REQUEST_ADD_CAR && resultCode == RESULT_OK) {
            addCar((CarSeries) data.getParcelableExtra("selected_car_model"));
        }
    }

    private void addCar(final CarSeries carSeries) {
        showLoading(false);
        AddConcernCarApi api = new AddConcernCarApi();
        api.getRequest().setBrandId(carSeries.getBrandId());
        api.getRequest().setSeriesId(carSeries.getSeriesId());
        api.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                // No duplicate check is made: a series already in the list is appended again if
                // the server accepts it.
                cars.add(carSeries);
                adapter.notifyDataSetChanged();
                UserInfo user = MainApp.getInstance().getUserInfo();
                // A new list is stored, so the user object does not share the adapter's list.
                user.setConcernCars(new ArrayList<>(cars));
                AvatarLoader.saveUserInfo(user);
                showToast(getResString(R.string.state_add_concern_car_success));
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }
}
