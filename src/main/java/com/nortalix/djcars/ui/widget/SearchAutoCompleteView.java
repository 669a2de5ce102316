/*
 * Adds a delay to filtering in an AutoCompleteTextView. Each call to performFiltering cancels the
 * pending request and schedules a new one autoCompleteDelay ms later. When the Handler receives
 * that message, it runs the parent class's filtering, so only the last text entered before the
 * pause gets filtered. Suggestions are shown through a SearchTagAdapter, and setParser and
 * setSelectionListener pass their arguments on to it.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.adapter.SearchTagAdapter;

import java.util.ArrayList;

public class SearchAutoCompleteView extends AutoCompleteTextView {

    private static final int MESSAGE_FILTER = 100;
    /**
     * The delay is in milliseconds.
     */
    private static final int DEFAULT_DELAY = 1000;

    private SearchTagAdapter adapter;
    private SuggestionParser parser;
    private int autoCompleteDelay = DEFAULT_DELAY;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the view. Calling
     * super skips the debouncing override. obtainMessage(what, obj) leaves arg1 at 0, so the
     * keyCode reaches the parent as 0.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SearchAutoCompleteView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public SearchAutoCompleteView(Context context) {
        super(context);
        init();
    }

    public SearchAutoCompleteView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        init();
    }

    public SearchAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setDropDownBackgroundResource(R.drawable.bg_search_auto_complete_view);

        // parser is still null at this point, so the adapter starts without a search callback
        // until setParser is called.
        initAdapter();
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        if (null != adapter) {
            adapter.setTagListener(selectionListener);
        }
    }

    public void setParser(SuggestionParser parser) {
        this.parser = parser;
        if (null != adapter) {
            adapter.setSearchCallback(parser);
        }
    }

    /**
     * A new delay takes effect from the next call to performFiltering; a message that is already
     * queued keeps the old delay.
     */
    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    private void initAdapter() {
        adapter = new SearchTagAdapter(getContext(), parser);
        setAdapter(adapter);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Removing the queued message first restarts the timer. If "a" and then "ab" are typed
        // within 1000 ms, only "ab" is filtered, 1000 ms after the last key.
        handler.removeMessages(MESSAGE_FILTER);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FILTER, text), autoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
    }

    public interface OnSelectionListener {
        void onSelected(Object object);
    }

    public interface SuggestionParser {
        ArrayList<? extends Object> parse(final Object object);
    }
}
