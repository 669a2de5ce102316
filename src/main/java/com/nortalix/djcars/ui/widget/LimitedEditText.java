/*
 * Caps an EditText at a number of lines and characters, restoring the previous text and showing a
 * toast when an edit goes over. The outer view attaches its own watcher, which snapshots the text
 * before each change and rolls back afterwards. The static LimitTextWatcher is a separate watcher
 * that callers attach to any EditText. It trims excess characters around the caret as text changes
 * and deletes characters backwards one at a time while the line count is too high.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nortalix.djcars.util.ToastUtils;

/**
 * 用来做行数和字数限制的EditText
 *
 */
public class LimitedEditText extends EditText {
    /**
     * Defaults: one line and 50 characters.
     */
    private int maxLines = 1;
    private int maxCharacters = 50;
    private Context context;

    public int getMaxCharacters() {
        return maxCharacters;
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    public LimitedEditText(Context context) {
        super(context);
        this.context = context;
        // Views built in code get the watcher here; inflated views get it in onFinishInflate, so
        // each path attaches it once.
        addLimitWatcher();
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LimitedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * These overrides only store the limit read by the watcher. Super is not called, so TextView's
     * own line limit is not applied.
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLimitWatcher();
    }

    private void addLimitWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            private String savedText;
            private int cursorPos = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the whole text and the change position, used as the rollback target
                // if the edit breaks a limit.
                savedText = s.toString();
                cursorPos = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached so the rollback setText calls below do not re-enter this watcher; it is
                // re-attached at the end.
                LimitedEditText.this.removeTextChangedListener(this);
                if (LimitedEditText.this.getLineCount() > maxLines) {
                    LimitedEditText.this.setText(savedText);
                    LimitedEditText.this.setSelection(cursorPos);
                    ToastUtils.showCenterToast(context, "你的描述超出了行数限制");
                }
                // Runs even after a line rollback, so one edit can trigger both the restore and
                // both toasts.
                if (s.toString().length() > maxCharacters) {
                    LimitedEditText.this.setText(savedText);
                    LimitedEditText.this.setSelection(cursorPos);
                    ToastUtils.showCenterToast(context, "你的描述超出了字数限制");
                }
                LimitedEditText.this.addTextChangedListener(this);
            }
        });
    }

    public static class LimitTextWatcher extends SimpleTextWatcher {
        private Context context;
        private EditText editText;
        private boolean lineOverflow = false;
        private int savedCursor = -1;
        private int cursorPos;
        /**
         * A limit of zero or less disables that check; the three-argument constructor leaves the
         * line limit off.
         */
        private int maxLines = -1;
        private int maxCharacters = -1;

        public LimitTextWatcher(Context context, EditText editText, int maxCharacters) {
            this.context = context;
            this.editText = editText;
            this.maxCharacters = maxCharacters;
        }


        public LimitTextWatcher(Context context, EditText editText, int maxCharacters, int maxLines) {
            this.context = context;
            this.editText = editText;
            this.maxCharacters = maxCharacters;
            this.maxLines = maxLines;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(maxCharacters<=0){
                return;
            }

            Editable text = editText.getText();
            int textLength = text.length();
            if (textLength > maxCharacters) {

                String now = s.toString();
                final int end = editText.getSelectionStart();
                // Example: max 5, "abcde" with caret at 2 and "X" typed gives "abXcde" with caret
                // 3. Excess is 1, so the text becomes "ab" + "cde" and the caret moves to 3 − 1 =
                // 2.
                int length = s.length() - maxCharacters;
                int selectionEndIndex = Selection.getSelectionStart(text) - length;

                if(end==editText.getSelectionEnd() && end<now.length() && end>=1){
                    String left = now.substring(0, end-length);
                    String right = now.substring(end);
                    now = left + right;
                }else{
                    // When the caret is at either end or a range is selected, the excess is cut
                    // from the tail instead.
                    now = now.substring(0, s.length() - length);
                }

                // setText fires this watcher again, but the new length is within the limit, so the
                // nested call returns without change.
                editText.setText(now);

                text = editText.getText();
                Selection.setSelection(text, Math.max(0, selectionEndIndex > text.length() ? text.length() : selectionEndIndex));

                ToastUtils.showCenterToast(context, "你的描述超出了字数限制");
            }
        }


        @Override
        public void afterTextChanged(Editable s) {

            if (this.maxLines<=0) {
                return;
            }

            // Each pass removes one character before savedCursor and calls setText, which runs
            // this method again. Deletion thus walks backwards from the cursor of the first
            // overflow: a cursor at 10 removes index 9, then index 8, and so on.
            if (editText.getLineCount() > this.maxLines) {
                lineOverflow = true;

                String now = s.toString();
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                // keep deleting backwards from the cursor saved at the first overflow
                if (savedCursor != -1) {
                    end = savedCursor;
                    start = end;
                } else {
                    savedCursor = start;
                }

                if(start==end && start<now.length() && start>=1){
                    String left = now.substring(0, start-1);
                    String right = now.substring(start);
                    now = left + right;
                }else{
                    now = now.substring(0, s.length()-1);
                }

                cursorPos = savedCursor - 1;
                savedCursor -= 1;

                editText.setText(now);

                Editable text = editText.getText();
                int tmpCursorPos = cursorPos;
                if (tmpCursorPos > text.length()) {
                    tmpCursorPos = text.length();
                }
                // Repeated decrements can push the position below zero, and the catch keeps that
                // from throwing.
                try {
                    Selection.setSelection(text, tmpCursorPos);
                } catch (IndexOutOfBoundsException ignore) {
                }
            } else if (lineOverflow) {
                ToastUtils.showCenterToast(context, "你的描述超出了行数限制");
                lineOverflow = false;
                savedCursor = -1;
            }



        }
    }
}
