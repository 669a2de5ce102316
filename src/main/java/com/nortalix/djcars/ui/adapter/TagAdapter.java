/*
 * Shows the names of a list of tags, one text row each, reusing rows through a holder kept in the
 * view tag. The list is held by reference, so changes to it appear only after the owner calls
 * notifyDataSetChanged.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.TagPojo;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private final List<TagPojo> tags;
    private final LayoutInflater inflater;

    public TagAdapter(Context context, List<TagPojo> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    public TagPojo getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (convertView == null) {
            holder = new TagViewHolder();
            // Inflated without a parent, so the layout attributes on the XML root are not applied
            // and the list uses default layout params for the row.
            convertView = inflater.inflate(R.layout.item_tag, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        // Reads the list directly rather than through getTag, with the same bounds rule: positions
        // outside the list throw.
        TagPojo post = tags.get(position);
        holder.nameView.setText(post.getName());
        return convertView;
    }

    private class TagViewHolder {
        TextView nameView;
    }
}
