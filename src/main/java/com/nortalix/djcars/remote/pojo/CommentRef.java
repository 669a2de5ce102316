/*
 * Wraps a single public primitive long, which reads 0 until assigned.
 */
package com.nortalix.djcars.remote.pojo;

public class CommentRef {
	
	public long commentId;
}
