/*
 * Lists device media from MediaStore in a three-column grid and reports taps to the host, which
 * must implement ImagePickerCallback. onCreateView reads the limits from the arguments, loads the
 * media list once and wires the grid. When showCamera is on, position 0 is the camera cell and
 * MediaAdapter shifts every other position down by one. In multi mode the selected list, seeded
 * from default_result, drives both the callbacks and the check boxes, and each tap refreshes the
 * grid. The camera path writes to a transit file, and its outcome comes back in onActivityResult.
 */
package com.nortalix.djcars.ui.frag;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * Grid of the device's images or videos (newest first) with an optional camera cell. In single
 * mode a tap picks the item; in multi mode taps check and uncheck items up to the maximum. The
 * host is told through ImagePickerCallback.
 */
public class ImagePickerFragment extends Fragment {

    /** What the host hears of the picking. */
    public interface ImagePickerCallback {
        /** Single mode: an image was picked. */
        void onSingleMediaSelected(MediaItem media);

        /** Single mode: a video was picked. */
        void onMediaPicked(MediaItem media);

        /** Multi mode: an item was checked. */
        void onMediaSelected(MediaItem media);

        /** Multi mode: an item was unchecked. */
        void onMediaUnselected(MediaItem media);

        /** The camera took a photo or video (null when that failed). */
        void onCameraShot(MediaItem media);
    }

    private static final int REQUEST_CAMERA = 100;
    /**
     * Any other select_count_mode value means multi mode, and the default of 1 is multi.
     */
    private static final int MODE_SINGLE = 0;

    private ImagePickerCallback callback;
    private final List<MediaItem> media = new ArrayList<>();
    private ArrayList<MediaItem> selected = new ArrayList<>();
    private boolean video;
    private boolean showCamera;
    private boolean selectGif;
    private int selectMode;
    private int maxCount;
    /**
     * Video length limit in milliseconds, 0 for none; it is passed to the camera in seconds.
     */
    private long maxDuration;
    /**
     * Largest file size in bytes that loadMedia keeps, compared with the SIZE column; 0 for none.
     */
    private int maxSize;
    private File cameraFile;
    private MediaAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ImagePickerCallback; any other host fails here with a
        // ClassCastException.
        callback = (ImagePickerCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // media_list 1 selects videos; any other value selects images.
        video = args.getInt("media_list", 0) == 1;
        // Caps the checked items in multi mode.
        maxCount = args.getInt("max_select_count", 9);
        selectMode = args.getInt("select_count_mode", 1);
        selectGif = args.getBoolean("select_gif", false);
        showCamera = args.getBoolean("show_camera", true);
        maxDuration = args.getLong("max_duration", 0);
        maxSize = args.getInt("max_size", 0);
        // Copied, so the fragment's own checks and unchecks do not alter the caller's list.
        ArrayList<MediaItem> defaults = args.getParcelableArrayList("default_result");
        if (defaults != null) {
            selected = new ArrayList<>(defaults);
        }

        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        loadMedia();
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell on, position 0 opens the camera, because adapter.getItem
                // would return null for it.
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onItemTapped(adapter.getItem(position));
                }
            }
        });
        return grid;
    }

    /** Reads the images or videos from the media store, leaving out what the limits exclude. */
    private void loadMedia() {
        media.clear();
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The column order fixes the indices read below: 0 id, 1 file path, 2 MIME type, 3 size.
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(table, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // A null cursor from the resolver leaves the list empty rather than failing.
            while (cursor != null && cursor.moveToNext()) {
                boolean gif = "image/gif".equals(cursor.getString(2));
                // GIFs are skipped unless select_gif is set; with maxSize 500000, a 600000-byte
                // file is skipped.
                if ((gif && !selectGif) || (maxSize > 0 && cursor.getLong(3) > maxSize)) {
                    continue;
                }
                MediaItem item = new MediaItem(video ? MediaItem.TYPE_VIDEO : MediaItem.TYPE_IMAGE,
                        ContentUris.withAppendedId(table, cursor.getLong(0)), cursor.getString(1), gif);
                // The duration check needs the built item, so it runs after construction; with
                // maxDuration 15000, a 20000 ms video is dropped.
                if (video && maxDuration > 0 && item.getDuration() > maxDuration) {
                    continue;
                }
                media.add(item);
            }
        } catch (RuntimeException e) {
            // Failures are logged, and the items read so far stay in the list.
            Logger.error("load media error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onItemTapped(MediaItem item) {
        // Single mode reports the tap at once and keeps no selection; videos and images go to
        // different callbacks.
        if (selectMode == MODE_SINGLE) {
            if (video) {
                callback.onMediaPicked(item);
            } else {
                callback.onSingleMediaSelected(item);
            }
        } else if (selected.contains(item)) {
            selected.remove(item);
            callback.onMediaUnselected(item);
        } else if (selected.size() < maxCount) {
            selected.add(item);
            callback.onMediaSelected(item);
        } else {
            Toast.makeText(getActivity(), R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
        }
        // Redraws the cells so the check boxes match the selected list.
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        try {
            // A fresh file for each launch; the camera app writes the shot there through
            // EXTRA_OUTPUT.
            cameraFile = FileStorage.createTransitFile("camtmp", video ? ".mp4" : ".jpg");
            Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            if (video && maxDuration > 0) {
                // EXTRA_DURATION_LIMIT takes seconds, so 15000 ms becomes 15.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (maxDuration / 1000));
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger.error("open camera error:" + e.getMessage());
            // A failure to create the file or start the camera is reported as a null shot.
            callback.onCameraShot(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A shot counts only when the camera reports success and the file exists; otherwise
            // any file left behind is deleted and the host hears nothing.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                callback.onCameraShot(new MediaItem(video ? MediaItem.TYPE_VIDEO : MediaItem.TYPE_IMAGE,
                        Uri.fromFile(cameraFile), cameraFile.getAbsolutePath()));
            } else if (cameraFile != null && cameraFile.exists()) {
                cameraFile.delete();
            }
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size() + (showCamera ? 1 : 0);
        }

        @Override
        public MediaItem getItem(int position) {
            // Shifts positions by one for the camera cell: with the camera on, position 0 is null
            // and position 1 is media 0.
            return showCamera ? (position == 0 ? null : media.get(position - 1)) : media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new cell and ignores convertView; its side is a third of the grid
            // width, 360 px for a 1080 px grid.
            int size = parent.getWidth() / 3;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            MediaItem item = getItem(position);
            // A null item is the camera cell.
            if (item == null) {
                TextView camera = new TextView(parent.getContext());
                camera.setText("\u25C9");
                camera.setTextColor(Color.WHITE);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                cell.addView(camera, new FrameLayout.LayoutParams(size, size));
                return cell;
            }
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            ImageLoadUtils.loadUri(parent.getContext(), item.getUri(), image);
            if (selectMode != MODE_SINGLE) {
                CheckBox check = new CheckBox(parent.getContext());
                // Neither clickable nor focusable, so taps reach the grid's item click listener,
                // which owns the selection.
                check.setClickable(false);
                check.setFocusable(false);
                check.setChecked(selected.contains(item));
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
