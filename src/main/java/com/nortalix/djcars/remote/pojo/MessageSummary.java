/*
 * Public-field holder; updateTime is a primitive long that reads 0 when unset, and the rest read
 * null.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;

public class MessageSummary {

	public Integer existNew;   //是否有消息
	
	public List<String> titles; //标题
	
	public List<Integer> orders;   //消息排列顺序
	
	public long updateTime; //消息更新时间
}
