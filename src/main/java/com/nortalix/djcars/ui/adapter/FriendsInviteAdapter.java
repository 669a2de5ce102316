/*
 * Shows a ListView of friends to invite. Each row has an avatar, a nickname with the search
 * keyword highlighted, famous and KOL marks, and a check box that mirrors membership in the shared
 * selectedFriends list. The adapter only reads that list; whoever handles row taps must add or
 * remove entries and call notifyDataSetChanged for the boxes to update. Friends already in the
 * circle, or whose join request is under audit, get a disabled box.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.LinkTextUtil;

import java.util.List;

public class FriendsInviteAdapter extends BaseAdapter {

    private final Context context;
    private final List<FriendsInfoPojo> friends;
    /**
     * Held by reference and matched by uid, so it may hold objects other than those in friends.
     */
    private final List<FriendsInfoPojo> selectedFriends;
    /**
     * Null until setKeyword is called; a new keyword takes effect on the next bind.
     */
    private String keyword;

    public FriendsInviteAdapter(Context context, List<FriendsInfoPojo> friends, List<FriendsInfoPojo> selectedFriends) {
        this.context = context;
        this.friends = friends;
        this.selectedFriends = selectedFriends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public FriendsInfoPojo getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.famousView = (ImageView) convertView.findViewById(R.id.famous_iv);
            holder.kolView = convertView.findViewById(R.id.kol_view);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.auditingView = (TextView) convertView.findViewById(R.id.auditing_tv);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        FriendsInfoPojo friend = getFriend(position);
        if (friend.getIsFamous() == 1) {
            holder.famousView.setVisibility(View.VISIBLE);
        } else {
            holder.famousView.setVisibility(View.GONE);
        }
        if (friend.getIsKol() == 1) {
            holder.kolView.setVisibility(View.VISIBLE);
        } else {
            holder.kolView.setVisibility(View.GONE);
        }
        ImageLoadUtils.loadUrlWithFallbackDrawable(context, friend.getAvatarUrl(),
                holder.avatarView, context.getResources().getDrawable(R.drawable.user_default));

        holder.nameView.setText(LinkTextUtil.highlightKeyword(friend.getNickName(), keyword, context.getResources().getColor(R.color.main_color)));
        // Linear scan over the selection for each row. Whether a row is checked depends on uid,
        // not on object identity.
        boolean isChecked = false;
        for (FriendsInfoPojo selectedFriend : selectedFriends) {
            if(selectedFriend.getUid() == friend.getUid()){
                isChecked = true;
                holder.checkBox.setChecked(true);
                break;
            }
        }
        // Set after the loop so that a recycled row matching no selected friend is reset to
        // unchecked.
        holder.checkBox.setChecked(isChecked);
        // Any isInCircle value other than 0 disables the box. The box stays unclickable, so only
        // the outside tap handler changes the selection.
        holder.checkBox.setEnabled(friend.getIsInCircle() == 0);
        holder.checkBox.setClickable(false);
        //check auditing status
        if (friend.getJoinState() == 2) {
            holder.auditingView.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
        } else {
            holder.auditingView.setVisibility(View.GONE);
        }
        return convertView;
    }


    private class FriendViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView famousView;
        View kolView;
        CheckBox checkBox;
        TextView auditingView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Refills the same list passed to the constructor, so the caller's list is replaced in place.
     */
    public void setFriends(List<FriendsInfoPojo> friendsInfoPojos) {
        this.friends.clear();
        this.friends.addAll(friendsInfoPojos);
        notifyDataSetChanged();
    }
}
