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

	/**
	 * Blank entry that pads a grid row: no icon, no title.
	 */
	public AppItem() {
	}

	private int type;
	private int iconRes;
	private String title;
	/** Count shown in the entry's badge. */
	private int weight;

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
