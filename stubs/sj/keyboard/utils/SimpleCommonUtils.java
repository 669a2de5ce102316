// Stands in for the SimpleCommonUtils of the XhsEmoticonsKeyboard demo utilities, as modified for
// this app (not served by Maven): builds the emoji pages (3 rows of 7 cells, the last cell deletes)
// and the common click and touch listeners that type into, or delete from, an editor.
package sj.keyboard.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sj.keyboard.Constants;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonTouchListener;

public class SimpleCommonUtils {
    private static final int ROWS = 3;
    private static final int COLUMNS = 7;

    public static void addEmojiPageSetEntity(PageSetAdapter pageSetAdapter, Context context,
                                             final EmoticonClickListener clickListener,
                                             final EmoticonTouchListener touchListener) {
        final List<EmojiBean> emojis = new ArrayList<EmojiBean>();
        for (Map.Entry<String, Integer> entry : DefEmoticons.sEmojiHashMap.entrySet()) {
            emojis.add(new EmojiBean(entry.getValue(), entry.getKey()));
        }
        final int perPage = ROWS * COLUMNS - 1;
        for (int first = 0; first < emojis.size(); first += perPage) {
            final List<EmojiBean> page = emojis.subList(first, Math.min(first + perPage, emojis.size()));
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return ROWS * COLUMNS;
                }

                @Override
                public Object getItem(int position) {
                    return position < page.size() ? page.get(position) : null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                @SuppressWarnings("unchecked")
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new TextView is made on every call and convertView is ignored, unlike the
                    // library's emoticon adapter, which reuses the recycled cell through a view
                    // holder.
                    TextView cell = new TextView(parent.getContext());
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(24);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final boolean isDelBtn = position == getCount() - 1;
                    final EmojiBean bean = (EmojiBean) getItem(position);
                    if (isDelBtn) {
                        cell.setText("\u232b");
                    } else if (bean == null) {
                        return cell;
                    } else {
                        cell.setText(bean.emoji);
                    }
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onEmoticonClick(bean, Constants.EMOTICON_CLICK_TEXT, isDelBtn);
                            }
                        }
                    });
                    cell.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (touchListener != null) {
                                touchListener.onEmoticonTouch(event, bean, Constants.EMOTICON_CLICK_TEXT, isDelBtn);
                            }
                            return false;
                        }
                    });
                    return cell;
                }
            });
            pageSetAdapter.addPage(grid);
        }
    }

    /** Types the clicked emoticon at the caret, or deletes before it for the delete cell. */
    public static EmoticonClickListener getCommonEmoticonClickListener(final EditText editText) {
        return new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                if (isDelBtn) {
                    delClick(editText);
                } else if (o != null && actionType == Constants.EMOTICON_CLICK_TEXT) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    if (!TextUtils.isEmpty(content)) {
                        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), content);
                    }
                }
            }
        };
    }

    /** Keeps deleting while the delete cell is held: first after 500 ms, then every 100 ms. */
    public static EmoticonTouchListener getCommonEmoticonTouchListener(final EditText editText) {
        return new EmoticonTouchListener() {
            private final Handler handler = new Handler();
            private final Runnable repeat = new Runnable() {
                @Override
                public void run() {
                    delClick(editText);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public void onEmoticonTouch(MotionEvent event, Object o, int actionType, boolean isDelBtn) {
                if (!isDelBtn) {
                    return;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(repeat, 500);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(repeat);
                }
            }
        };
    }

    public static void delClick(EditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
