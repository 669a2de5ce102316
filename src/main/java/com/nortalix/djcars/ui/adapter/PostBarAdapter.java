/*
 * Lists post bars for single choice in a given ListView, showing each bar's title and head image
 * with a check icon that reflects the ListView's checked position. The adapter copies entries into
 * its own list, so later changes go through setPostBars, which replaces the contents and
 * refreshes. Ids come from the bar id and are declared stable, so the ListView can match its
 * checked item by id when the data changes.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.PostBarInfoPojo;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class PostBarAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    /**
     * The adapter's own copy: the constructor and setPostBars add the elements instead of keeping
     * the caller's list.
     */
    private List<PostBarInfoPojo> postBars = new ArrayList<>();

    public PostBarAdapter(Context context, List<PostBarInfoPojo> postBars, ListView listView) {
        this.context = context;
        this.postBars.addAll(postBars);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return postBars.size();
    }

    @Override
    public Object getItem(int position) {
        return getPostBar(position);
    }

    public PostBarInfoPojo getPostBar(int position) {
        // Positions out of range, including -1, return null instead of throwing.
        return (position > -1 && position < postBars.size()) ? postBars.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Narrowed to int and then widened to long. Unlike getPostBar, this throws for positions
        // outside the list.
        return postBars.get(position).postBarId.intValue();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private class PostBarViewHolder {
        ImageView imageView;
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostBarViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_bar_list, parent, false);
            holder = new PostBarViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (PostBarViewHolder) convertView.getTag();
        }

        // Reads the choice from the ListView on every bind, which requires a choice mode set on
        // it. Without one, no row matches and every row shows the empty box.
        if (listView.getCheckedItemPosition() == position) {
            setLeftDrawable(R.drawable.ic_check_box_checked_circle, holder.nameView);
        } else {
            setLeftDrawable(R.drawable.ic_check_box, holder.nameView);
        }

        PostBarInfoPojo postBar = getPostBar(position);
        if (postBar != null) {
            holder.nameView.setText(postBar.title);
            // An empty or null head URL falls back to the launcher icon, so a recycled row does
            // not keep a previous bar's image.
            if (!TextUtils.isEmpty(postBar.headUrl)) {
                ImageLoadUtils.loadUrl(context, postBar.headUrl, holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_launcher);
            }
        }

        return convertView;
    }

    /**
     * Puts the drawable in the right-hand slot (index 2) and keeps the other three. A resId of 0
     * clears all four slots, and views that are not TextViews are ignored.
     */
    public void setLeftDrawable(int resId, View viewText) {
        if (viewText instanceof TextView) {
            TextView textView = (TextView) viewText;
            if(resId == 0){
                textView.setCompoundDrawables(null,null,null,null);
            }else {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
                Drawable[] compoundIcons = textView.getCompoundDrawables();
                // setCompoundDrawables draws with the bounds set above, so without setBounds the
                // icon would have zero size.
                textView.setCompoundDrawables(compoundIcons[0], compoundIcons[1], drawable, compoundIcons[3]);
            }
        }
    }

    public void setPostBars(List<PostBarInfoPojo> postBarInfoPojoList) {
        this.postBars.clear();
        this.postBars.addAll(postBarInfoPojoList);
        notifyDataSetChanged();
    }
}
