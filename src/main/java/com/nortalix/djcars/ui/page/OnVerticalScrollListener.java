package com.nortalix.djcars.ui.page;

/**
 * Told of each vertical scroll of a web page.
 */
public interface OnVerticalScrollListener {
    /**
     * @param scrollY    the new vertical scroll offset
     * @param oldScrollY the offset before this scroll
     */
    void onVerticalScrolled(int scrollY, int oldScrollY);
}
