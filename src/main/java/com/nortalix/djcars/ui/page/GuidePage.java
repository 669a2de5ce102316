/*
 * First-launch guide built on a ViewPager of image pages with a row of dot indicators. When the
 * network is available it fetches login banners and uses their URLs as pages; otherwise, or when
 * the banner list is missing or empty or the request fails, it uses three bundled images. The
 * pages are built after that decision, in initPageViews, while the page listener is attached
 * earlier, in initLayout. Swiping past the last page, pressing enter or pressing skip opens the
 * login page or the index page depending on login state, and closes the guide. A
 * RegisterNeededEvent also closes it.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.util.DensityUtil;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.RegisterNeededEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.LoginBannersUpdateRequest;
import com.nortalix.djcars.remote.pojo.ImageNotice;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:引导页
 */
@EActivity
public class GuidePage extends BaseActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.enter_btn)
    Button enterBtn;
    @ViewById(R.id.dot_ll)
    LinearLayout dotContainer;
    @ViewById(R.id.skip_btn)
    Button skipBtn;

    /**
     * These ImageViews are built once and reused by the adapter, which only adds them to and
     * removes them from the pager.
     */
    private ArrayList<ImageView> pageViews;
    /**
     * Bundled pages, and also the placeholder for banner pages: the first image is used when a URL
     * is empty or while it loads.
     */
    private int[] guidePics = {R.drawable.guide_pic_1, R.drawable.guide_pic_2, R.drawable.guide_pic_3};
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Number of pages, and also the number of dots, set in initPageViews from either the banners
     * or the bundled images.
     */
    private int pageCount = 0;
    private ArrayList<ImageView> indicators;


    /**
     * False after a drag, true after settling or idling. Reaching IDLE while it is still false
     * means the drag ended without the pager settling on a page.
     */
    private boolean scrollIdle;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // pageViews has pageCount entries, so the position is already in the indicator range.
            updateIndicator(position % pageViews.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the last page is the one on the left of the scroll (position 2 of 3 pages),
            // the enter button replaces the dots.
            if (position == pageCount - 1) {
                enterBtn.setVisibility(View.VISIBLE);
                dotContainer.setVisibility(View.GONE);
            } else {
                enterBtn.setVisibility(View.GONE);
                dotContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 拖拽中
                case ViewPager.SCROLL_STATE_DRAGGING:
                    scrollIdle = false;
                    break;

                // 静止
                case ViewPager.SCROLL_STATE_IDLE:
                    // On the last page, a drag that goes straight to IDLE without passing through
                    // SETTLING is taken as swiping past the end, and the app is entered. A normal
                    // swipe onto the last page passes through SETTLING and does not trigger it.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !scrollIdle) {
                        enterApp();
                    }
                    scrollIdle = true;
                    break;

                // 安定状态
                case ViewPager.SCROLL_STATE_SETTLING:
                    scrollIdle = true;
                    break;
            }
        }
    };

    @Override
    protected boolean isMLinkEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_guide, false);
        // The network check decides between fetching banners first and building the bundled pages
        // at once.
        if (DeviceUtils.isNetworkAvailable()) {
            loadBanners();
        } else {
            initPageViews();
        }
    }

    @Click({R.id.enter_btn, R.id.skip_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_btn:
                enterApp();
                break;
            case R.id.skip_btn:
                // Removing the listeners first means no later scroll-state change can call
                // enterApp a second time.
                viewPager.clearOnPageChangeListeners();
                enterApp();
                break;
            default:
                break;
        }
    }

    /**
     * The guide finishes in both cases, so back does not return to it.
     */
    public void enterApp() {
        if (!MainApp.getInstance().isLoggedIn()) {      // 若未登录，则跳转到登录页面
            startActivity(new Intent(this, LoginPage_.class));
            finish();
        } else {
            startActivity(new Intent(this, IndexPage_.class));
            finish();
        }
    }

    @AfterViews
    void initLayout() {
        if (Build.VERSION.SDK_INT >= 21) {
            // 系统版本为5.0及以上时，设置状态栏并为跳过按钮留出状态栏高度
            DeviceUtils.setStatusBarDarkMode(this, false);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) skipBtn.getLayoutParams();
            param.topMargin = param.topMargin + DeviceUtils.getStatusBarHeight(this);
        }
        initPager();
    }

    private void initPager() {
        // Attached before any adapter exists; the adapter is set later by initPageViews.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener as the page is destroyed.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    private void updateIndicator(int position) {
        // Highlights only the dot at the given position and greys out all the others.
        for (int j = 0; j < pageCount; j++) {
            if (j == position) {
                indicators.get(j).setImageResource(R.drawable.page_indicator_red_icon);
            } else {
                indicators.get(j).setImageResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * Called once, either at creation or from the banner callback, and builds pages, dots and
     * adapter together so their counts match. For example, two banner URLs give two pages and two
     * dots.
     */
    private void initPageViews() {
        // 初始化引导页视图列表
        pageViews = new ArrayList<>();
        if (bannerUrls.isEmpty()) {
            pageCount = guidePics.length;
            for (int i = 0; i < pageCount; i++) {
                ImageView view = new ImageView(this);
                ViewPager.LayoutParams param = new ViewPager.LayoutParams();
                param.height = ViewPager.LayoutParams.MATCH_PARENT;
                param.width = ViewPager.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(param);
                view.setImageResource(guidePics[i]);
                pageViews.add(view);
            }
        } else {
            pageCount = bannerUrls.size();
            for (int i = 0; i < pageCount; i++) {
                ImageView view = new ImageView(this);
                pageViews.add(view);
                // 加载各页轮播图
                if (TextUtils.isEmpty(bannerUrls.get(i))) {
                    ImageLoadUtils.loadResourceInto(this, guidePics[0], view);
                } else {
                    ImageLoadUtils.loadUrlWithPlaceholder(this, bannerUrls.get(i), view,
                            guidePics[0]);
                }
            }
        }

        // 为引导页的底部添加指示器
        indicators = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ImageView view = new ImageView(this);
            // Ten dp converted to pixels, used both as the dot size and as the gap after every dot
            // except the last.
            int diameter = DensityUtil.dip2px(this, 10);
            // 指示器小圆点尺寸
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(diameter, diameter);
            if (i != pageCount - 1) // 指示器之间的间距为10dp
                ((LinearLayout.LayoutParams) params).rightMargin = diameter;
            view.setLayoutParams(params);
            indicators.add(view);
            // 默认选中第一个指示器的引导页对应视图
            if (i == 0) {
                indicators.get(i).setImageResource(R.drawable.page_indicator_red_icon);
            } else {
                indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused);
            }
            dotContainer.addView(view);
        }
        // The adapter is set last, after the pages and dots exist.
        viewPager.setAdapter(new GuidePagerAdapter(pageViews));
    }

    /**
     * 刷新Banners
     */
    private void loadBanners() {
        LoginBannersUpdateRequest request = new LoginBannersUpdateRequest();
        request.typedParam().setLocalVersion(0);
        request.send(new ApiRequest.SimpleResponseCallback<ImageNotice>() {
            @Override
            public void onRequestSuccess(ImageNotice imageNotice) {
                onBannersLoaded(imageNotice);
            }

            public void onBannersLoaded(ImageNotice imageNotice) {
                // Banner URLs replace the bundled images only when the response holds a non-empty
                // list.
                if (null != imageNotice && null != imageNotice.imageUrlList && !imageNotice.imageUrlList.isEmpty()) {
                    // 刷新banner
                    bannerUrls = imageNotice.imageUrlList;
                }
                // 刷新界面层
                initPageViews();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // Failure shows the server error but still builds the bundled pages, so the guide
                // is never left without pages.
                Logger.error("request banners error:" + e.getMessage());
                showServerError(e);
                // 刷新界面层
                initPageViews();
            }
        });
    }

    /**
     * 事件订阅处理
     *
     * @param event 事件实体内容
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RegisterNeededEvent event) {
        // Any RegisterNeededEvent closes the guide.
        finish();
    }

    /**
     * Pager adapter over the prebuilt image views. instantiateItem adds the view at a position and
     * returns it, so identity comparison is enough for isViewFromObject.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private ArrayList<ImageView> pages;

        public GuidePagerAdapter(ArrayList<ImageView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list for reuse when the page comes back.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = pages.get(position);
            container.addView(view);
            return view;
        }
    }
}
