/*
 * Feeds a media picker grid: an optional camera cell at position 0, then one thumbnail cell per
 * MediaItem, each with a checkmark for multi-selection. The camera cell shifts every index by one,
 * so getCount, getItemViewType and getMediaItem all test showCamera the same way. Selection lives
 * in selectedItems; setData clears it and setSelectedItems rebuilds it against the current list by
 * path. Thumbnails are loaded square at imageSize through Picasso. The camera cell inflates a
 * photo or record layout depending on captureMode, which updateCaptureMode derives from the first
 * item.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.nortalix.djcars.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.bean.MediaItem;

public class MediaGridAdapter extends BaseAdapter {
    /**
     * These are the view types returned by getItemViewType; getViewTypeCount must stay at 2 to
     * cover both.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = true;
    private boolean showCheckmark = true;
    /**
     * 0 selects the camera layout and 1 the record layout for the first cell; callers also read it
     * through getCaptureMode.
     */
    private int captureMode = 0;

    private List<MediaItem> mediaItems = new ArrayList<>();

    /**
     * Edge length in pixels of each square thumbnail, fixed at construction.
     */
    final int imageSize;

    private OnMediaClickListener clickListener;
    private View parentView;

    /**
     * formatDuration creates these on first use and reuses them, so no formatter is allocated per
     * bound cell.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    private List<MediaItem> selectedItems = new ArrayList<>();

    public MediaGridAdapter(Context context, boolean showCamera, int itemSize) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        // itemSize divides the screen width: a 1080 px wide screen with itemSize 3 gives 360 px
        // thumbnails. API 13 and later read the width through getSize; older versions use the
        // display's getWidth.
        imageSize = width / itemSize;

    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    public void setShowCheckmark(boolean showCheckmark) {
        this.showCheckmark = showCheckmark;
    }

    public void setShowCamera(boolean b) {
        // Returning early avoids a redraw when nothing changes. Otherwise the capture mode is
        // recomputed, because it is only updated while the camera cell is shown.
        if (showCamera == b) return;

        showCamera = b;
        updateCaptureMode(this.mediaItems);
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void toggleSelection(MediaItem mediaItem) {
        // Membership relies on MediaItem equality, so passing the same item twice unselects it
        // again.
        if (selectedItems.contains(mediaItem)) {
            selectedItems.remove(mediaItem);
        } else {
            selectedItems.add(mediaItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by path, ignoring case, against the current mediaItems; paths not found are dropped.
     * It always notifies, so a cleared selection is redrawn.
     */
    public void setSelectedItems(ArrayList<MediaItem> oldSelectedMediaList) {
        selectedItems.clear();
        for (MediaItem item : oldSelectedMediaList) {
            MediaItem newItem = findMediaItemByPath(item.getPath());
            if (newItem != null) selectedItems.add(newItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedItems, this keeps the existing selection and does not notify, so the
     * caller must refresh the grid itself.
     */
    public void addSelectedItems(ArrayList<MediaItem> select) {
        for (MediaItem item : select) {
            MediaItem newItem = findMediaItemByPath(item.getPath());
            if (newItem != null) selectedItems.add(newItem);
        }
    }

    private MediaItem findMediaItemByPath(String path) {
        // Returns null on a null path or an empty list; null items and items with null paths are
        // skipped rather than matched.
        if (path == null || mediaItems == null || mediaItems.size() <= 0) return null;
        for (MediaItem item : mediaItems) {
            if (item == null || item.getPath() == null) continue;
            if (item.getPath().equalsIgnoreCase(path)) return item;
        }
        return null;
    }

    public void setData(List<MediaItem> data) {
        // The selection is cleared first because it holds references to items of the previous
        // list.
        selectedItems.clear();
        if (data != null && data.size() > 0) {
            mediaItems = data;
            this.updateCaptureMode(mediaItems);
        } else {
            mediaItems.clear();
        }
        notifyDataSetChanged();
    }

    public void appendData(List<MediaItem> data) {
        if (data != null && data.size() > 0) {
            mediaItems = data;
            this.updateCaptureMode(mediaItems);
        } else {
            mediaItems.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * Only while the camera cell is shown: isImage() on the first item gives mode 0 when true, 1
     * otherwise.
     */
    public void updateCaptureMode(List<MediaItem> mediaItems) {
        if (isShowCamera() && mediaItems != null && !mediaItems.isEmpty()) {
            if (mediaItems.get(0) != null) {
                captureMode = mediaItems.get(0).isImage() ? 0 : 1;
            }
        }
    }

    public int getCaptureMode() {
        return captureMode;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera only while showCamera is true; otherwise every position is an
        // image.
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return (showCamera ? mediaItems.size() + 1 : mediaItems.size());
    }

    public MediaItem getMediaItem(int position) {
        // The camera cell has no item and yields null. With the camera shown, position 3 maps to
        // mediaItems index 2.
        return showCamera ? (position == 0 ? null  :mediaItems.get(position -1) ) : mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent) {
        if (parentView == null) parentView = parent;
        ImageViewHolder holder = null;

        // The layout is chosen when a view is inflated. A reused camera view is inflated again when
        // its tagged capture mode differs from the current one.
        if (isShowCamera() && position == 0) {
            // A camera view is tagged with its boxed capture mode, so comparing the tag with
            // Integer.valueOf(captureMode) detects a stale layout after the mode flips.
            if (convertView == null || !Integer.valueOf(captureMode).equals(convertView.getTag())) {
                if (captureMode == 0) {
                    convertView = inflater.inflate(R.layout.list_item_camera, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.list_item_record, parent, false);
                }
                convertView.setTag(captureMode);
            }


        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_image, parent, false);
                holder = new ImageViewHolder(convertView);
            } else {
                // Image views carry their ImageViewHolder as a tag, set in its constructor; the
                // camera branch leaves holder null.
                holder = (ImageViewHolder) convertView.getTag();
            }
            // The listener is replaced on each bind so that it reports the item at the current
            // position. It only forwards the item and does not change the selection, which changes
            // through toggleSelection.
            holder.checkmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onMediaClick(getMediaItem(position));
                    }
                }
            });
            if (holder != null) {
                holder.bind(getMediaItem(position));
            }
        }
        return convertView;
    }

    class ImageViewHolder {
        ImageView imageView;
        ImageView checkmark;
        View thumbView;
        TextView durationView;
        ImageView gifView;

        ImageViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            thumbView = view.findViewById(R.id.thumb);
            durationView = (TextView) view.findViewById(R.id.duration);
            gifView = (ImageView) view.findViewById(R.id.gif_iv);
            view.setTag(this);
        }

        void bind(MediaItem data) {
            // The camera position passes null here, which leaves the cell untouched.
            if (data == null) {
                return;
            }
            // 处理多选
            if (showCheckmark) {
                checkmark.setVisibility(View.VISIBLE);
                // Each bind sets the checkmark image explicitly so a recycled cell does not keep
                // another item's state.
                if (selectedItems.contains(data)) {
                    checkmark.setImageResource(R.drawable.btn_selected);
                } else {
                    checkmark.setImageResource(R.drawable.btn_unselected);
                }
            } else {
                checkmark.setVisibility(View.GONE);
            }

            // When isImage() is true, the file at getPath() is shown without a duration. Otherwise the
            // duration comes from getDuration() and getUri() is loaded with NO_CACHE.
            if (data.isImage()) {
                thumbView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                File imageFile = new File(data.getPath());
                // A missing file shows default_error instead of starting a load.
                if (imageFile.exists()) {
                    Picasso.with(context)
                            .load(imageFile)
                            .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                            .resize(imageSize, imageSize)
                            .centerCrop()
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.default_error);
                }
                gifView.setVisibility(data.isGif() ? View.VISIBLE : View.GONE);

            } else {
                thumbView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(formatDuration(data.getDuration()));

                Picasso.with(context)
                        .load(data.getUri())
                        .memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE)
                        .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }


    private String formatDuration(long duration) {

        // The input is in milliseconds. For example, 3725000 becomes 3725 s, giving h 1, m 2, s 5
        // and "1:02:05"; 65000 gives "01:05" with no hour field.
        duration /= 1000l;
        long s = duration % 60;
        long m = (duration / 60) % 60;
        long h = duration / 3600;

        if (formatBuilder == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }
        // The builder is emptied before each format because Formatter appends to it.
        formatBuilder.setLength(0);
        if (h > 0) {
            return formatter.format("%d:%02d:%02d", h, m, s).toString();
        }
        return formatter.format("%02d:%02d", m, s).toString();
    }

    public void setOnMediaClickListener(OnMediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMediaClickListener {
        void onMediaClick(MediaItem mediaItem);
    }

}
