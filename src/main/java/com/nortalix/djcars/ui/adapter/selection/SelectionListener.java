/*
 * Callback telling a listener which adapter row a user selected.
 */
package com.nortalix.djcars.ui.adapter.selection;

public interface SelectionListener {
    void onItemSelected(int position);

}
