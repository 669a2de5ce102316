package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.SearchActivity;

/**
 * 搜索@用户: users found by keyword (web page search_at_user); the one picked goes back to the
 * caller (AtListPage) as uid, nickname, avatar_url, is_kol, is_famous, with the is_input extra it
 * was opened with.
 */
public class SearchAtUserPage extends SearchActivity {

    @Override
    protected void setupSearchView() {
        super.setupSearchView();
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_common_search;
    }

    @Override
    protected int getSearchInputId() {
        return R.id.keyword_et;
    }

    @Override
    protected int getSearchHintId() {
        return R.string.search_user_hint;
    }

    @Override
    protected int getWebBrowserId() {
        return R.id.search_result;
    }

    @Override
    protected String getSearchPath() {
        return "search_at_user";
    }

    /**
     * Called by the web page when a user is picked; type is the user's famous flag.
     */
    public void onAtUserSelected(long uid, String nickname, String avatarUrl, int type, int isKol) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra("is_kol", isKol);
        intent.putExtra("is_famous", type);
        intent.putExtra("is_input", getIntent().getBooleanExtra("is_input", false));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            onBackPressed();
        }
    }
}
