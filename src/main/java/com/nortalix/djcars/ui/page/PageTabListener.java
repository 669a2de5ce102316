package com.nortalix.djcars.ui.page;

/**
 * A page shown as a tab of a tab host; the host calls it when its tab is tapped again.
 */
public interface PageTabListener {

    /** Brings the page's content back to its top. */
    default void scrollToTop() {
    }

    /** Reloads the page's content. */
    default void refresh() {
    }

    /** Name the page is counted under in statistics. */
    default String getStatisticsName() {
        return getClass().getSimpleName();
    }

    /** The tab was tapped again while shown: back to the top and reload. */
    default void refreshPage() {
        scrollToTop();
        refresh();
    }
}
