package com.nortalix.djcars.ui.page;

/**
 * 添加管理员: the member search with typeId 1, where the member picked becomes a manager of the
 * circle; the web page acts on typeId.
 */
public class Search2SetCircleManagerPage extends SearchCircleMemberPage {
}
