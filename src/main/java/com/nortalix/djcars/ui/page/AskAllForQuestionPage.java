/*
 * A question-composing screen where the user writes text, picks one category tag, attaches up to
 * three images and can set anonymity and a reward amount. The text is kept as a draft through
 * PostDao, and the images through a PostContentDao keyed by postType, which is written on a
 * background thread. Submitting first uploads the draft images with PostUploader, then sends an
 * AskNewRequest built from the text, the first selected tag and the draft rows. A positive reward
 * starts a WeChat pay request and waits for QuestionPaidEvent; otherwise the draft is cleared and
 * the question detail page opens at once.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPayFailedEvent;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.adapter.TagAdapter3;
import com.nortalix.djcars.ui.dialog.CashSelectDialog;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PostUploader;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ThreadUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * Implements View.OnClickListener so the anonymous box, the add-picture icon, the cash text and
 * the cash delete icon all share the one onClick switch.
 */
public class AskAllForQuestionPage extends ImagePickerActivity implements View.OnClickListener {
    /**
     * Caps both the gallery selection and the image grid; while fewer images than this are
     * selected, the grid shows an extra plus cell.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Filled by loadTags; the positions in tagLayout's selected list index into this list.
     */
    private ArrayList<TagPojo> tags = new ArrayList<>();
    private float price;
    private CheckBox anonymousCheck;
    private TextView cashView;
    private long answererId;
    private int postType;
    /**
     * Reward amount; 0 means no reward. It is set by the cash dialog and reset by the delete icon,
     * and it decides whether a created order goes to payment or straight to the detail page.
     */
    private float cashAmount = 0.0f;
    private CashSelectDialog priceDialog;
    private TextView submitView;
    private PostUploader uploader;
    private PostContentDao draftDao;
    private int imageWidth;
    private int imageHeight;
    /**
     * Order here is the grid order and the draft order: the image at index i is saved as row i +
     * 1.
     */
    private ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private LimitCountEditText contentEdit;
    private TagFlowLayout tagLayout;
    private LinearLayout cashLayout;
    private ImageView deleteCashView;
    private TagAdapter3 tagAdapter;
    private GridLayout imageGrid;
    private SaveDraftPopup exitDialog;
    private OrderInfoPojo orderInfo;
    private String askContent;
    /**
     * From the intent; it is added to the request's label ids only when it is positive.
     */
    private int keyWordId;
    /**
     * The newest snapshot handed to saveImagesToDb; background saves compare against it by
     * identity to skip outdated work.
     */
    private volatile List<MediaItem> pendingImages;

    @Override
    protected boolean shouldReleaseOnPause() {
        return false;
    }

    private void initViews() {
        cashLayout = (LinearLayout) findViewById(R.id.ll_select_cash);
        deleteCashView = (ImageView) findViewById(R.id.iv_delete_cash);
        deleteCashView.setOnClickListener(this);
        cashView = (TextView) findViewById(R.id.tv_select_cash);
        cashView.setOnClickListener(this);
        // Hides the cash tip after 3000 ms even if the user never taps the cash view.
        cashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.tv_select_cash_tip).setVisibility(View.GONE);
            }
        }, 3000);

        findViewById(R.id.iv_select_picture).setOnClickListener(this);
        anonymousCheck = (CheckBox) findViewById(R.id.cb_anonymous);
        anonymousCheck.setOnClickListener(this);

        contentEdit = (LimitCountEditText) findViewById(R.id.limit_ed);
        tagLayout = (TagFlowLayout) findViewById(R.id.car_category_fl);

        imageGrid = (GridLayout) findViewById(R.id.gl_picture);

        // Images delivered to this callback replace the whole selection, then the grid is redrawn
        // and the draft rows are rewritten.
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> mediaItems) {
                selectedImages.clear();
                selectedImages.addAll(mediaItems);
                refreshImageGrid();
                saveImagesToDb();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_ask_all_for_question);

        // Must run before initDraftAndSizes, because draftDao is built with postType, and before
        // loadDraft, which looks up drafts by postType.
        readIntentExtras(getIntent());

        initViews();

        initDraftAndSizes();

        titleView.setText(getString(R.string.post_others));

        // The adapter wraps the same tags list that the loadTags callback later refills, so
        // notifyDataChanged there is enough to show the result.
        tagAdapter = new TagAdapter3(this, tags);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                StatService.onEvent(AskAllForQuestionPage.this, "Select_Label_Ask_All", "");
                refreshSubmitButton();
                return false;
            }
        });

        // Intent text goes in first; loadDraft runs afterwards and replaces it whenever a saved
        // Post exists for this postType.
        if (!TextUtils.isEmpty(askContent)) {
            contentEdit.setText(askContent);
        }

        loadTags();

        loadDraft();

        // Passes 1 here, while every exit path below passes 0 for the same postType.
        PostLayoutHelper.refreshFragment(postType, 1);

        // Added after the intent text and draft text are set, so those setText calls do not reach
        // this watcher.
        contentEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Empty text is not saved, so clearing the field leaves the last saved title in
                // PostDao until a leave path deletes it.
                if (s.toString().length() > 0) {
                    PostDao.savePostWithLabel(s.toString(), 0, postType, 0);
                }
                refreshSubmitButton();
            }
        });
    }

    private void initDraftAndSizes() {
        // thumbnail size for three images per row
        imageWidth = imageHeight = (DeviceUtils.getScreenSize()[0] - getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin) * 6) / 3;
        draftDao = new PostContentDao(postType);
    }

    private void loadDraft() {

        // Restores the draft: the title comes from the Post for this postType, and each saved
        // PostContent row is rebuilt as a MediaItem of kind 1 from its file path.
        Post post = PostDao.findByType(postType);
        if (post != null) {
            contentEdit.setText(post.getTitle());
            Logger.info("displayDraft");
        }

        List<PostContent> contents = draftDao.findContents();
        if (contents != null && contents.size() > 0) {
            selectedImages.clear();
            for (PostContent imageContent : contents) {
                String path = imageContent.getImagePath();
                selectedImages.add(new MediaItem(1, Uri.fromFile(new File(path)), path));
            }
            refreshImageGrid();
        }
    }

    private void readIntentExtras(Intent intent) {
        // Defaults apply when an extra is absent: postType 7, ids and price 0, askContent null.
        postType = intent.getIntExtra("postType", 7);
        answererId = intent.getLongExtra("mAnswererId", 0L);
        price = intent.getFloatExtra("price", 0.0F);
        askContent = intent.getStringExtra("ask_content");
        keyWordId = intent.getIntExtra("keyWordId", 0);
    }

    private void loadTags() {
        // Asynchronous. Success replaces the whole tag list. Failure shows the server error and
        // leaves the list as it was, empty on first load, so no tag can be selected.
        new AskLabelListApi().send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                onTagsLoaded((PagedList<TagPojo>) result);
            }

            public void onTagsLoaded(PagedList<TagPojo> tagPojoPagedList) {
                tags.clear();
                tags.addAll(tagPojoPagedList.list);
                tagAdapter.notifyDataChanged();
            }

            @Override
            public void onRequestFailure(Exception error) {
                showServerError(error);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        MenuItem nextItem = menu.findItem(R.id.menu_next);
        // submitView stays null until the menu is created, which is why refreshSubmitButton checks
        // it. The view starts gray and refreshSubmitButton recolors it.
        submitView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        submitView.setText(R.string.control_ask);
        submitView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        submitView.setClickable(true);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action view consumes the click itself, so it repeats the same
                // check-then-submit path as onOptionsItemSelected.
                if (checkInput()) {
                    submitQuestion();
                }
            }
        });
        nextItem.setActionView(submitView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            if (checkInput()) {
                submitQuestion();
            }
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With empty text, no selected label and no image the draft is discarded; otherwise the
        // exit popup shows.
        if (TextUtils.isEmpty(contentEdit.getText())
                && tagLayout.getSelectedList().size() <= 0 && selectedImages.size() <= 0) {
            // Nothing was entered, so both the image rows and the saved post for this postType are
            // removed before leaving.
            draftDao.deleteAllContents();
            PostDao.deletePostsOfType(postType);
            PostLayoutHelper.refreshFragment(postType, 0);
            super.onBackPressed();
        } else {
            // Hides the keyboard so the bottom popup is not covered by it.
            SoftInputUtils.hideSoftInput(this);
            showExitDialog();
        }
    }

    public void submitQuestion() {
        showLoading(true);
        // Created once and kept, so the image delete buttons can ask whether an upload is in
        // progress.
        if (uploader == null) {
            uploader = new PostUploader(draftDao);
        }
        uploader.uploadAll(new PostUploader.UploadCallback() {
            @Override
            public void onDone() {
                if (!isFinishing()) {
                    // Posts the question only when every image uploaded; otherwise the loading
                    // state is dismissed and a toast reports getFailed() images.
                    if (getTotal() == getSucceeded()) {
                        // getSelectedList is a set of tag positions, and only its first element is
                        // used. For example, a selection of {2} sends tags.get(2).getKeyWordId()
                        // as the qaType.
                        TagPojo tagPojo = tags.get(tagLayout.getSelectedList().iterator().next());
                        postQuestion(tagPojo.getKeyWordId());
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToast(getFailed() + "张图片发送失败");
                            }
                        });
                    }
                }
            }
        });

    }

    public boolean checkInput() {
        // A fast repeated click returns false without a toast. Otherwise the checks run in order
        // (empty text, text over the limit, no tag), and the first failure shows its toast. Images
        // are not required.
        boolean flag = false;
        if (!ClickGuard.isFastClick()) {

            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                showToastById(R.string.ask_content_not_null);
            } else if (contentEdit.isOverLimit()) {
                showToastById(R.string.shot_content_over_limit);
            } else if (tagLayout.getSelectedList().size() <= 0) {
                showToastById(R.string.question_classfiy_not_choose);
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Changes only the color; tapping a gray button still goes through checkInput, which shows why
     * it fails.
     */
    public void refreshSubmitButton() {
        if (isInputValid()) {
            if (submitView != null) {
                submitView.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else {
            if (submitView != null) {
                submitView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }
    }

    /**
     * Same three conditions as checkInput, but without toasts or the click guard, so it can run on
     * every keystroke and tag tap.
     */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(contentEdit.getText().toString())
                && !contentEdit.isOverLimit()
                && tagLayout.getSelectedList().size() > 0;
    }

    private void postQuestion(int labelId) {
        AskNewRequest askNewRequest = new AskNewRequest();
        // Anonymity is sent as 1 or 0, qaType is the chosen tag's keyWordId, and labelIds is empty
        // unless the intent supplied a positive keyWordId. The type is fixed at 2.
        askNewRequest.getParams().setAnonymous(anonymousCheck.isChecked() ? 1 : 0);
        String content = contentEdit.getText().toString();
        askNewRequest.getParams().setContent(content);
        askNewRequest.getParams().setQaType(labelId);
        List<Integer> labelIds = new ArrayList<>();

        if (keyWordId > 0) {
            labelIds.add(keyWordId);
        }
        askNewRequest.getParams().setLabelIds(labelIds);
        askNewRequest.getParams().setPrice(cashAmount);
        askNewRequest.getParams().setType(2);
        // The text is prepended as PostContent(0, 0, content) ahead of the image rows, which start
        // at position 1. With two images the list is [text, image 1, image 2].
        List<PostContent> draftData = draftDao.findContents();
        draftData.add(0, new PostContent(0, 0, content));
        askNewRequest.getParams().setContentList(draftData);
        askNewRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                onOrderSuccess((OrderInfoPojo) result);
            }

            public void onOrderSuccess(OrderInfoPojo result) {
                // openOrderAndFinish reads contentId from orderInfo, so it has to be stored before
                // payment can finish through the QuestionPaidEvent.
                orderInfo = result;
                dismissLoading();
                if (cashAmount > 0) {
                    // A positive reward requires payment before the question is opened; with no
                    // reward, cleanup and navigation happen at once.
                    startWechatPay(result);
                } else {
                    openOrderAndFinish();
                }
            }

            @Override
            public void onRequestFailure(Exception error) {
                // The draft is left in place so the user can submit again.
                dismissLoading();
                showRequestError(error);
            }
        });
    }

    private void startWechatPay(OrderInfoPojo order) {

        // Copies the server-signed order fields into a PayReq and sends it to the WeChat app. The
        // outcome comes back later as QuestionPaidEvent or QuestionPayFailedEvent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageStr;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        wxapi.sendReq(req);
    }

    private void openOrderAndFinish() {
        // Clears both draft stores for this postType before opening the detail page with the
        // order's contentId and contentShardId, then closes this screen.
        draftDao.deleteAllContents();
        PostDao.deletePostsOfType(postType);
        PostLayoutHelper.refreshFragment(postType, 0);
        PageNavigator.openAskAllDetail(this, orderInfo.contentId, orderInfo.contentShardId);
        finish();
    }

    /**
     * Payment succeeded, so it takes the same cleanup and navigation as a free question, reading
     * the orderInfo stored in onOrderSuccess.
     */
    public void onEventMainThread(QuestionPaidEvent event) {
        openOrderAndFinish();
    }

    /**
     * Shows the toast only when a reward was set. The draft and the order stay as they are.
     */
    public void onEventMainThread(QuestionPayFailedEvent event) {
        if (cashAmount > 0) {
            showToastById(R.string.try_again_pay_fail);
        }
    }

    protected void showExitDialog() {
        // Built once and reused on later back presses.
        if (exitDialog == null) {
            exitDialog = new SaveDraftPopup(this);
            exitDialog.setSaveAndLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves only the text here; image rows are already kept up to date by
                    // saveImagesToDb.
                    PostDao.savePostWithLabel(contentEdit.getText().toString(), 0, postType, 0);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    finish();
                    StatService.onEvent(AskAllForQuestionPage.this, "Save_And_Leave_Ask_All", "");
                }
            });

            exitDialog.setLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes both the image rows and the saved post for this postType.
                    draftDao.deleteAllContents();
                    PostDao.deletePostsOfType(postType);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    finish();
                    StatService.onEvent(AskAllForQuestionPage.this, "Leave_Ask_All", "");
                }
            });
        }

        exitDialog.showAtBottom(getWindow().getDecorView());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_anonymous:
                onAnonymousClick();
                break;
            case R.id.iv_select_picture:
                onSelectPictureClick();
                break;
            case R.id.tv_select_cash:
                onSelectCashClick();
                break;
            case R.id.iv_delete_cash:
                // Resetting cashAmount first matters, because updateCashView picks its branch from
                // cashAmount, not from the string, and so shows the unselected state.
                cashAmount = 0;
                updateCashView("");
                break;
        }
    }

    private void onSelectPictureClick() {
        setNeedCrop(false);
        // Passes the cap and the current selection to the base class picker.
        openGalleryWithCount(true, MAX_IMAGES, selectedImages);
    }

    private void onSelectCashClick() {
        findViewById(R.id.tv_select_cash_tip).setVisibility(View.GONE);
        if (priceDialog == null) {
            priceDialog = new CashSelectDialog();
            priceDialog.setCashSelectedListener(new CashSelectDialog.OnCashSelectedListener() {
                @Override
                public void onCashSelected(String cash) {
                    // The dialog's string becomes the reward. For example, "5" gives 5.0, and
                    // updateCashView then shows the selected style with "5" put into the reward
                    // text.
                    cashAmount = Float.parseFloat(cash);
                    updateCashView(cash);
                }
            });
            priceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Hides the keyboard 200 ms after the dialog closes.
                    cashView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtils.hideSoftInput(AskAllForQuestionPage.this);
                        }
                    }, 200);
                }
            });
        }
        // Opens the dialog with the current amount.
        priceDialog.show(getSupportFragmentManager(), cashAmount);
    }

    private void updateCashView(String cash) {
        // The cash argument is used only for the text in the selected state.
        if (cashAmount > 0) {
            cashView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
            cashLayout.setBackgroundResource(R.drawable.bg_select_cash_result);
            cashView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            cashView.setText(getString(R.string.pay_the_best_answer_money, cash));
            deleteCashView.setVisibility(View.VISIBLE);
        } else {
            cashView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tc_gray_58));
            cashLayout.setBackgroundResource(R.drawable.bg_select_cash_no_select);
            cashView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ask_all_cash, 0, 0, 0);
            cashView.setText(R.string.reward_the_best_answer);
            deleteCashView.setVisibility(View.GONE);
        }
    }

    private void onAnonymousClick() {
        // Reads the box after the click has already toggled it, so checked means anonymity was
        // just turned on.
        if (anonymousCheck.isChecked()) {
            StatService.onEvent(this, "Anonymous_Ask_All", "");
            showToastById(R.string.anony_open);
        } else {
            showToastById(R.string.anony_close);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is the request code that addImageItem passes to MediaDetailsActivity.start, so this
        // handles results from that screen and replaces the selection with the returned paths.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // An empty result hides the grid and clears selectedImages and the draft rows.
            if (images == null || images.size() <= 0) {
                imageGrid.setVisibility(View.GONE);
                selectedImages.clear();
                saveImagesToDb();
            } else {
                selectedImages.clear();
                for (String path : images) {
                    selectedImages.add(new MediaItem(1, Uri.fromFile(new File(path)), path));
                }

                refreshImageGrid();
                saveImagesToDb();
            }
        }
    }

    private void refreshImageGrid() {

        // One cell per image plus a plus cell while under the cap. For example, 2 images give 3
        // cells (0 and 1 images, 2 the plus), and 3 images give 3 image cells with no plus.
        int selectedImageCount = selectedImages.size();
        if (selectedImageCount <= 0) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            int count = selectedImageCount;
            if (count < MAX_IMAGES) {
                count++;
            }
            // Rebuilding from scratch keeps each child index equal to its selectedImages index,
            // which the delete and tap listeners depend on.
            imageGrid.removeAllViews();
            for (int i = 0; i < count; i++) {
                addImageItem(i);
            }
        }
    }

    private void saveImagesToDb() {
        // Copies the selection so later UI-thread edits do not change what this task writes, and
        // marks the copy as the newest one.
        final List<MediaItem> images = new ArrayList<>(selectedImages);
        pendingImages = images;
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Locking on draftDao keeps saves from interleaving. A task whose snapshot is no
                // longer the newest returns without writing. For example, after two quick deletes,
                // the first task, if it runs late, skips and only the second list is written.
                synchronized (draftDao) {
                if (images != pendingImages) {
                    return;
                }
                // Old rows are read before the delete so that images already in the draft keep
                // their stored image id.
                List<PostContent> oldContents = draftDao.findContents();
                draftDao.deleteAllContents();

                int count = images.size();
                for (int i = 0; i < count; i++) {
                    MediaItem selectedImage = images.get(i);
                    String imagePath = selectedImage.getPath(getApplicationContext());
                    boolean isSaved = false;

                    // keep the image id of an image that was already in the draft
                    for (PostContent content : oldContents) {
                        if (imagePath != null && imagePath.equals(content.getImagePath())) {
                            isSaved = true;
                            draftDao.saveImageContent(i + 1, content.getImageId(), imagePath, imageWidth, imageHeight);
                            break;
                        }
                    }

                    if (!isSaved) {
                        // An image not found in the old rows is stored with image id 0.
                        draftDao.saveImageContent(i + 1, 0L, imagePath, imageWidth, imageHeight);
                    }
                }
                }
            }
        });
    }

    public void addImageItem(int position) {
        // Builds one grid cell at position, sized to the square cell with a left margin.
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
        final ImageViewHolder viewHodler = new ImageViewHolder();
        viewHodler.imageView = (ImageView) itemView.findViewById(R.id.item_image);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin);

        viewHodler.imageView.setLayoutParams(layoutParams);
        viewHodler.deleteView = (ImageView) itemView.findViewById(R.id.del_image);

        // The cell just past the last image, shown only under the cap, is the plus cell. It has no
        // delete icon and a null imagePath.
        if (position == selectedImages.size()
                && selectedImages.size() < MAX_IMAGES) {
            viewHodler.imageView.setVisibility(View.VISIBLE);
            viewHodler.imageView.setImageResource(R.drawable.ic_post_plus_2);
            viewHodler.imageView.setBackgroundResource(R.drawable.bg_readily_tool);
            viewHodler.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHodler.deleteView.setVisibility(View.GONE);
            viewHodler.imagePath = null;
        } else {
            viewHodler.imageView.setVisibility(View.VISIBLE);
            viewHodler.deleteView.setVisibility(View.VISIBLE);
            viewHodler.imagePath = selectedImages.get(position).getPath(this);
            // Loads the file resized to the cell and center-cropped, with an error drawable if
            // loading fails.
            Picasso.with(this)
                    .load(Uri.fromFile(new File(viewHodler.imagePath)))
                    .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                    .resize(imageWidth, imageHeight)
                    .error(R.drawable.default_error)
                    .centerCrop()
                    .into(viewHodler.imageView);
        }

        viewHodler.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is refused while an upload runs, so saveImagesToDb does not delete and
                // rewrite the draft rows during the upload.
                if (uploader != null && uploader.isUploading()) {
                    showToastById(R.string.img_uploading);
                } else {
                    // Takes the index at click time from the cell's place in the grid, which
                    // matches its index in selectedImages.
                    int i = imageGrid.indexOfChild(itemView);
                    selectedImages.remove(i);
                    refreshImageGrid();
                    saveImagesToDb();
                }
            }
        });

        viewHodler.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = imageGrid.indexOfChild(itemView);
                // The plus cell opens the gallery; an image cell opens the preview at that index
                // with request code 105, handled in onActivityResult.
                if (pos == selectedImages.size()) {
                    setNeedCrop(false);
                    openGalleryWithCount(true, MAX_IMAGES, selectedImages);
                } else {
                    ArrayList<String> paths = new ArrayList<String>();
                    for (MediaItem mi : selectedImages) {
                        paths.add(mi.getPath());
                    }

                    MediaDetailsActivity.start((Activity) context, pos, paths, paths, 105);
                }
            }
        });

        itemView.setTag(viewHodler);
        imageGrid.addView(itemView, position);
    }


    /**
     * Stored as the cell's tag; imagePath is null for the plus cell.
     */
    private class ImageViewHolder {
        private ImageView imageView;
        private String imagePath;
        private ImageView deleteView;
    }
}
