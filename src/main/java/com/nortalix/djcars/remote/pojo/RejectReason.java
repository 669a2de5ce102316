package com.nortalix.djcars.remote.pojo;

/**
 * 拒绝回答的原因（字段未被读取）
 */
public class RejectReason {
}
