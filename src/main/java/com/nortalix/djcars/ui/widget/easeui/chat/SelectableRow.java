/*
 * Lets a row turn check mode on or off and set its checked state.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

public interface SelectableRow {
    void setCheckMode(boolean checkMode, boolean check);
}
