/*
 * Lists the folders of a media picker, one row per folder with a cover thumbnail, name, shown path
 * and item count. The row at selectedIndex gets a visible indicator. setFolders replaces the data
 * and setSelectedIndex moves the indicator; both refresh the list. Each row's views are found once
 * by FolderItemHolder, stored as the view's tag and filled again by bind on every getView call.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.Folder;

/**
 * 文件夹Adapter
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    private List<Folder> folders = new ArrayList<>();
    int coverSize;
    /**
     * Starts at 0, so the first folder is marked until setSelectedIndex is called.
     */
    int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * 设置数据集
     * @param folders
     */
    public void setFolders(List<Folder> folders) {
        // A non-empty list is kept by reference, not copied; null or an empty list clears the list
        // currently held, which may be one passed in earlier.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    public Folder getFolder(int i) {
        // List.get throws for an index outside the list rather than returning null.
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private View parent;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(parent == null){
            parent = viewGroup;
        }
        FolderItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            // The holder constructor stores itself as the view's tag, which the branch below reads
            // back on reuse.
            holder = new FolderItemHolder(view);
        } else {
            holder = (FolderItemHolder) view.getTag();
        }
        if (holder != null) {
            holder.bind(getFolder(i));
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // rows line up.
            if (selectedIndex == i)
                holder.indicatorView.setVisibility(View.VISIBLE);
            else
                holder.indicatorView.setVisibility(View.INVISIBLE);

        }
        return view;
    }

    /**
     * ViewHolder
     */
    class FolderItemHolder {

        ImageView coverView;

        TextView nameView;

        TextView pathView;

        TextView sizeView;

        ImageView indicatorView;

        FolderItemHolder(View view) {
            coverView = (ImageView) view.findViewById(R.id.cover);
            nameView = (TextView) view.findViewById(R.id.name);
            pathView = (TextView) view.findViewById(R.id.path);
            sizeView = (TextView) view.findViewById(R.id.size);
            indicatorView = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        void bind(Folder folder) {
            if (folder == null) {
                return;
            }
            nameView.setText(folder.name);
            // Paths equal to "/sdcard/image" or "/sdcard/video" are shown as "/sdcard"; any other
            // path is shown as it is.
            pathView.setText(folder.path.equals("/sdcard/image") || folder.path.equals("/sdcard/video") ? "/sdcard" : folder.path);
            if (null != folder.images) {
                // A folder with 12 images shows "12" followed by the photo unit string.
                sizeView.setText(String.format("%d%s", folder.images.size(), context.getResources().getString(R.string.photo_unit)));
            } else {
                // A folder with no image list shows "*" in place of a count.
                sizeView.setText("*" + context.getResources().getString(R.string.photo_unit));
            }

            if(folder.cover != null) {
                // Image covers load from their file path; other covers load from their uri and
                // skip Picasso's memory cache. Both are center-cropped to the folder_cover_size
                // square.
                if(folder.cover.isImage()) {
                    com.squareup.picasso.Picasso.with(context).load(new File(folder.cover.getPath()))
                            .placeholder(R.drawable.default_error)
                            .resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size)
                            .centerCrop()
                            .into(coverView);
                }else {
                    com.squareup.picasso.Picasso.with(context).load(folder.cover.getUri())
                            .memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.default_error)
                            .resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size)
                            .centerCrop()
                            .into(coverView);
                }
            }else {
                coverView.setImageResource(R.drawable.default_error);
            }
        }
    }

    public void setSelectedIndex(int i){
        // Selecting the index that is already selected causes no redraw.
        if(selectedIndex != i){
            selectedIndex = i;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }
}
