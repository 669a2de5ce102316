/*
 * Feeds a ListView of users that can be picked for mentioning, with a search row fixed at position
 * 0 and one row per user after it, so adapter position p maps to users[p - 1]. Picks are kept in a
 * map keyed by user id rather than on the row views, so they survive view recycling and list
 * replacement through setUsers. Tapping a row's content area flips its check box and its map entry
 * together, then reports the adapter position to the selection listener.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.ui.adapter.selection.SelectionListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;

public class AtUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<AtUserInfoPojo> users;
    /**
     * These values match the two types reported by getViewTypeCount, so the ListView recycles
     * header rows and user rows separately.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * Ids that are absent count as unchecked. Entries are never removed, so unchecking a user
     * stores false.
     */
    private HashMap<Long, Boolean> checkedMap = new HashMap<>();
    private SelectionListener selectListener;

    public AtUserAdapter(Context context, List<AtUserInfoPojo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // The extra slot is the search header, so an empty user list still yields a count of 1.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public AtUserInfoPojo getUser(int position) {
        // Returns null for the header position, so callers must not dereference the result at
        // position 0.
        return position == 0 ? null : users.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            AtUserViewHolder holder;
            if (convertView == null) {
                holder = new AtUserViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_at_user_list, parent, false);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.famousView = (ImageView) convertView.findViewById(R.id.famous_iv);
                holder.kolView = convertView.findViewById(R.id.kol_view);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_rl);
                convertView.setTag(holder);
            } else {
                holder = (AtUserViewHolder) convertView.getTag();
            }
            final AtUserInfoPojo user = getUser(position);
            if (user.getIsFamous() == 1) {
                holder.famousView.setVisibility(View.VISIBLE);
            } else {
                holder.famousView.setVisibility(View.GONE);
            }
            // Opening the famous-user page casts the context to ArgValueProvider. The adapter must
            // therefore be built with a context that implements it, or the tap throws
            // ClassCastException.
            holder.famousView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.openWebApp(context, context.getString(R.string.title_famous_list), UriRegistry.getPageUrl((ArgValueProvider) context, "famous_list"));
                }
            });
            if (user.getIsKol() == 1) {
                holder.kolView.setVisibility(View.VISIBLE);
            } else {
                holder.kolView.setVisibility(View.GONE);
            }
            ImageLoadUtils.loadUrlWithFallbackDrawable(context,
                    user.getAvatarUrl(), holder.avatarView,
                    context.getResources().getDrawable(R.drawable.user_default));
            holder.nameView.setText(user.getNickName());
            final AtUserViewHolder capturedHolder = holder;
            // Set on every bind because a recycled view may still show another user's state.
            holder.checkBox.setChecked(isChecked(user.getUid()));
            // The check box ignores touches, so only the content-area listener below changes the
            // pick.
            holder.checkBox.setClickable(false);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both isChecked reads happen before the map is updated, so the box and the
                    // stored value flip to the same new state.
                    capturedHolder.checkBox.setChecked(!isChecked(user.getUid()));
                    setChecked(user.getUid(), !isChecked(user.getUid()));
                    if (selectListener != null) {
                        // The position passed includes the header offset, so listeners that want
                        // the user must call getUser rather than index the list directly.
                        selectListener.onItemSelected(position);
                    }
                }
            });
        } else if (type == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
                // Converts 8 dp to pixels for the current screen density. It is applied only when
                // the header is first inflated.
                int padding = DensityUtils.dpToPx(context, 8);
                convertView.setPadding(0, padding, 0, padding);
            }
        }

        return convertView;
    }

    public void setChecked(long userId, boolean isChecked) {
        checkedMap.put(userId, isChecked);
    }

    public boolean isChecked(long userId) {
        return checkedMap.get(userId) == null ? false : checkedMap.get(userId);
    }

    private class AtUserViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView famousView;
        CheckBox checkBox;
        View kolView;
        RelativeLayout contentLayout;
    }

    public void setSelectListener(SelectionListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list object changes as
     * well.
     */
    public void setUsers(List<AtUserInfoPojo> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }
}
