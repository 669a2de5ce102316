/*
 * Collects a feedback message, an optional contact number and up to nine photos, then sends them
 * with FeedbackSubmitRequest. On commit the input is checked first. Each selected photo is then
 * uploaded, and the feedback is submitted after the last upload finishes, success or not. The
 * selectedImages list and the phoneGrid children stay in step: one thumbnail per image, in the
 * same order, then a trailing add tile. The submit result is posted as a message and handled in
 * handleMessage.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.FeedbackSubmitRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nereo.multi_image_selector.bean.MediaItem;

@EActivity
@OptionsMenu(R.menu.page_commit)
public class FeedbackPage extends ImagePickerActivity implements View.OnClickListener {
    /**
     * The add tile is hidden when the selection reaches this count.
     */
    private static final int MAX_PHOTOS = 9;
    private ArrayList<MediaItem> selectedImages = new ArrayList<MediaItem>();
    private ImageView quickPicView;
    private GridLayout phoneGrid;
    /**
     * Set once in initViews; every thumbnail uses this square size.
     */
    private int photoWidth;
    private int photoHeight;
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;

    private static final int MIN_CONTENT_LENGTH = 6;

    /**
     * Number of photo uploads that have not yet finished; the submit fires when it reaches zero.
     */
    private int uploadPending;
    /**
     * Keyed by photo position and seeded with 0L, so values() keep selection order whatever order
     * the uploads finish in.
     */
    Map<Integer, Long> uploadedFileIds = new LinkedHashMap<Integer, Long>();

    @ViewById(R.id.contact_way_et)
    EditText contactWayEdit;

    @ViewById(R.id.content_edit)
    EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_feedback);
        initViews();
    }

    private void initViews() {
        titleView.setText(getResString(R.string.title_feedback));
        quickPicView = (ImageView) findViewById(R.id.quickly_pic_iv);
        phoneGrid = (GridLayout) findViewById(R.id.phone_linear);
        quickPicView.setOnClickListener(this);

        // The contact field starts with the user's bound phone number.
        String contactWay = MainApp.getInstance().getUserInfo().getBindPhone();
        contactWayEdit.setText(contactWay);

        // Rebuilds the grid the same way as onActivityResult. First an add tile is added at 0
        // while the list is empty. Then each new image is inserted at childCount - 1, just before
        // the add tile. With two images, image 0 goes to index 0 and image 1 to index 1, and the
        // add tile ends up last.
        setPauseCallback(new ImagePickerActivity.ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> selectedImages) {
                if (selectedImages != null) {
                    if (selectedImages.size() <= 0) {
                        quickPicView.setVisibility(View.VISIBLE);
                        phoneGrid.setVisibility(View.GONE);
                        phoneGrid.removeAllViews();
                        FeedbackPage.this.selectedImages.clear();
                    } else {
                        quickPicView.setVisibility(View.GONE);
                        phoneGrid.setVisibility(View.VISIBLE);
                        phoneGrid.removeAllViews();
                        FeedbackPage.this.selectedImages.clear();
                        addImageItem(0);
                        FeedbackPage.this.selectedImages = selectedImages;
                        for (MediaItem item : selectedImages) {
                            addImageItem(phoneGrid.getChildCount() - 1);
                            updateAddButtonVisibility();
                        }
                    }
                }
            }
        });

        // Screen width minus six margins, split into three square cells. With a width of 1080 and
        // a margin of 12, each side is (1080 - 72) / 3 = 336.
        photoWidth = photoHeight = (DeviceUtils.getScreenSize()[0]
                - getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin) * 6) / 3;
    }

    private boolean validateInput() {
        boolean validity = false;
        // A fast repeated click fails validation with no message.
        if (!ClickGuard.isFastClick()) {
            // The trimmed text must have at least 6 characters; "hello " trims to 5 and is
            // rejected.
            if (contentEdit.getText().toString().trim().length() < MIN_CONTENT_LENGTH) {
                showToastResWithGravity(Toast.LENGTH_LONG, R.string.state_not_enough);
            } else if (!TextUtils.isEmpty(contactWayEdit.getText().toString())
                    && (contactWayEdit.getText().toString().length() < 11 || contactWayEdit.getText().toString().length() > 15)) {
                // An empty contact field passes; otherwise its untrimmed length must be between 11
                // and 15.
                contactWayEdit.setError(getResText(R.string.error_phone_not_match));
                contactWayEdit.requestFocus();
            } else {
                validity = true;
            }
        }
        return validity;
    }

    private void submitFeedback() {
        MainApp app = MainApp.getInstance();
        FeedbackSubmitRequest feedbackRequest = new FeedbackSubmitRequest();
        // The uid is sent only for a logged-in user, and the mobile only when the field is not
        // empty.
        if (app.isLoggedIn()) {
            feedbackRequest.getTypedParam().setUid(app.getUserInfo().getUid());
        }
        if (contactWayEdit.getText().length() != 0) {
            feedbackRequest.getTypedParam().setMobile(contactWayEdit.getText().toString());
        }
        feedbackRequest.getTypedParam().setSuggestion(contentEdit.getText().toString());
        feedbackRequest.getTypedParam().setImei(DeviceUtils.getDeviceId());
        feedbackRequest.getTypedParam().setModel(android.os.Build.MODEL);
        // Image ids go in selection order; a photo whose upload failed keeps its 0L placeholder.
        feedbackRequest.getTypedParam().setImageIds(uploadedFileIds.values());
        // Both outcomes are forwarded to the handler, so dismissing the loading indicator and
        // showing the result happen in handleMessage.
        feedbackRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception exception) {
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.obj = exception;
                handler.sendMessage(msg);
                Logger.error("submit suggest server error:" + exception.getMessage());
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading indicator shown in uploadImages is dismissed for every message.
        dismissLoading();
        switch (msg.what) {
            case MSG_SUCCESS:
                showToastResWithGravity(Toast.LENGTH_SHORT, R.string.state_send_message_success);
                finish();
                break;
            case MSG_FAILURE:
                showServerError((Exception) msg.obj);
                break;
            default:
                break;
        }
        return false;
    }

    @OptionsItem(R.id.menu_commit)
    void uploadImages() {
        if (validateInput()) {
            showLoading(false);
            if (selectedImages.size() > 0) {
                // Ids are cleared and reseeded on each commit so that results from an earlier
                // attempt cannot leak in.
                uploadedFileIds.clear();
                for (int i = 0; i < selectedImages.size(); i++) {
                    uploadedFileIds.put(i, 0L);
                }
                // The counter is set before any upload starts. A load failure calls
                // onUploadFinished synchronously, and without this the counter could reach zero
                // before later photos were started.
                uploadPending = selectedImages.size();
                for (int i = 0; i < selectedImages.size(); i++) {
                    uploadImage(selectedImages.get(i).getPath(), i);
                }
            } else {
                submitFeedback();
            }
        }
    }

    /**
     * A failed upload logs and still decrements uploadPending, leaving its slot at 0L, so
     * submitFeedback runs once every attempt has finished.
     */
    private void uploadImage(String fileName, final int index) {
        Bitmap bitmap;
        try {
            // A load or JPEG-encoding error jumps to the catch and counts as a finished upload.
            bitmap = loadBitmap(fileName, true);
            // The file suffix comes from the original file name.
            FileUploader.uploadTyped(ImageUtils.bitmapToJpegStream(bitmap), 1, 0, 0L, FileUtils
                            .getFileSuffix(fileName),
                    new ApiRequest.SimpleResponseCallback() {
                        @Override
                        public void onRequestSuccess(Object result) {
                            handleUploadResult((FileInfo) result);
                        }

                        public void handleUploadResult(FileInfo file) {
                            // The id is stored in this photo's slot, so its place does not depend
                            // on when the upload completes.
                            uploadedFileIds.put(index, file.fileId);
                            onUploadFinished();
                        }

                        @Override
                        public void onRequestFailure(Exception exception) {
                            Logger.info("error upload file");
                            onUploadFinished();
                        }
                    });
        } catch (Throwable throwable) {
            Logger.error("load image error:" + throwable.getMessage());
            onUploadFinished();
        }
    }

    private void onUploadFinished() {
        // Every finish path decrements the counter: success, failure and load error.
        uploadPending--;
        // The last upload to finish triggers the submit.
        if (uploadPending <= 0) {
            submitFeedback();
        }
    }

    private Bitmap loadBitmap(String path, boolean resize) throws Throwable {
        // The EXIF rotation is read so that loadScaledBitmap can return the image correctly
        // oriented.
        int orientation = com.soundcloud.android.crop.CropUtilAccess.getExifRotation(com.soundcloud.android.crop.CropUtilAccess.getFromMediaUri(context, getContentResolver(),
                Uri.fromFile(new File(path))));
        return ImageUtils.loadScaledBitmap(context, Uri.fromFile(new File(path)), orientation, resize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quickly_pic_iv:
                setNeedCrop(false);
                // The picker gets a limit of 9 and the current selection.
                openGalleryWithCount(true, 9, selectedImages);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 105 is the request used to open the preview from a thumbnail; its "select_result"
        // paths replace the selection.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> tmp = data.getStringArrayListExtra("select_result");
            ArrayList<MediaItem> images = new ArrayList<>();
            for (String s : tmp) {
                MediaItem item = new MediaItem(1, Uri.fromFile(new File(s)), s);
                images.add(item);
            }
            // An empty result returns to the single quick-pick image; otherwise the grid is
            // rebuilt as in the pause callback.
            if (images.size() <= 0) {
                quickPicView.setVisibility(View.VISIBLE);
                phoneGrid.setVisibility(View.GONE);
                phoneGrid.removeAllViews();
                selectedImages.clear();
            } else {
                quickPicView.setVisibility(View.GONE);
                phoneGrid.setVisibility(View.VISIBLE);
                phoneGrid.removeAllViews();
                selectedImages.clear();
                addImageItem(0);
                selectedImages = images;
                for (MediaItem item : selectedImages) {
                    addImageItem(phoneGrid.getChildCount() - 1);
                    updateAddButtonVisibility();
                }
            }
        }
    }

    /**
     * A pos equal to selectedImages.size() builds the add tile; any smaller pos builds a thumbnail
     * for that image. The view is inserted into the grid at pos.
     */
    public void addImageItem(final int pos) {
        final View v = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
        ImageViewHolder holder = new ImageViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.item_image);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        imageViewParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin);
        holder.image.setLayoutParams(imageViewParams);

        holder.deleteView = (ImageView) v.findViewById(R.id.del_image);
        if (pos == selectedImages.size()) {
            if (selectedImages.size() == MAX_PHOTOS + 1) {
                v.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.ic_post_plus_2);
                holder.image.setBackgroundResource(R.drawable.bg_readily_tool);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteView.setVisibility(View.GONE);
                holder.path = null;
            }
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);

            // The holder keeps the path; the add tile's path stays null.
            String path = holder.path = selectedImages.get(pos).getPath(this);

            // Loads a center-cropped thumbnail scaled to the cell size, with an error drawable if
            // the file cannot be read.
            com.squareup.picasso.Picasso.with(this)
                    .load(Uri.fromFile(new File(path)))
                    .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                    .resize(photoWidth, photoHeight)
                    .error(R.drawable.default_error)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time because earlier deletions shift the
                // grid. It matches the list index only while the grid and the list stay in the
                // same order.
                int index = phoneGrid.indexOfChild(v);
                selectedImages.remove(index);
                phoneGrid.removeView(v);
                updateAddButtonVisibility();
                // Removing the last photo goes back to the quick-pick image.
                if (selectedImages.size() == 0) {
                    resetPhotoGrid();
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = phoneGrid.indexOfChild(v);
                // Only the add tile sits at the index equal to the list size.
                if (index == selectedImages.size()) {//for add button
                    if (selectedImages.size() >= MAX_PHOTOS) {
                        showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                    } else {
                        setNeedCrop(false);
                        openGalleryWithCount(true, 9, selectedImages);
                    }
                } else {
                    ArrayList<String> paths = new ArrayList<String>();
                    for (MediaItem item : selectedImages) {
                        paths.add(item.getPath());
                    }
                    // Opens a preview at the tapped position. Its result comes back with code 105
                    // to onActivityResult.
                    MediaDetailsActivity.start((Activity) context, index, paths, paths, 105);
                }
            }
        });
        v.setTag(holder);
        phoneGrid.addView(v, pos);
    }

    private void resetPhotoGrid() {
        phoneGrid.setVisibility(View.GONE);
        quickPicView.setVisibility(View.VISIBLE);
        this.selectedImages.clear();
        phoneGrid.removeAllViews();
    }

    private void updateAddButtonVisibility() {
        // The last grid child is always the add tile; it is hidden once nine photos are selected.
        View v = phoneGrid.getChildAt(phoneGrid.getChildCount() - 1);
        if (selectedImages.size() == MAX_PHOTOS) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each grid item keeps one of these as its view tag.
     */
    private class ImageViewHolder {
        ImageView image;
        String path;
        ImageView deleteView;
    }
}
