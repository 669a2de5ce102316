/*
 * Shows a list of fans, each with an avatar, a name, badges, counts and a follow button. In select
 * mode a checkbox appears whose state is read from and written to the ListView's own checked
 * items. Each bind also writes the fan's basic profile to the local database. Tapping follow calls
 * FollowUsersApi and updates the stored counts of the current user on success. The outcome is then
 * posted to a Handler, whose handleMessage closes the loading dialog and refreshes the list or
 * shows an error toast.
 */
package com.nortalix.djcars.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.FansCheckedChangedEvent;
import com.nortalix.djcars.event.FanFollowedEvent;
import com.nortalix.djcars.event.FollowAddedEvent;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.FollowUsersApi;
import com.nortalix.djcars.remote.pojo.FanInfo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter implements Handler.Callback {

	/**
	 * Holds its own copy of the elements, so later changes to a list passed in do not show up
	 * until setItems is called.
	 */
	private List<FanInfo> items = new ArrayList<FanInfo>();
	private Context context;
	/**
	 * The Handler is bound to the looper of the thread that builds the adapter, so handleMessage
	 * runs there even when the API calls back on another thread.
	 */
	private Handler handler = new Handler(this);
	private LoadingDialog loadingDialog;
	private ListView listView;
	private boolean selectMode;
	private final int defaultIndex = 0;
	private final int alternateIndex = 1;

	/**
	 * listView must not be null: getView reads and toggles its checked items.
	 */
	public FansListAdapter(Context context, List<FanInfo> items, ListView listView){
		this.context = context;
		this.items.addAll(items);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public FanInfo getItemAt(int position){
		// Returns null for a negative position or one at or past the end, instead of throwing.
		return position > -1 && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Fan uids serve as item ids, so an id stays with the same fan when setItems or a removal
		// shifts positions.
		return items.get(position).getUid();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fans_list, parent, false);

			holder = new FansItemHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.qaRankText = (TextView) convertView.findViewById(R.id.qa_rank_tv);
			holder.controlButton = (Button) convertView
					.findViewById(R.id.control_btn);
			holder.kolIcon = (ImageView) convertView.findViewById(R.id.kol_iv);
			holder.famousIcon = (ImageView) convertView.findViewById(R.id.famous_iv);
			holder.orangeDot = convertView.findViewById(R.id.orange_dot_view);
			holder.fansCountText = (TextView) convertView.findViewById(R.id.fans_count_tv);
			holder.postCountText = (TextView) convertView.findViewById(R.id.post_count_tv);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_ll);
			convertView.setTag(holder);
		} else {
			holder = (FansItemHolder) convertView.getTag();
		}

		// The checked state is kept only in the ListView; the adapter copies it onto the checkbox
		// on each bind.
		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if(listView.isItemChecked(position)){
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the ListView's checked state for this position, then posts a FansCheckedChangedEvent.
				// The listener is replaced on every bind so it always refers to the current
				// position.
				listView.setItemChecked(position, !listView.isItemChecked(position));
				de.greenrobot.event.EventBus.getDefault().post(new FansCheckedChangedEvent());
			}
		});

		final FanInfo fanInfo = getItemAt(position);
		// fanInfo is null only for an out-of-range position, in which case the row keeps whatever
		// it showed before.
		if(fanInfo != null){
			holder.fansCountText.setText(context.getString(R.string.account_follow_count, fanInfo.getFansCount()));
			holder.postCountText.setText(context.getString(R.string.account_post_count, fanInfo.getPostCount()));
			if(fanInfo.getIsNew() == 1){
				holder.orangeDot.setVisibility(View.VISIBLE);
			}else {
				holder.orangeDot.setVisibility(View.GONE);
			}

			//更新信息到数据库
			OtherUserInfo otherUserInfo = new OtherUserInfo();
			otherUserInfo.setAvatarUrl(fanInfo.getAvatarUrl());
			otherUserInfo.setNickname(fanInfo.getNickName());
			otherUserInfo.setUid(fanInfo.getUid());
			otherUserInfo.setIsKol(fanInfo.getIsKol());
			OtherUserInfoDao.updateIfChanged(otherUserInfo);

			// An empty or null URL shows the default avatar directly instead of starting an image
			// load.
			if(!TextUtils.isEmpty(fanInfo.getAvatarUrl())){
				ImageLoadUtils.loadUrlWithPlaceholder(context, fanInfo.getAvatarUrl(), holder.avatar, R.drawable.user_default);
			}else {
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default));
			}
			holder.nameText.setText(fanInfo.getNickName());
			if(fanInfo.getIsFamous() == 1){
				holder.famousIcon.setVisibility(View.VISIBLE);
			}else {
				holder.famousIcon.setVisibility(View.GONE);
			}
			//大V展板
			holder.famousIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must implement ArgValueProvider, or this cast fails when the
					// badge is tapped.
					PageNavigator.openWebApp(context, context.getString(R.string.title_famous_list), UriRegistry.getPageUrl((ArgValueProvider) context, "famous_list"));
				}
			});
			if(fanInfo.getIsKol() == 1){
				holder.kolIcon.setVisibility(View.VISIBLE);
			}else {
				holder.kolIcon.setVisibility(View.GONE);
			}
			String qaRank = fanInfo.getQaRank();
			if(TextUtils.isEmpty(qaRank)){
				holder.qaRankText.setVisibility(View.GONE);
			}else{
				holder.qaRankText.setText(qaRank);
				holder.qaRankText.setVisibility(View.VISIBLE);
			}
			// 0 lets the user follow, 1 means already followed and 2 means friends; any other
			// value leaves the text, enabled flag and listener from whatever row this view showed
			// last.
			switch (fanInfo.getState()) {
			case 0:
				holder.controlButton
						.setText(context.getString(R.string.control_follow));
				holder.controlButton.setEnabled(true);
				holder.controlButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						followUser(fanInfo);
					}
				});
				break;
			case 1:
				holder.controlButton
						.setText(context.getString(R.string.account_has_follow));
				// A listener set on an earlier bind may still be attached, but a disabled button
				// does not deliver clicks.
				holder.controlButton.setEnabled(false);
				break;
			case 2:
				holder.controlButton
						.setText(context.getString(R.string.account_friend));
				holder.controlButton.setEnabled(false);
				break;
			}
		}

		return convertView;
	}
	
	private void followUser(final FanInfo fanInfo){
		// Not cancelable, so the dialog stays up until handleMessage dismisses it.
		showLoading(false);
		FollowUsersApi api = new FollowUsersApi();
		api.getRequest().setFollowUids(new long[]{fanInfo.getUid()});
		api.send(new ResponseCallback() {
			@Override
			public void onSuccess(Object responseData) {
				onFollowSuccess((PagedList<UserInfo>) responseData);
			}

			public void onFollowSuccess(PagedList<UserInfo> responseData) {
				UserInfo userInfo = MainApp.getInstance().getUserInfo();
				// Relation state 1 from the server counts as a new friendship, so the friend count
				// goes up; the follow count goes up in every successful case.
				if(responseData.list.get(0).getRelationState() == 1){
					userInfo.setFriendsCount(userInfo.getFriendsCount() + 1);
				}
				userInfo.setFollowUserCount(userInfo.getFollowUserCount() + 1);
				AvatarLoader.saveUserInfo(userInfo);

				de.greenrobot.event.EventBus.getDefault().post(new FollowAddedEvent());

				// The fan's state takes the server's relation state, so the notifyDataSetChanged
				// in handleMessage redraws the button; state 2, for example, then shows the friend
				// label.
				fanInfo.setState(responseData.list.get(0).getRelationState());
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = fanInfo;
				// what 0 marks success and what 1 marks failure; both go through the handler so
				// the dialog and list are touched on its thread.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Exception error) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = error;
				handler.sendMessage(msg);
			}
		});
	}

	public void setItems(List<FanInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	public boolean isSelectMode() {
		return this.selectMode;
	}

	public void removeItems(List<FanInfo> selectedFans) {
		// removeAll matches through FanInfo.equals, while removeItem below matches by uid and
		// removes only the first match.
		items.removeAll(selectedFans);
		notifyDataSetChanged();
	}

	public void removeItem(FanInfo fanInfo) {
		for (int i = 0; i < items.size(); i++) {
			FanInfo item = items.get(i);
			if(item.getUid() == fanInfo.getUid()){
				items.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed before the outcome is checked, so it closes on both success and
		// failure.
		dismissLoading();
		switch (msg.what) {
		case 0:
			//全世界都要知道关注成功
			notifyDataSetChanged();
			ToastUtils.showToast(context, context.getString(R.string.state_follow_user_success));
			de.greenrobot.event.EventBus.getDefault().post(new FanFollowedEvent());
			break;
		case 1:
			 showErrorMessage(msg);
			break;
		}

		// Returning false reports the message as not fully handled by this callback.
		return false;
	}
	
	private void showErrorMessage(Message msg) {
		// A missing network is reported first, then an ApiException's own message, and anything
		// else as the server being down.
		if (!DeviceUtils.isNetworkAvailable()) {
			ToastUtils.showToast(context,
					context.getString(R.string.state_network_unavailable));
		} else if (msg.obj instanceof ApiException) {
			ToastUtils.showToast(context, ((ApiException) msg.obj).getMessage());
		} else {
			ToastUtils.showToast(context,
					context.getString(R.string.state_server_is_down));
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// The dialog instance is kept so showLoading can show it again.
			loadingDialog.dismiss();
		}
	}

	private void showLoading(boolean cancelable) {
		// The dialog is built only once, so the cancelable flag from the first call is the one it
		// keeps.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, cancelable);
		}
		// Only a live Activity can show the dialog; for any other context it is created but never
		// shown.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			loadingDialog.show();
		}
	}

	private class FansItemHolder {
		CheckBox checkBox;
		ImageView avatar;
		TextView nameText;
		TextView qaRankText;
		Button controlButton;
		ImageView kolIcon;
		ImageView famousIcon;
		View orangeDot;
		TextView fansCountText;
		TextView postCountText;
		LinearLayout infoLayout;
	}

}
