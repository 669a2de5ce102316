package com.nortalix.djcars.remote.pojo;

/**
 * 活动信息（字段未被读取）
 */
public class ActivityInfoPojo {
}
