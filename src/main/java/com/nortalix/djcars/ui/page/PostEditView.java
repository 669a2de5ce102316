package com.nortalix.djcars.ui.page;

/**
 * Marks a post editor page (PostEditPage, BasePostEditPage).
 */
public interface PostEditView {
}
