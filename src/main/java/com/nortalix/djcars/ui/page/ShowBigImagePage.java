/*
 * Shows a full-screen, swipeable gallery of images fetched from the server, for one of four
 * sources chosen by the Intent. initViews reads the start index and source type, binds the views
 * and calls the matching loader. Each loader sends a request whose callback posts a success or
 * failure Message to the inherited handler. handleMessage then stores the URL list, builds the
 * fragment adapter and moves the pager to the start index; on failure it shows the error and
 * closes. currentIndex is shared by the pager listener, the page indicator and the save button.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetQuestionImageListApi;
import com.nortalix.djcars.remote.api.ImageListApi;
import com.nortalix.djcars.remote.api.PostImageListRequest;
import com.nortalix.djcars.remote.api.QuestionImageListRequest;
import com.nortalix.djcars.remote.pojo.ImageListResult;
import com.nortalix.djcars.ui.frag.ImageFrag;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.easeui.photoview.PhotoViewCallbacks;

import java.util.List;

public class ShowBigImagePage extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView saveView;
    private ViewPager viewPager;
    /**
     * Position of the image on screen. It starts from the "initial_index" extra, defaults to 0,
     * and changes on every page selection; the save button uses it to pick the fragment.
     */
    private int currentIndex;
    private TextView indicatorView;
    /**
     * Null until a successful response arrives. The save button checks it, and the adapter and
     * indicator read it.
     */
    private List<String> urls;
    private List<Long> sizes ;
    private PhotoPagerAdapter adapter;
    /**
     * Values of the "view_image_type" extra. Any other value loads nothing and leaves the pager
     * empty.
     */
    public static final int TYPE_QA = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_QUESTION = 3;

    /**
     * Both are final with constant initializers, which makes them compile-time constants and lets
     * handleMessage use them as case labels.
     */
    private final int successCode = 10;
    private final int failureCode = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowToolbar(false);
        setContentView(R.layout.page_show_big_image);
        initViews();
    }

    private void initViews() {
        currentIndex = getIntent().getIntExtra("initial_index", 0);
        saveView = (TextView) findViewById(R.id.save_tv);
        FrameLayout mRootFl = (FrameLayout) findViewById(R.id.root_fl);
        indicatorView = (TextView) findViewById(R.id.indicator_tv);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        if (saveView != null) {
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urls != null) {
                        // instantiateItem returns the fragment already added for that position or
                        // creates it, so saving acts on the visible image. adapter is non-null
                        // here because handleMessage sets it in the same step as urls.
                        ImageFrag frag = (ImageFrag) adapter.instantiateItem(viewPager, currentIndex);
                        frag.saveImage();
                    }
                }
            });
        }
        if (mRootFl!= null) {
            // A tap on the root layout closes the page, the same as pressing back.
            mRootFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // A missing extra falls back to TYPE_QA.
        int viewType = getIntent().getIntExtra("view_image_type",TYPE_QA);
        //默认是 问答的图片地址
        switch (viewType) {
            // 查看问答的图片
            case TYPE_QA:
                loadQaImages();
                break;
            // 查看帖子的图片
            case TYPE_POST:
                loadPostCommentImages();
                break;
            // 查看用户回答图片
            case TYPE_ANSWER:
                loadAnswerImages();
                break;
            // 查看提问图片
            case TYPE_QUESTION:
                loadQuestionImages();
                break;
            default:

                break;
        }
    }

    private void loadAnswerImages() {
        ImageListApi api = new ImageListApi();
        // Each extra defaults to 0L, so a missing id is sent as 0.
        api.getRequest().setQaId(getIntent().getLongExtra("qaId", 0L));
        api.getRequest().setAnswererId(getIntent().getLongExtra("mAnswererId", 0L));
        // The callback never touches views. It wraps the result or error in a Message so the work
        // happens in handleMessage via the handler, and the other three loaders repeat this with
        // their own request types and extras.
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult(((ImageListResult) data));
            }

            public void handleResult(ImageListResult data) {
                Message message = Message.obtain();
                message.what = successCode;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = failureCode;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    private void loadQuestionImages() {
        GetQuestionImageListApi api = new GetQuestionImageListApi();
        api.getRequest().setQuestionId(getIntent().getLongExtra("questionId", 0L));
        api.getRequest().setQuestionUserId(getIntent().getLongExtra("questionerId", 0L));
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult(((ImageListResult) data));
            }

            public void handleResult(ImageListResult data) {
                Message message = Message.obtain();
                message.what = successCode;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = failureCode;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    private void loadPostCommentImages() {
        PostImageListRequest request = new PostImageListRequest();
        // forumId is read with getIntExtra, so the caller must put it as an int; the post and
        // comment ids must be longs.
        request.getPostImageListParam().setPostBarId(getIntent().getIntExtra("forumId", 0));
        request.getPostImageListParam().setPostId(getIntent().getLongExtra("postId", 0L));
        request.getPostImageListParam().setCommentId(getIntent().getLongExtra("commentId", 0L));

        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult(((ImageListResult) data));
            }

            public void handleResult(ImageListResult data) {
                Message message = Message.obtain();
                message.what = successCode;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = failureCode;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }



    private void loadQaImages() {
        QuestionImageListRequest request = new QuestionImageListRequest();
        request.getQuestionImageParam().setQaId(getIntent().getLongExtra("qaId", 0L));
        request.getQuestionImageParam().setQaUserId(getIntent().getLongExtra("qaUserId", 0L));
        request.getQuestionImageParam().setCommentId(getIntent().getLongExtra("commentId", 0L));
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult(((ImageListResult) data));
            }

            public void handleResult(ImageListResult data) {
                Message message = Message.obtain();
                message.what = successCode;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = failureCode;
                message.obj = error;
                handler.sendMessage(message);
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case successCode:
                // Both lists come from the same result. The indicator is 1-based, so index 2 of 5
                // images shows "3/5".
                urls = ((ImageListResult) msg.obj).getUrls();
                sizes = ((ImageListResult) msg.obj).getSizes();
                indicatorView.setText((currentIndex + 1) + "/" + urls.size());
                adapter = new PhotoPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                // setCurrentItem calls onPageSelected only when the position changes, and a newly
                // attached pager is already at 0, so index 0 needs the explicit call below.
                viewPager.setCurrentItem(currentIndex);
                if (currentIndex == 0) {
                    onPageSelected(currentIndex);
                }
                break;
            case failureCode:
                // With nothing to display, the page shows the error and closes.
                showRequestError((Exception) msg.obj);
                finish();
                break;
        }
        // The parent handler still receives every message, including these two.
        return super.handleMessage(msg);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index in step with swipes so the indicator and save button follow the visible
        // page.
        currentIndex = position;
        indicatorView.setText((currentIndex + 1) + "/" + urls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * the first time a position is needed.
     */
    private class PhotoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public PhotoPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFrag locationFragment;
            // With an empty list getCount is 0, so the pager never asks for an item and the null
            // is not used.
            if (urls.size() == 0) {
                locationFragment = null;
            } else {
                locationFragment = ImageFrag.newInstance(urls.get(position));
                // Tapping the photo itself also closes the page, matching a tap on the root
                // layout.
                locationFragment.setOnTapListener(new PhotoViewCallbacks.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        onBackPressed();
                    }
                });
            }
            return locationFragment;
        }

        @Override
        public int getCount() {
            // Reads urls directly, so the adapter must only exist once urls is set, as
            // handleMessage ensures.
            return urls.size();
        }
    }

}
