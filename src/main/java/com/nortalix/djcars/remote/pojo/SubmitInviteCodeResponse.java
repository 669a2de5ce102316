package com.nortalix.djcars.remote.pojo;

/**
 * 提交邀请码的结果（字段未被读取）
 */
public class SubmitInviteCodeResponse {
}
