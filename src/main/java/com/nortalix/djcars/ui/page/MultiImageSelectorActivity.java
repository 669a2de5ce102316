/*
 * Hosts an ImagePickerFragment in the image_grid container and gathers what it picks into
 * selectedMedia. onCreate copies the launch extras, with defaults, into the fragment's arguments,
 * and the fragment then reports through the ImagePickerCallback methods. In multi-select mode (1)
 * the commit button shows a count and returns the list when tapped, while single picks, camera
 * shots and onMediaPicked return at once. Every return puts selectedMedia under EXTRA_RESULT with
 * RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.ImagePickerFragment;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

public class MultiImageSelectorActivity extends android.support.v4.app.FragmentActivity implements ImagePickerFragment.ImagePickerCallback {

    public static final String EXTRA_RESULT = "select_result";

    public static final String EXTRA_DEFAULT_LIST = "default_list";

    /**
     * Key for the media type, MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO; any other value gets the
     * generic picker title.
     */
    public static final String EXTRA_MEDIA_TYPE = "media_list";

    // Select count mode, int
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";

    // Max select count, int
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";

    // Max duration of selectable media, long
    public static final String EXTRA_MAX_DURATION = "max_duration";

    // Max size of selectable media, int
    public static final String EXTRA_MAX_SIZE= "max_size";

    // Whether to show the camera entry
    public static final String EXTRA_SHOW_CAMERA = "show_camera";

    // Whether gif images can be selected
    public static final String EXTRA_SELECT_GIF = "select_gif";

    public static final int MEDIA_TYPE_IMAGE = 0;

    public static final int MEDIA_TYPE_VIDEO = 1;

    private TextView commitView;

    private int maxSelectCount;

    /**
     * Selection returned to the caller; replaced by the preset list in multi-select mode or by
     * setSelectedItems, which may leave it null.
     */
    private ArrayList<MediaItem> selectedMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        Intent intent = getIntent();
        // Defaults when extras are absent: up to 9 items, multi-select mode, camera entry shown.
        maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 9);
        // 1 is the multi-select mode
        int selectMode = intent.getIntExtra(EXTRA_SELECT_COUNT_MODE, 1);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // The preset list is read only in multi-select mode, so single mode starts with an empty
        // list.
        if (selectMode == 1 && intent.hasExtra(EXTRA_DEFAULT_LIST)) {
            selectedMedia = intent.getParcelableArrayListExtra(EXTRA_DEFAULT_LIST);
        }

        TextView titleView = (TextView) findViewById(R.id.title);
        int mediaType = intent.getIntExtra(EXTRA_MEDIA_TYPE, MEDIA_TYPE_IMAGE);
        titleView.setText(mediaType == MEDIA_TYPE_IMAGE ? R.string.image_picker :
                mediaType == MEDIA_TYPE_VIDEO ? R.string.video_picker : R.string.picker);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MEDIA_TYPE, mediaType);
        bundle.putInt(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        bundle.putInt(EXTRA_SELECT_COUNT_MODE, selectMode);
        bundle.putBoolean(EXTRA_SELECT_GIF, intent.getBooleanExtra(EXTRA_SELECT_GIF, false));
        bundle.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
        // The preset selection reaches the fragment under default_result, not under
        // EXTRA_DEFAULT_LIST.
        bundle.putParcelableArrayList("default_result", selectedMedia);
        bundle.putLong(EXTRA_MAX_DURATION, intent.getLongExtra(EXTRA_MAX_DURATION, 0));
        bundle.putInt(EXTRA_MAX_SIZE, intent.getIntExtra(EXTRA_MAX_SIZE, 0));

        // On recreation the fragment manager restores the fragment added earlier, so adding again
        // would stack a second picker in the container; the bundle built above then goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment
                            .instantiate(this, ImagePickerFragment.class.getName(), bundle))
                    .commitAllowingStateLoss();
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without data, so any selection made here is dropped.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        commitView = (TextView) findViewById(R.id.commit);
        // Only multi-select mode uses the commit button; otherwise it is hidden and results come
        // from the callbacks that finish at once.
        if (selectMode == 1) {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                updateCommitText();
                commitView.setEnabled(true);
            } else {
                commitView.setText(R.string.action_done);
                commitView.setEnabled(false);
            }
            commitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with nothing selected does nothing and the activity stays open.
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra(EXTRA_RESULT, selectedMedia);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });

        } else {
            commitView.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the done text with the count in brackets, so two items give the done text followed by
     * (2); callers set the enabled state themselves.
     */
    private void updateCommitText() {

        int count = selectedMedia.size();
        commitView.setText(String.format("%s(%d)", getString(R.string.action_done), count));
    }

    /**
     * Stores the caller's list as selectedMedia, so later callbacks change that same list; null or
     * empty disables commit.
     */
    public void setSelectedItems(final ArrayList<MediaItem> resultList) {

        selectedMedia = resultList;
        if (selectedMedia != null && selectedMedia.size() > 0) {
            updateCommitText();
            commitView.setEnabled(true);
        } else {
            commitView.setText(R.string.action_done);
            commitView.setEnabled(false);
        }
    }

    /**
     * Appends and finishes at once; in single mode the list starts empty, so the result then holds
     * just this item unless setSelectedItems filled it earlier.
     */
    @Override
    public void onSingleMediaSelected(MediaItem media) {

        Intent data = new Intent();
        selectedMedia.add(media);
        data.putParcelableArrayListExtra(EXTRA_RESULT, selectedMedia);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onMediaSelected(MediaItem media) {

        // The duplicate check uses contains, so it depends on how MediaItem defines equality.
        if (!selectedMedia.contains(media)) {
            selectedMedia.add(media);
        }
        if (selectedMedia.size() > 0) {
            updateCommitText();
            if (!commitView.isEnabled()) {
                commitView.setEnabled(true);
            }
        }
    }

    @Override
    public void onMediaUnselected(MediaItem media) {

        if (selectedMedia.contains(media)) {
            selectedMedia.remove(media);
        }

        // The count is written first and, when the list is now empty, replaced by the plain done
        // text: going from 1 item to 0 ends with the plain text and a disabled button.
        updateCommitText();
        if (selectedMedia.size() == 0) {
            commitView.setText(R.string.action_done);
            commitView.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(MediaItem media) {

        // A null shot leaves the activity open and the result unchanged.
        if (media != null) {

            // Let the media scanner pick up the newly captured file
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(media.getPath()))));
            Intent data = new Intent();
            selectedMedia.add(media);
            data.putParcelableArrayListExtra(EXTRA_RESULT, selectedMedia);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onMediaPicked(MediaItem media) {

        // Returns the same way as onSingleMediaSelected: append, set RESULT_OK with the list and
        // finish.
        Intent data = new Intent();
        selectedMedia.add(media);
        data.putParcelableArrayListExtra(EXTRA_RESULT, selectedMedia);
        setResult(RESULT_OK, data);
        finish();
    }

}
