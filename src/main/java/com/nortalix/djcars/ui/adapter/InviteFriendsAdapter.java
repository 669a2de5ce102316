/*
 * Builds a list of friends to invite into a circle, shown under two fixed header rows: row 0 is a
 * search tip, row 1 inflates the circle_we_chat layout, and each later row is a friend at index
 * position - 2. A friend row reflects the friend's famous, KOL and join state, and a tap on its
 * content area flips a per-uid check flag kept in checkedMap. Callers refill the list with
 * replaceFriends, can hide the search row's top padding, and register a SelectionListener that is
 * told after each flip.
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
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.ui.adapter.selection.SelectionListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 邀请进圈的好友列表适配器
 */
public class InviteFriendsAdapter extends BaseAdapter {

    private final Context context;
    private final List<FriendsInfoPojo> friends;
    /**
     * The three view type values must stay inside 0 to getViewTypeCount() - 1, which is 0 to 2
     * here, or ListView recycling fails.
     */
    private final int searchViewType = 0;
    private final int friendViewType = 1;
    private final int weChatViewType = 2;
    /**
     * Check flags are keyed by uid, not by row, so they survive replaceFriends and re-sorting; a
     * uid with no entry counts as unchecked.
     */
    private HashMap<Long, Boolean> checkedMap = new HashMap<>();
    private boolean showTopPadding = true;

    /**
     * Optional; onItemSelected is skipped while it is null.
     */
    private SelectionListener selectionListener;

    public InviteFriendsAdapter(Context context, List<FriendsInfoPojo> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        // The two header rows are added to the friend count, e.g. 3 friends give 5 rows.
        return friends.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public FriendsInfoPojo getFriend(int position) {
        // Header rows have no friend; position 4 maps to friends.get(2).
        if (position == 0 || position == 1) {
            return null;
        }
        return friends.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == friendViewType) {
            final FriendViewHolder vh;
            if (convertView == null) {
                vh = new FriendViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false);
                vh.avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
                vh.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                vh.famousView = (ImageView) convertView.findViewById(R.id.famous_iv);
                vh.kolView = convertView.findViewById(R.id.kol_view);
                vh.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                vh.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_rl);
                vh.auditingView = (TextView) convertView.findViewById(R.id.auditing_tv);

                convertView.setTag(vh);
            } else {
                vh = (FriendViewHolder) convertView.getTag();
            }
            final FriendsInfoPojo friend = getFriend(position);
            if (friend.getIsFamous() == 1) {
                vh.famousView.setVisibility(View.VISIBLE);
            } else {
                vh.famousView.setVisibility(View.GONE);
            }
            // The listener is set on every bind, so a recycled row never keeps an older one; the
            // click casts context to ArgValueProvider, so the adapter's context must implement it
            // or the tap throws ClassCastException.
            vh.famousView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.openWebApp(context, context.getString(R.string.title_famous_list),
                            UriRegistry.getPageUrl((ArgValueProvider) context, "famous_list"));
                }
            });
            if (friend.getIsKol() == 1) {
                vh.kolView.setVisibility(View.VISIBLE);
            } else {
                vh.kolView.setVisibility(View.GONE);
            }
            // Join states 0 and 1 show the stored check flag, enabled only when the friend is not
            // yet in the circle; any other state forces the box off and shows the auditing label
            // instead.
            if (friend.getJoinState() == 0 || friend.getJoinState() == 1) {
                vh.auditingView.setVisibility(View.GONE);
                vh.checkBox.setChecked(isChecked(friend.getUid()));
                vh.checkBox.setEnabled(friend.getIsInCircle() == 0);
                // The box itself ignores taps so that all toggling goes through the content
                // layout's listener below.
                vh.checkBox.setClickable(false);
            } else {
                vh.checkBox.setEnabled(false);
                vh.checkBox.setClickable(false);
                vh.checkBox.setChecked(false);
                vh.auditingView.setVisibility(View.VISIBLE);
            }
            ImageLoadUtils.loadUrlWithFallbackDrawable(context, friend.getAvatarUrl(), vh.avatarView,
                    context.getResources().getDrawable(R.drawable.user_default));
            vh.nameView.setText(friend.getNickName());

            vh.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Friends already in the circle or in join state 2 cannot be toggled.
                    if (friend.getIsInCircle() == 0 && friend.getJoinState() != 2) {
                        // Both lines read the old flag before it is written, so box and map end up
                        // with the same new value; reversing them would leave the box showing the
                        // old state.
                        vh.checkBox.setChecked(!isChecked(friend.getUid()));
                        setChecked(friend.getUid(), !isChecked(friend.getUid()));

                        if (selectionListener != null) {
                            // The position passed on includes the two header rows.
                            selectionListener.onItemSelected(position);
                        }
                    }
                }
            });
        } else if (type == searchViewType) {
            SearchViewHolder vh;
            if (convertView == null) {
                vh = new SearchViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
                vh.tipView = (TextView) convertView.findViewById(R.id.tip_tv);
                convertView.setTag(vh);
            } else {
                vh = (SearchViewHolder) convertView.getTag();
            }
            // The search row always gets 8dp at the bottom, and the same at the top unless
            // setShowTopPadding(false) was called.
            int bottomPadding = DensityUtils.dpToPx(context, 8);
            if (showTopPadding) {
                convertView.setPadding(0, bottomPadding, 0, bottomPadding);
            } else {
                convertView.setPadding(0, 0, 0, bottomPadding);
            }
            vh.tipView.setText(context.getString(R.string.circle_search_friends));
        } else {
            if (convertView == null) {
                // Padding is applied only when the view is inflated; a recycled WeChat row keeps
                // what it already has.
                convertView = LayoutInflater.from(context).inflate(R.layout.circle_we_chat, parent, false);
                convertView.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 8));
            }
        }
        return convertView;
    }

    public void setShowTopPadding(boolean showTopPadding) {
        this.showTopPadding = showTopPadding;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return searchViewType;
        } else if (position == 1) {
            return weChatViewType;
        } else {
            return friendViewType;
        }
    }

    /**
     * The list from the constructor is emptied and refilled in place, so the caller's reference
     * sees the new contents; check flags are not reset.
     */
    public void replaceFriends(List<FriendsInfoPojo> list) {
        friends.clear();
        friends.addAll(list);
        notifyDataSetChanged();
    }

    public void setChecked(long uid, boolean checked) {
        checkedMap.put(uid, checked);
    }

    public boolean isChecked(long uid) {
        // Looks the uid up in checkedMap and returns false when it has no entry, so an unknown uid
        // never unboxes a null.
        return checkedMap.get(uid) == null ? false : checkedMap.get(uid);
    }

    private class FriendViewHolder {
        ImageView avatarView;
        TextView nameView;
        CheckBox checkBox;
        ImageView famousView;
        View kolView;
        RelativeLayout contentLayout;
        TextView auditingView;
    }

    private class SearchViewHolder {
        TextView tipView;
    }

    public void setSelectionListener(SelectionListener l) {
        selectionListener = l;
    }
}
