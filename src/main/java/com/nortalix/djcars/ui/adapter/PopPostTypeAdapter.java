/*
 * Lays out the post-type entries of a popup, each showing an icon, a title and a badge with the
 * item's weight. Row views are reused through a holder stored in the view tag. The scale-in
 * animation runs only when a new row view is inflated, so rows that are reused do not replay it.
 */
package com.nortalix.djcars.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.ui.widget.BadgeView;

import java.util.List;

public class PopPostTypeAdapter extends BaseAdapter {

    private final List<AppItem> postTypes;
    private final LayoutInflater inflater;

    public PopPostTypeAdapter(Context context, List<AppItem> postTypes) {
        this.inflater = LayoutInflater.from(context);
        this.postTypes = postTypes;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, although getPostType itself does not guard against null.
        return postTypes == null ? 0 : postTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return getPostType(position);
    }

    public AppItem getPostType(int position) {
        return postTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopPostTypeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pop_post_type, parent, false);
            holder = new PopPostTypeViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag in both branches, so a new view and a reused one
        // take the same path.
        holder = (PopPostTypeViewHolder) convertView.getTag();
        AppItem entry = getPostType(position);
        // Entries with no title hide their icon with INVISIBLE rather than GONE, so the cell keeps
        // its size.
        if (entry.getTitle() == null) {
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(entry.getIconRes());
        }
        holder.titleView.setText(entry.getTitle());
        // The weight is shown as its decimal text, so 0 becomes "0".
        holder.badgeView.setText(String.valueOf(entry.getWeight()));
        return convertView;
    }

    private class PopPostTypeViewHolder {
        private ImageView iconView;
        private BadgeView badgeView;
        private TextView titleView;

        private void bindViews(View view) {
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            badgeView = (BadgeView) view.findViewById(R.id.item_badge);
            titleView = (TextView) view.findViewById(R.id.item_title);
        }

        public PopPostTypeViewHolder(View convertView) {
            bindViews(convertView);
            // Set once when the holder is created, before the first bind writes the badge text.
            badgeView.setHideOnNull(true);
            animateScaleIn(convertView);
        }
    }

    /**
     * Scales both axes from 0.2 to full size. The trailing duplicate 1 keyframe means full size is
     * reached halfway through the 500 ms run and then held.
     */
    public void animateScaleIn(View v) {
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.f, 1.f),
                PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.f, 1.f));
        scaleX.setDuration(500);
        scaleX.start();
    }
}
