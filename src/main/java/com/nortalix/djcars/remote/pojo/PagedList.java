/*
 * Pairs a typed item list with a raw PageInfo; both are null until assigned.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;

public class PagedList<T> {
	
	public List<T> list;
	public PageInfo page;
}
