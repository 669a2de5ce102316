// Stands in for the EmojiFilter of the XhsEmoticonsKeyboard demo utilities, as modified for this app
// (not served by Maven): puts emoji spans over the emoji in an editor or a text, counts emoji (an
// emoji counts as two characters in the app's limits) and strips them.
package sj.keyboard.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;

public class EmojiFilter extends EmoticonFilter {
    private static final Pattern EMOJI = buildPattern();

    private int emojiSize = -1;

    private static Pattern buildPattern() {
        StringBuilder sb = new StringBuilder();
        for (String emoji : DefEmoticons.sEmojiHashMap.keySet()) {
            sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(emoji));
        }
        return Pattern.compile(sb.toString());
    }

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        emojiSize = emojiSize == -1 ? getFontHeight(editText) : emojiSize;
        Spannable spannable = editText.getText();
        int end = Math.min(text.length(), spannable.length());
        if (start >= end) {
            return;
        }
        for (EmojiSpan span : spannable.getSpans(start, end, EmojiSpan.class)) {
            spannable.removeSpan(span);
        }
        setSpans(editText.getContext(), spannable, start, end, emojiSize);
    }

    public Spannable spannableFilter(TextView textView, String content) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(content == null ? "" : content);
        setSpans(textView.getContext(), spannable, 0, spannable.length(), getFontHeight(textView));
        return spannable;
    }

    private static void setSpans(Context context, Spannable spannable, int start, int end, int size) {
        Matcher m = EMOJI.matcher(spannable.subSequence(start, end));
        while (m.find()) {
            Drawable drawable = getEmojiDrawable(context, DefEmoticons.sEmojiHashMap.get(m.group()));
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new EmojiSpan(drawable), start + m.start(), start + m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public static int getFontHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /** The emoji of this code point, drawn from its text. */
    public static Drawable getEmojiDrawable(Context context, int codePoint) {
        final String text = new String(Character.toChars(codePoint));
        final int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                paint.setTextSize(bounds.height() * 0.8f);
                canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }
        };
    }

    /** {number of emoji, number of characters they take} in this text. */
    public static int[] countEmoji(String text) {
        int[] result = new int[2];
        Matcher m = EMOJI.matcher(text);
        while (m.find()) {
            result[0]++;
            result[1] += m.end() - m.start();
        }
        return result;
    }

    public static String removeEmoji(String text) {
        return text == null ? null : EMOJI.matcher(text).replaceAll("");
    }
}
