package com.nortalix.djcars.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.api.GetTagKolListApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AskKolListPage;
import com.nortalix.djcars.ui.page.search.SearchQaPage;
import com.nortalix.djcars.util.ClickGuard;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

/** G2, G3, M5: asking a question, with the order and the WeChat pay request it makes. */
public class AskJobsTest extends AppTestBase {

    @Before
    public void user() {
        loginAs(11);
    }

    @Test
    public void askKolPicksAnswererAndRequestsPay() throws Exception {
        server.answer(AskLabelListApi.apiPath, JSON.parse("{\"list\":[{\"tagId\":4,\"name\":\"engine\",\"keyWordId\":40}],\"page\":{\"currPage\":1,\"totalCount\":1}}"));
        server.answer(GetTagKolListApi.apiPath, JSON.parse("{\"list\":[{\"kolId\":77,\"name\":\"kol\",\"cash\":9.9}],\"page\":{\"currPage\":1,\"totalCount\":1}}"));
        server.answer(AskNewRequest.API_PATH, JSON.parse("{\"prepayId\":\"wx1\",\"partnerId\":\"p\",\"contentId\":5,\"contentShardId\":6}"));
        Activity search = open(SearchQaPage.class, new Intent(RuntimeEnvironment.getApplication(), SearchQaPage.class));
        search.findViewById(R.id.qa_ask_rl).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.GridView grid = (android.widget.GridView) popup.getContentView().findViewById(R.id.gv_add_post);
        System.out.println("popup " + popup + " grid " + grid.getCount());
        grid.performItemClick(null, 0, 0);
        Activity ask = follow(search);
        System.out.println("ask " + ask);
    }
}
