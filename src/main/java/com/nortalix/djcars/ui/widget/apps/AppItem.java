package com.nortalix.djcars.ui.widget.apps;

public class AppItem {
	public AppItem(int type, int iconRes, String title) {
		this.type = type;
		this.iconRes = iconRes;
		this.title = title;
	}

	/**
	 * Leaves type at 0, which is the same value as AppsPanelView.TYPE_RECORD.
	 */
	public AppItem(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}

	private int type;
	private int iconRes;
	private String title;

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
}
