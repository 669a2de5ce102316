/*
 * Bean holding two strings through plain accessors; both are null until their setters run.
 */
package com.nortalix.djcars.remote.pojo;

public class ShopLinks {

	private String taobaoUrl;

	private String youzanUrl;

	public String getTaobaoUrl() {
		return taobaoUrl;
	}

	public void setTaobaoUrl(String taobaoUrl) {
		this.taobaoUrl = taobaoUrl;
	}

	public String getYouzanUrl() {
		return youzanUrl;
	}

	public void setYouzanUrl(String youzanUrl) {
		this.youzanUrl = youzanUrl;
	}
}
