/*
 * Public-field data holder; the boxed statusCode and id stay null until assigned.
 */
package com.nortalix.djcars.remote.pojo;

public class ApiResponse {
	public Integer statusCode;
	public String statusMsg;
	public String data;
	public Long id;
}
