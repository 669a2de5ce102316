// Stands in for me.nereo.multi_image_selector.bean.MediaItem of the app's modified MultiImageSelector
// (not served by Maven): one picked image (type 1) or video (type 2) with its uri and file path.
package me.nereo.multi_image_selector.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import me.nereo.multi_image_selector.utils.MediaUtils;

public class MediaItem implements Parcelable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final int type;
    private final Uri uri;
    private String path;
    private final boolean gif;
    private long duration = -1;

    public MediaItem(int type, Uri uri, String path) {
        this(type, uri, path, false);
    }

    public MediaItem(int type, Uri uri, String path, boolean gif) {
        this.type = type;
        this.uri = uri;
        this.path = path;
        this.gif = gif;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /** The file path, looked up in the MediaStore when only a content uri is known. */
    public String getPath(Context context) {
        if (path == null && uri != null) {
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /** Length of a video in milliseconds (0 for images or unreadable files). */
    public long getDuration() {
        if (duration < 0) {
            duration = isImage() || path == null ? 0 : MediaUtils.getDuration(null, path);
        }
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return path != null ? path.equals(other.path) : uri != null && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : uri != null ? uri.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(gif ? 1 : 0);
        dest.writeLong(duration);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            MediaItem item = new MediaItem(in.readInt(), in.readParcelable(Uri.class.getClassLoader()),
                    in.readString(), in.readInt() == 1);
            item.duration = in.readLong();
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
