/*
 * Panel that inflates a grid and fills it with a fixed set of post-type entries chosen by a code
 * given to the constructor. Each setup method greys the background, places the grid 30 dp below
 * the top, builds its entry list and installs a new adapter, replacing any earlier one. Taps on
 * entries reach the listener set through setOnTapListener, which only takes effect once an adapter
 * exists.
 */
package com.nortalix.djcars.ui.widget.apps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.DensityUtils;

import java.util.ArrayList;

public class AppsPanelView extends RelativeLayout{
	private boolean enabled;
	private Context context;
	protected View contentView;
	
	/**
	 * Stays null until a setup method runs, so a listener set before then is dropped.
	 */
	AppAdapter appAdapter;
	
	public void setOnTapListener(OnTapListener tapListener) {
		if (appAdapter != null)
			appAdapter.setTapListener(tapListener);
	}

	/**
	 * Type codes stored in each entry so a tap listener can tell which entry was chosen through
	 * getType.
	 */
	public static final int TYPE_RECORD = 0;
	public static final int TYPE_LOCAL_VIDEO = 1;
	public static final int TYPE_VIDEO_LINK = 2;
	public static final int TYPE_LINK = 3;
	public static final int TYPE_DIVIDER = 4;
	public static final int TYPE_VOTE = 5;
	public static final int TYPE_EXTRA = 6;
	
	public static interface OnTapListener {
		void onTap(AppItem item);
	}
	
	public AppsPanelView(Context context) {
		this(context, null);
	}
	
	public AppsPanelView (Context context, int tp) {
		this(context,null);
		// Code 2 picks the video set, 1 the full set, and 13 or 14 the link-only set; any other
		// code leaves the grid without an adapter.
		if (tp == 2) {
			setupVideoItems();
		}
		else if (tp == 1) {
			setupFullItems();
		}
		else if (tp == 13 || tp == 14) {
			setupLinkOnlyItems();
		}
	}
	
	public AppsPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to this panel and returns the panel
		// itself, so contentView lookups search the inflated children.
		contentView = inflater.inflate(R.layout.view_apps, this);
	}	
	
	protected void setupLinkOnlyItems() {
		setBackgroundColor(Color.parseColor("#e9e9e9"));
		GridView gv = (GridView) contentView.findViewById(R.id.gv_apps);
		// The new params replace whatever the layout file set for the grid, keeping only the added
		// top margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtils.dpToPx(context, 30);
		gv.setLayoutParams(params);
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		items.add(new AppItem(TYPE_LINK, R.drawable.ic_post_link, "链接"));
		items.add(new AppItem(TYPE_DIVIDER, R.drawable.ic_post_split_line, "分割线"));

		appAdapter = new AppAdapter(getContext(), items);
		gv.setAdapter(appAdapter);
	}
	
	protected void setupFullItems() {
		setBackgroundColor(Color.parseColor("#e9e9e9"));
		GridView gv = (GridView) contentView.findViewById(R.id.gv_apps);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtils.dpToPx(context, 30);
		gv.setLayoutParams(params);
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		items.add(new AppItem(TYPE_RECORD, R.drawable.ic_post_video, "随手拍"));
		items.add(new AppItem(TYPE_VIDEO_LINK, R.drawable.ic_post_video_link, "视频链接"));
		items.add(new AppItem(TYPE_LINK, R.drawable.ic_post_link, "链接"));
		items.add(new AppItem(TYPE_DIVIDER, R.drawable.ic_post_split_line, "分割线"));
		items.add(new AppItem(TYPE_VOTE, R.drawable.ic_post_vote, "投票"));
		appAdapter = new AppAdapter(getContext(), items);
		gv.setAdapter(appAdapter);
	}

	
	protected void setupVideoItems() {
		setBackgroundColor(Color.parseColor("#e9e9e9"));
		GridView gv = (GridView) contentView.findViewById(R.id.gv_apps);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtils.dpToPx(context, 30);
		gv.setLayoutParams(params);
		// The video set holds record, local video, video link and link; unlike the full set it has
		// no divider or vote entry.
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		items.add(new AppItem(TYPE_RECORD, R.drawable.ic_post_video, "随手拍"));
		items.add(new AppItem(TYPE_LOCAL_VIDEO, R.drawable.ic_post_local_video, "本地视频"));
		items.add(new AppItem(TYPE_VIDEO_LINK, R.drawable.ic_post_video_link, "视频链接"));
		items.add(new AppItem(TYPE_LINK, R.drawable.ic_post_link, "链接"));

		
		appAdapter = new AppAdapter(getContext(), items);
		gv.setAdapter(appAdapter);
	}

}
