/*
 * Shows a column titled from the "columnName" intent extra, with a WebBrowser taken from the
 * layout. A search menu item searches posts by that name, and a publish button opens the post-type
 * popup. Opening the popup, and picking post type 10 or 11, each log a StatService event.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

@org.androidannotations.annotations.OptionsMenu(R.menu.menu_search)
@org.androidannotations.annotations.EActivity
public class LabelColumnPage extends BaseActivity {
    private WebBrowser webBrowser;
    private String columnName;
    private AddPostPopup postPopup;
    @org.androidannotations.annotations.OptionsItem(R.id.menu_search)
    void onSearchClick() {
        // Passes the column name as the initial query; getStringExtra gives null when the extra is
        // absent.
        PageNavigator.openSearchPost(context, columnName);
    }

    @org.androidannotations.annotations.Click(R.id.post_publish_whole_normal_iv)
    void onPostPublishClick(View v){
        switch (v.getId()){
            case R.id.post_publish_whole_normal_iv:
                showPostPopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_label_column);
        webBrowser = (WebBrowser)findViewById(R.id.browser);
        columnName = getIntent().getStringExtra("columnName");
        titleView.setText(columnName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }

    /**
     * 显示发帖弹窗
     */
    public void showPostPopup(){
        // The popup and its listener are created once and reused; counts are refreshed before each
        // show, the window alpha of 0.5 is set after show, and every opening logs
        // TagCollection_Post apart from any type event.
        if(null == postPopup){
            postPopup = new AddPostPopup(context, 1);
            postPopup.setListener(new AddPostPopup.OnPostTypeSelectedListener() {
                @Override
                public void onPostTypeSelected(int type) {
                    switch (type){
                        // Only types 10 and 11 log an event here; other types log nothing.
                        case 10:
                            //标签收藏_新建帖子
                            StatService.onEvent(LabelColumnPage.this, "TagCollection_CreatPost","");
                            break;
                        case 11:
                            //标签收藏_即可分享
                            StatService.onEvent(LabelColumnPage.this, "TagCollection_ReadilyShare","");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        postPopup.updateCounts();
        postPopup.show();
        postPopup.setWindowAlpha(0.5f);
        //标签收藏_帖子
        StatService.onEvent(this, "TagCollection_Post","");
    }
}
