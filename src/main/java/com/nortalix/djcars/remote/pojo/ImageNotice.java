/*
 * Public-field data holder; the list and the boxed fields stay null until assigned.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;

public class ImageNotice {
	public Long effectTime;
	public Long invalidTime;
	public List<String> imageUrlList;
	public Integer version;
	public Integer existNew;
}
