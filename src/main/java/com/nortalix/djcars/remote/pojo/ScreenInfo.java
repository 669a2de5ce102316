package com.nortalix.djcars.remote.pojo;

/**
 * ItemList中的一项（字段未被读取）
 */
public class ScreenInfo {
}
