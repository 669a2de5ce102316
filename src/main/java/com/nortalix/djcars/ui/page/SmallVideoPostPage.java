/*
 * Composes a short-video post for a topic from a recorded video and text limited through
 * LimitTextWatcher to 300. Both are kept as a draft through PostContentDao and a Post row of type
 * 12. onCreate reads the video path and topic, opens the draft store and sets up the views. When a
 * video arrives, the views store it as media content with a generated cover, and text is autosaved
 * 1 s after the last edit. On a fresh start restoreDraft reloads the saved video and text or
 * creates the post row. Back or home saves the text, then closes at once when nothing was entered,
 * or shows a sheet to discard or keep the draft. Publishing hands the work to AddPostService,
 * whose PostPublishEvent for type 12 closes the page or dismisses loading.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.DeleteFilesRequest;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.LimitedEditText;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@org.androidannotations.annotations.OptionsMenu(R.menu.page_finish_edit)
@org.androidannotations.annotations.EActivity
public class SmallVideoPostPage extends BaseActivity implements View.OnClickListener {

    private long topicId;
    private EditText contentEdit;
    /**
     * Gates both the Wi-Fi pre-upload and the server-side deletion of uploaded files when the
     * draft is discarded.
     */
    private boolean autoUpload = false;
    private ImageView coverImage;
    /**
     * Preview size in pixels, computed in initViews before prepareCover applies it to the cover
     * image.
     */
    private int previewWidth;
    private int previewHeight;
    protected UserInfo userInfo;
    protected PostContentDao draftDao;
    private MessageDialog alertDialog;
    /**
     * Set before the page closes or the draft is deleted, so a pending autosave cannot write text
     * back.
     */
    private boolean finishing;
    private SaveDraftPopup actionSheet;
    private String videoPath = "";
    private String topicName = "";

    /**
     * Checks both flags because isFinishing only turns true once finish() has been called, while
     * finishing is set before the discard path deletes the draft.
     */
    private Runnable saveDraftTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !finishing) {
                saveDraft();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_small_video_post);
        readIntent(getIntent());
        draftDao = new PostContentDao(12);
        initViews();
        // Only a fresh start restores here; after the page is recreated, onRestoreInstanceState
        // does it instead.
        if (null == savedInstanceState) {
            restoreDraft();
        }
    }

    private void saveDraft() {
        // Rewrites the stored text content with the whole current text on each run.
        draftDao.saveTextContent(2, 0, contentEdit.getText().toString());
    }

    protected void initViews() {
        // Paired with refreshFragment(12, 0) in finishPage.
        PostLayoutHelper.refreshFragment(12, 1);
        contentEdit = (EditText) findViewById(R.id.content_et);
        coverImage = (ImageView) findViewById(R.id.item_image);
        userInfo = MainApp.getInstance().getUserInfo();
        // For example, with a 1080 px screen and 16 dp equal to 48 px, the width is 1080 - 96 =
        // 984. The height is 984 / 16 * 9 = 61 * 9 = 549, because the integer division runs first.
        previewWidth = DeviceUtils.getScreenSize()[0] - DensityUtils.dpToPx(context, 16.0F) * 2;
        previewHeight = previewWidth / 16 * 9;
        contentEdit.addTextChangedListener(new LimitedEditText.LimitTextWatcher(context,contentEdit,300));
        // Removing the callback before posting keeps a single pending save, which runs 1 s after
        // the last change.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                handler.removeCallbacks(saveDraftTask);
                handler.postDelayed(saveDraftTask, 1000L);
            }
        });

        // A video from the recorder gets its cover and a media record with the recorder's length,
        // width and height, each 0 when missing.
        if (!TextUtils.isEmpty(videoPath)) {
            String coverPath = prepareCover(videoPath);
            int duration = getIntent().getIntExtra("recorder_result_length", 0);
            int width = getIntent().getIntExtra("recorder_result_width", 0);
            int height = getIntent().getIntExtra("recorder_result_height", 0);
            draftDao.saveMediaContent(1, 2, 0L, coverPath, 0L, videoPath, duration, width, height, "");
        }

    }

    private void readIntent(Intent intent) {

        // videoPath stays "" when no recorder result is present.
        if (intent.hasExtra("recorder_result_data")) {
            videoPath = intent.getStringExtra("recorder_result_data");
        }
        topicName = getIntent().getStringExtra("topic_name");
        topicId = getIntent().getLongExtra("topicId", 0L);
    }

    private void restoreDraft() {
        // Without a type-12 post row, one is created with the intent's topic. Otherwise the saved
        // draft is resumed.
        Post post = PostDao.findByType(12);
        if (null == post) {
            PostDao.saveTopicOfType(topicId, topicName, 12);
        } else {
            if (post.getPublishStatus() == 1) {
                // A post with publish status 1 is reset to 2 and saved only when AddPostService
                // has no active threads and is not running. Otherwise the publishing overlay is
                // shown.
                if (AddPostService.activeThreads.size() <= 0 &&
                        !AppInfo.isServiceRunning(context, AddPostService.class)) {
                    post.setPublishStatus(2);
                    post.save();
                } else {
                    showPublishingDialog();
                }
            }
            // The stored topic overrides the one from the intent.
            topicId = post.getTopicId();
            topicName = post.getTopicName();
            List<PostContent> contents = draftDao.findContents();
            if (contents.size() > 0) {
                for (PostContent draftContent : contents) {
                    int type = draftContent.getContentType();
                    // Type 2 restores the video path and redraws its cover. Type 0 restores the
                    // text with the cursor at its end; setText also fires the autosave watcher.
                    if (type == 2) {
                        prepareCover(draftContent.getLink());
                        videoPath = draftContent.getLink();
                    }
                    if (type == 0) {
                        contentEdit.setText(draftContent.getContent());
                        contentEdit.setSelection(draftContent.getContent().length());
                    }
                }
            }
        }
    }

    /**
     * Sizes the preview and derives the cover path by appending ".jpg"; for example, /a/v.mp4
     * gives /a/v.mp4.jpg. A frame is extracted only when that file is missing. The path returned
     * is the one actually used.
     */
    public String prepareCover(final String path) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        coverImage.setLayoutParams(layoutParams);
        String outputPath = path.concat(".jpg");
        File outputFile = new File(outputPath);
        if (!outputFile.exists()) {
            Bitmap bitmap = ImageUtils.getVideoFrame(path);
            try {
                outputFile.createNewFile();
                ImageUtils.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG, false);
            } catch (IOException e) {
                // If the file cannot be created, the cover goes into FileStorage.videoDir under
                // the video's file name plus ".jpg"; for example, v.mp4.jpg.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                outputPath = FileStorage.videoDir + File.separator + fileName + ".jpg";
                ImageUtils.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG, false);
            }
        }
        File file = new File(outputPath);
        ImageLoadUtils.loadUriScaled(SmallVideoPostPage.this, Uri.fromFile(file), coverImage, true, ImageView.ScaleType.CENTER_CROP);
        // Tapping plays the path with the online player when it starts with "http", and with the
        // local player otherwise.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(path)) {
                    if (!path.startsWith("http")) {
                        PageNavigator.playLocalVideo(context, path);
                    } else {
                        PageNavigator.playOnlineVideo(context, "视频", path);
                    }
                }
            }
        });
        // Each cover preparation may start a pre-upload.
        uploadIfNeeded();
        return outputPath;
    }

    protected void uploadIfNeeded() {
        if (DeviceUtils.isWifiConnected() && autoUpload) {
            AddPostService.startPreUploadComment(SmallVideoPostPage.this, 0, 0L, 0L, 0L, 12);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text is saved before any item is handled, including commit.
        saveDraft();
        if (item.getItemId() == android.R.id.home) {
            // promptSaveOnLeave shows the save/leave sheet and returns true when there is content.
            // Otherwise the page closes straight away.
            if (!promptSaveOnLeave()) {
                finishPage(false);
            }
        }
        // Commit publishes only when the click is not rapid and a video path exists.
        if (item.getItemId() == R.id.menu_commit && canPublish()) {
            publish();
        }
        return true;
    }

    private boolean canPublish() {
        return !ClickGuard.isRapidClick() && !TextUtils.isEmpty(videoPath);
    }

    protected void showLeaveSheet() {
        ensureActionSheet();
        actionSheet.showAtBottom(getWindow().getDecorView());
    }

    private void ensureActionSheet() {
        if (null == actionSheet) {
            actionSheet = new SaveDraftPopup(this);
            // Discarding collects server ids above 0 when autoUpload is on: image ids of type 1,
            // and video and cover image ids of type 2. voiceIds stays empty. It then removes the
            // temp files and the draft.
            actionSheet.setLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoUpload) {
                        List<Long> imageIds = new ArrayList<>();
                        List<Long> voiceIds = new ArrayList<>();
                        List<Long> videoIds = new ArrayList<>();

                        List<PostContent> contents = draftDao.findContents();
                        for (PostContent draftContent : contents) {
                            int type = draftContent.getContentType();
                            if (type == 1 && draftContent.getImageId() > 0) {
                                imageIds.add(draftContent.getImageId());
                            }
                            if (type == 2) {
                                if (draftContent.getVideoId() > 0) {
                                    videoIds.add(draftContent.getVideoId());
                                }
                                if (draftContent.getImageId() > 0) {
                                    imageIds.add(draftContent.getImageId());
                                }

                            }
                        }
                        deleteUploadedFiles(imageIds, videoIds, voiceIds);
                    }
                    // Set before the draft is deleted so the autosave task does not recreate the
                    // text content.
                    finishing = true;
                    deleteTempFiles();
                    // The type-12 post rows are removed only when deleting the content reports
                    // success.
                    if (draftDao.deleteAllContents()) {
                        PostDao.deletePostsOfType(12);
                    }
                    finishPage(false);
                }
            });
            actionSheet.setSaveAndLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeping the draft asks the media scanner to index the video. The one-time
                    // alert then appears unless the stored setting already equals 1.
                    scanMediaFile();
                    if (((Integer) MainApp.getInstance().getDataManager().getIsShowSaveDraftTip().get()).intValue() != 1) {
                        showSaveDraftAlert();
                    } else {
                        finishPage(true);
                    }
                }
            });
        }
    }


    private void showSaveDraftAlert() {
        alertDialog = MessageDialog.newInstance(getResString(R.string.small_video_save_draft_alert));
        alertDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getIsShowSaveDraftTip().put(1)).apply();
                // The confirm stores 1 just before, so later saves skip this alert and close at
                // once.
                finishPage(true);
            }
        });
        alertDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Sets finishing, calls refreshFragment(12, 0) and closes. publish calls finish() directly and
     * so skips both.
     */
    protected void finishPage(boolean b) {
        finishing = true;
        PostLayoutHelper.refreshFragment(12, 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {

        //监听返回健
        if (i == KeyEvent.KEYCODE_BACK) {
            // Mirrors the toolbar home handling: save the text, then show the sheet or close.
            saveDraft();
            if (!promptSaveOnLeave()) {
                finishPage(false);
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showPublishingDialog() {
        // Built once and reused; shown only while the activity is not finishing.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(true, this, getResString(R.string.post_is_publishing));
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void playVideo(View v) {
        // The video location is taken from the text of a view inside the tapped view, and is
        // played like the cover.
        String url = (String) ((TextView) v.findViewById(R.id.post_video_url_view)).getText();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                PageNavigator.playLocalVideo(SmallVideoPostPage.this, url);
            } else {
                PageNavigator.playOnlineVideo(SmallVideoPostPage.this, "视频", url);
            }
        }
    }

    protected void deleteTempFiles() {
        try {
            // Deletes the cover and video files of the content at sort order 2 unless the intent
            // has "doNotDel". Any exception, such as missing content, is only logged.
            PostContent content = draftDao.findContentBySortOrder(2);
            if (!getIntent().hasExtra("doNotDel")) {
                FileUtils.deleteFile(content.getImagePath());
                FileUtils.deleteFile(content.getLink());
            }
        } catch (Exception e) {
            Logger.info("delete file error ");
        }
    }

    protected void publish() {
        // Offline shows a toast and stays. Otherwise it shows loading, scans the video, starts
        // AddPostService with the topic and closes, leaving the draft to the service.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
        } else {
            showLoading(false);
            scanMediaFile();
            AddPostService.startTopicDiscussion(this, topicName, topicId);
            finish();
        }
    }

    private void scanMediaFile() {
        // The broadcast asks the system media scanner to index the video file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath)));
        sendBroadcast(intent);
    }

    /**
     * 当页面被系统回收的时候取回数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate skipped restoreDraft on recreation, so the draft store is rebuilt and the draft
        // reloaded here.
        if (savedInstanceState != null) {
            // 获取当前状态，和平时无异
            draftDao = new PostContentDao(12);
            restoreDraft();
        }

    }

    /**
     * 保存当前的状态数据
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true after showing the sheet when there is a video path or text. Otherwise it
     * deletes the type-12 post rows and returns false. Any exception also yields false, so callers
     * close the page.
     */
    public boolean promptSaveOnLeave() {
        boolean sheetShown = false;
        try {
            // For example, an empty video path and empty text skip the sheet.
            if (!(TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(contentEdit.getText().toString()))) {
                sheetShown = true;
                SoftInputUtils.hideSoftInput(this);
                showLeaveSheet();
            }
            if (!sheetShown) {
                PostDao.deletePostsOfType(12);
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
            sheetShown = false;
        }
        return sheetShown;
    }

    protected void deleteUploadedFiles(List<Long> imageIds, List<Long> videoIds, List<Long> voiceIds) {
        // Sends one DeleteFilesRequest with the three id lists; success and failure are only
        // logged.
        DeleteFilesRequest request = new DeleteFilesRequest();
        request.getParams().setImageIds(imageIds);
        request.getParams().setVideoIds(videoIds);
        request.getParams().setVoiceIds(voiceIds);
        request.send(new SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                Logger.info("-----del fileIds success");
            }

            @Override
            public void onRequestFailure(Exception e) {
                Logger.info("-----del fileIds error");
            }
        });
    }


    public void onEventMainThread(PostPublishEvent event) {
        // Only events from AddPostService for type 12 are handled. Status 3 closes through
        // finishPage, status 2 dismisses loading, and other statuses are ignored.
        if (event.getSource() == AddPostService.SERVICE_CLASS_NAME && event.getPostType() == 12) {
            int eventType = event.getStatus();
            if (eventType == 3) {
                finishPage(false);
            } else if (eventType == 2) {
                dismissLoading();
            }
        }
    }

}
