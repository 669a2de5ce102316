/*
 * Turns emoticon codes in a Spannable into image spans for chat display. A static table maps a
 * literal pattern for each local code to a drawable resource. addSmiles applies that table and,
 * when a TextView is given, also applies the emoji library's map, sizing each image to the view's
 * font height. The getSmiledText overloads wrap text in a new Spannable and pass it to addSmiles.
 * containsKey and getSmilesSize query only the local table.
 */
package com.nortalix.djcars.util.easeui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nortalix.djcars.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天时的表情处理工具类
 */
public class EaseSmileUtils {
    /**
     * The code text of the single local emoticon. addPattern quotes it, so the brackets and
     * parentheses match literally instead of acting as regex syntax.
     */
    public static final String ee_36 = "[(UP)]";

    /**
     * Shared factory that getSmiledText uses to wrap each input in a fresh Spannable.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        int value = R.drawable.icon_up;
        addPattern(emoticons, ee_36, value);
        // Counted once here, after the table is filled. The field has no initializer of its own,
        // so this value stays in place.
        simlesSize = emoticons.size();
    }

    private static void addPattern(Map<Pattern, Integer> map, String smile,
                                   int resource) {
        // Pattern.quote makes the whole code string a literal match.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * replace existing spannable with smiles
     */
    public static boolean addSmiles(Context context, Spannable spannable, TextView editText) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans lying wholly inside the match are removed so the new image replaces
                // them. If a span sticks out past the match, the match is skipped so that span is
                // not cut. For example, an existing span over characters 2–8 blocks a match at
                // 3–8.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside
                    // the image.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (editText != null) {

            // The font height is measured on the first call that has a TextView and is kept in
            // emoticonSize. Later calls reuse that height even when they pass a different view.
            emoticonSize = emoticonSize == -1 ? sj.keyboard.filter.EmojiFilter.getFontHeight(editText) : emoticonSize;
            // Each key of the library map is compiled as a regex, unquoted, on every call.
            for (Map.Entry<String, Integer> entry : com.sj.emoji.DefEmoticons.sEmojiHashMap.entrySet()) {
                Pattern p = Pattern.compile(entry.getKey());
                Matcher m = p.matcher(spannable);
                while (m.find()) {
                    boolean set = true;
                    for (ImageSpan span : spannable.getSpans(m.start(), m.end(), ImageSpan.class))
                        if (spannable.getSpanStart(span) >= m.start()
                                && spannable.getSpanEnd(span) <= m.end())
                            spannable.removeSpan(span);
                        else {
                            set = false;
                            break;
                        }
                    if (set) {
                        String key = m.group();
                        Object o = com.sj.emoji.DefEmoticons.sEmojiHashMap.get(key);
                        // When the matched text is not itself a key in the map, no span is set,
                        // yet the call still reports a change.
                        if (o == null) {
                            hasChanges = true;
                            continue;
                        }
                        Drawable drawable = sj.keyboard.filter.EmojiFilter.getEmojiDrawable(context, (int) o);
                        if (drawable != null) {
                            int width;
                            int height;
                            // Falls back to the drawable's intrinsic dimensions only while no font
                            // height is known.
                            if (emoticonSize == -1) {
                                width = drawable.getIntrinsicHeight();
                                height = drawable.getIntrinsicWidth();
                            } else {
                                width = emoticonSize;
                                height = emoticonSize;
                            }
                            // A drawable needs bounds before an ImageSpan can draw it.
                            drawable.setBounds(0, 0, width, height);

                            com.sj.emoji.EmojiSpan span = new com.sj.emoji.EmojiSpan(drawable);

                            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the
                            // emoji falls inside the span, and text inserted at the end does not.
                            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        hasChanges = true;
                    }
                }
            }
        }
        return hasChanges;
    }

    /**
     * 表情集合数字长度
     */
    private static int simlesSize;
    /**
     * -1 means the font height has not been measured yet.
     */
    private static int emoticonSize = -1;

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        // With no TextView, only the local emoticon table is applied.
        addSmiles(context, spannable, null);
        return spannable;
    }

    public static Spannable getSmiledText(Context context, CharSequence text, TextView editText) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable, editText);
        return spannable;
    }

    public static boolean containsKey(String key) {
        boolean found = false;
        // Returns true when any local code appears anywhere inside key, not only when key equals a
        // code exactly.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);
            if (matcher.find()) {
                found = true;
                break;
            }
        }

        return found;
    }

    public static int getSmilesSize() {
        return simlesSize;
    }

}
