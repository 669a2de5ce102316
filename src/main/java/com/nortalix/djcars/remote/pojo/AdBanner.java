/*
 * Public-field data holder; each boxed field stays null until it is assigned.
 */
package com.nortalix.djcars.remote.pojo;

public class AdBanner {
	public Long effectTime;
	public Long invalidTime;
	public String imageUrl;
	public String jumpUrl;
	public Integer version;
	public Integer existNew;
}
