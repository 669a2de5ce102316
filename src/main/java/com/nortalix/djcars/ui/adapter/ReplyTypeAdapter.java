/*
 * Shows each Classify in a plain list as one text row holding its classifyName. Rows are recycled
 * through a holder kept in the view tag, and replaceItems refills the shared list and redraws.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.Classify;

import java.util.List;

public class ReplyTypeAdapter extends ItemListAdapter {

    private List<Classify> classifies;
    private Context context;

    public ReplyTypeAdapter(Context context, List<Classify> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyTypeViewHolder vh = null;
        // A new row is inflated only when there is none to recycle; otherwise the holder stored in
        // its tag gives the text view without another lookup.
        if (convertView == null) {
            vh = new ReplyTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_type_tv, parent, false);
            vh.typeView = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(vh);
        } else {
            vh = (ReplyTypeViewHolder) convertView.getTag();
        }
        Classify classify = classifies.get(position);
        vh.typeView.setText(classify.classifyName);
        return convertView;
    }

    @Override
    public void setItems(List items) {
    }

    /**
     * Clears and refills the list given to the constructor in place, so any caller holding that
     * list sees the change too.
     */
    public void replaceItems(List<Classify> items) {
        classifies.clear();
        classifies.addAll(items);
        notifyDataSetChanged();
    }

    private class ReplyTypeViewHolder {
        TextView typeView;
    }
}
