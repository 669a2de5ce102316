package com.nortalix.djcars.remote.pojo;

/**
 * 应用信息（字段未被读取）
 */
public class ApplicationPojo {
}
