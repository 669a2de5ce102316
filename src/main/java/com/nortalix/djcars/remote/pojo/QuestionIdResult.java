package com.nortalix.djcars.remote.pojo;

/**
 * 问题id查询结果（字段未被读取）
 */
public class QuestionIdResult {
}
