/*
 * Feeds a grid or list with one icon-and-title cell per app entry and reports a tap on a cell to
 * the listener the adapter holds. Recycled cells keep their looked-up child views in a holder
 * stored as the view's tag.
 */
package com.nortalix.djcars.ui.widget.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter{
	private ArrayList<AppItem> items = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	private AppsPanelView.OnTapListener tapListener;
	
	public void setTapListener(AppsPanelView.OnTapListener tapListener) {
		this.tapListener = tapListener;
	}

	public AppAdapter(Context context, ArrayList<AppItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (null != items) {
			// A null list leaves the empty default, so getCount returns 0; otherwise the adapter
			// reads the caller's list itself rather than a copy.
			this.items = items;
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_app, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_name);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AppItem item = items.get(position);
		if (item != null) {
			holder.icon.setImageResource(item.getIconRes());
			holder.name.setText(item.getTitle());
			// A new listener is set on each bind so a recycled cell taps its current entry;
			// tapListener is read at click time, so setting it after binding still takes effect.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tapListener != null) {
						tapListener.onTap(item);
					}
				}
			});
		}
		return view;
	}

	class ViewHolder{
		public TextView name;
		public ImageView icon;
	}
}
