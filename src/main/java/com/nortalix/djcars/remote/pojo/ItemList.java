/*
 * Wraps a ScreenInfo list with accessors; the list is null until setList runs.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;

public class ItemList {
	private List<ScreenInfo> list;

	public List<ScreenInfo> getList() {
		return list;
	}

	public void setList(List<ScreenInfo> list) {
		this.list = list;
	}
}
