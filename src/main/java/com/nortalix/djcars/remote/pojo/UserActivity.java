package com.nortalix.djcars.remote.pojo;

/**
 * 用户参与的活动（字段未被读取）
 */
public class UserActivity {
}
