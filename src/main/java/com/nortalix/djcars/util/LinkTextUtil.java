/*
 * Marks parts of text by setting spans. Every insert, replace and highlight path that marks a link
 * goes through mark, which colours a range with the view's default link colour and, when a
 * listener is given, adds a ClickableSpan that reports that range's link and desc. Insertions into
 * an EditText go through insertMarked, which clamps the position, inserts the marked text plus an
 * unmarked suffix and moves the cursor past both. A ClickableSpan reacts to taps only in a view
 * with a link movement method.
 */
package com.nortalix.djcars.util;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Marks mentions ("@name "), topics and links in editors and texts: they show in the view's link
 * colour, and a link calls its listener when tapped.
 */
public class LinkTextUtil {

    public interface LinkReplaceListener {
        /**
         * Receives the link and desc captured when the range was marked, not the text now in the
         * range.
         */
        void onLinkClick(String link, String desc);
    }

    private static int linkColor(TextView view) {
        return view.getLinkTextColors().getDefaultColor();
    }

    private static void mark(TextView view, Spannable text, int start, int end,
                             final String link, final String desc, final LinkReplaceListener listener) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range from joining the
        // mark.
        text.setSpan(new ForegroundColorSpan(linkColor(view)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick(link, desc);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Inserts text + suffix at position with text marked; the cursor goes after it.
     */
    private static void insertMarked(EditText edit, String text, String desc, String suffix,
                                     LinkReplaceListener listener, int position) {
        insertMarked(edit, text, text, desc, suffix, listener, position);
    }

    /**
     * Inserts text + suffix at position with text marked as link; the cursor goes after it.
     */
    private static void insertMarked(EditText edit, String text, String link, String desc, String suffix,
                                     LinkReplaceListener listener, int position) {
        Editable editable = edit.getText();
        // Clamped into [0, length], so -1 inserts at the start and a position past the end
        // appends.
        position = Math.max(0, Math.min(position, editable.length()));
        editable.insert(position, text + suffix);
        // Only text is marked; the suffix stays plain, so typing after it is not coloured.
        mark(edit, editable, position, position + text.length(), link, desc, listener);
        edit.setSelection(position + text.length() + suffix.length());
    }

    private static int cursor(EditText edit) {
        // getSelectionStart is -1 when there is no selection; the end of the text is used then.
        return edit.getSelectionStart() < 0 ? edit.length() : edit.getSelectionStart();
    }

    /**
     * Inserts "@name " (withAt) or "name " at the cursor, marked.
     */
    public static void insertAtText(Context context, EditText edit, String name, boolean withAt,
                                    LinkReplaceListener listener) {
        insertAtText(context, edit, name, withAt, listener, cursor(edit));
    }

    public static void insertAtText(Context context, EditText edit, String name, boolean withAt,
                                    LinkReplaceListener listener, int position) {
        // The trailing space is part of the marked text and suffix is empty; e.g. name "Ann" with
        // withAt inserts "@Ann ", marks all five chars with link "Ann" and desc "", and puts the
        // cursor after the space.
        insertMarked(edit, (withAt ? "@" : "") + name + " ", name, "", listener, position);
    }

    public static void insertTopicText(Context context, EditText edit, String topic, String suffix,
                                       boolean withSymbol, LinkReplaceListener listener, int position) {
        // withSymbol wraps the topic in '#' on both sides; the link reported on tap is still the
        // bare topic, and desc is "".
        insertMarked(edit, withSymbol ? "#" + topic + "#" : topic, topic, suffix, listener, position);
    }

    public static void insertLinkText(Context context, EditText edit, String link, String desc, String suffix,
                                      boolean withSymbol, LinkReplaceListener listener) {
        insertLinkText(context, edit, link, desc, suffix, withSymbol, listener, cursor(edit));
    }

    public static void insertLinkText(Context context, EditText edit, String link, String desc, String suffix,
                                      boolean withSymbol, LinkReplaceListener listener, int position) {
        // Only a leading '#' is added here, unlike topics, and the reported link is still the bare
        // link.
        insertMarked(edit, withSymbol ? "#" + link : link, link, desc, suffix, listener, position);
    }

    /**
     * Replaces oldText found at start with link and marks it; the cursor goes after it when
     * moveCursor.
     */
    public static void replaceLinkText(EditText edit, String oldText, String link, String desc, int start,
                                       LinkReplaceListener listener, boolean moveCursor) {
        Editable editable = edit.getText();
        // Only the bounds are checked: a negative start, or one that runs past the text's end,
        // makes the call do nothing.
        if (start < 0 || start + oldText.length() > editable.length()) {
            return;
        }
        // Marks lying wholly inside the old range are removed first, so only the new mark covers
        // the link.
        removeSpans(editable, start, start + oldText.length());
        editable.replace(start, start + oldText.length(), link);
        mark(edit, editable, start, start + link.length(), link, desc, listener);
        if (moveCursor) {
            edit.setSelection(start + link.length());
        }
    }

    /**
     * Marks the first text found from index from on; false when there is none.
     */
    public static boolean highlightLinkText(EditText edit, String text, String desc, int from,
                                            LinkReplaceListener listener, boolean moveCursor) {
        int start = edit.getText().toString().indexOf(text, from);
        // An empty text would match at from and mark nothing, so it counts as not found.
        if (start < 0 || text.length() == 0) {
            return false;
        }
        mark(edit, edit.getText(), start, start + text.length(), text, desc, listener);
        if (moveCursor) {
            edit.setSelection(start + text.length());
        }
        return true;
    }

    /**
     * Marks every atText ("@name ") from index from on.
     */
    public static void highlightAtText(EditText edit, String atText, int from) {
        String text = edit.getText().toString();
        // The search resumes after each match, so no character is marked twice, and the length
        // check keeps an empty atText from looping forever. No listener is passed, so these ranges
        // are only coloured.
        for (int i = text.indexOf(atText, from); i >= 0 && atText.length() > 0; i = text.indexOf(atText, i + atText.length())) {
            mark(edit, edit.getText(), i, i + atText.length(), atText, atText, null);
        }
    }

    /**
     * Colours every occurrence of text in spannable (shown by view) with the view's link colour.
     */
    public static void highlightLink(TextView view, Spannable spannable, String text) {
        String s = spannable.toString();
        // Same scan as highlightAtText but over the whole spannable; the view supplies only the
        // colour.
        for (int i = s.indexOf(text); i >= 0 && text.length() > 0; i = s.indexOf(text, i + text.length())) {
            mark(view, spannable, i, i + text.length(), text, text, null);
        }
    }

    public static CharSequence highlightKeyword(String text, String keyword, int color) {
        // A null text gives an empty SpannableString; matching is case-sensitive and does not
        // overlap.
        SpannableString result = new SpannableString(text == null ? "" : text);
        if (text == null || keyword == null || keyword.length() == 0) {
            return result;
        }
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            result.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Drops the marks lying within [start, end).
     */
    public static void removeSpans(Editable editable, int start, int end) {
        for (CharacterStyle span : editable.getSpans(start, end, CharacterStyle.class)) {
            // getSpans also returns spans that only overlap [start, end); those reaching outside
            // the range are kept.
            if (editable.getSpanStart(span) >= start && editable.getSpanEnd(span) <= end) {
                editable.removeSpan(span);
            }
        }
    }
}
