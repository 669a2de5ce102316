/*
 * Two public fields with read-only getters; writes must assign the fields directly.
 */
package com.nortalix.djcars.remote.pojo;

public class Classify {
	
	public long classifyId;
	public String classifyName;

	public long getClassifyId() {
		return classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}
}
