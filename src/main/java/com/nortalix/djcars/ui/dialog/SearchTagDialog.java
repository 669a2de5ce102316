/*
 * Presents a search bar for tags at the top of the screen. It turns suggestion responses into
 * TagPojo lists, caps the input at six characters, and reports the picked tag. onViewCreated wires
 * a parser, a selection listener and a length-limiting watcher into SearchAutoCompleteView.
 * onDismiss clears the typed text and notifies an optional dismiss listener; both listeners are
 * plain fields set by their setters.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.widget.SearchAutoCompleteView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 搜索话题的dialog
 */

public class SearchTagDialog extends BaseDialogFragment {

    private SearchAutoCompleteView searchView;
    private TagSelectListener tagListener;
    private DismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom dialog style in onCreate, before the dialog itself is built, which is
        // when setStyle has to be called to take effect.
        setStyle(0, R.style.mine_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search_circle_tag, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window attributes are set after super.onResume, once the dialog window exists: full
        // width, 56dp tall, anchored to the top, with the keyboard forced open and the window
        // resized around it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        params.height = DensityUtils.dpToPx(activity, 56.0F);
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setGravity(Gravity.TOP);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView = (SearchAutoCompleteView) view.findViewById(R.id.auto_text);
        searchView.setParser(new SearchAutoCompleteView.SuggestionParser() {
            @Override
            public ArrayList<? extends Object> parse(Object obj) {
                ArrayList<TagPojo> list = new ArrayList<TagPojo>();
                // A null response gives an empty list. Any exception, such as a failed cast, is
                // logged and the list built so far is returned.
                if (obj != null) {
                    try {
                        JSONObject json = (JSONObject) obj;
                        Set<Map.Entry<String, Object>> result = json.entrySet();
                        if (result != null && result.size() != 0) {
                            JSONArray ids = new JSONArray();
                            JSONArray names = new JSONArray();
                            for (Map.Entry<String, Object> entry : result) {
                                // Keys match case-insensitively; if an array is absent, its empty
                                // default stays in place and gives size 0.
                                if ("names".equalsIgnoreCase(entry.getKey())) {
                                    names = (JSONArray) entry.getValue();
                                } else if ("ids".equalsIgnoreCase(entry.getKey())) {
                                    ids = (JSONArray) entry.getValue();
                                }
                            }
                            // The length is taken from ids, and names is read at the same indexes.
                            int size = ids.size();
                            boolean isContain = false;
                            // Looks for any returned name that contains the typed text as a
                            // substring; if none does, the typed text goes first in the list as a
                            // new tag with id -1. Example: typing "car" with names "carbon" and
                            // "city" finds a match, so no new entry is added, while a response
                            // with no ids at all always adds one.
                            for (int i = 0; i < size; i++) {
                                if (names.getString(i).contains(searchView.getText()
                                                                 .toString())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                TagPojo pojo = new TagPojo();
                                pojo.setTagId(-1);
                                pojo.setName(searchView.getText()
                                                       .toString());
                                list.add(pojo);
                            }
                            // Entries with an id of 0 or below, or with an empty name, are
                            // skipped, so only real tags follow the optional new-tag entry.
                            for (int i = 0; i < size; i++) {
                                int id = ids.getIntValue(i);
                                String content = names.getString(i);
                                if (id > 0 && !TextUtils.isEmpty(content)) {
                                    TagPojo pojo = new TagPojo();
                                    pojo.setTagId(id);
                                    pojo.setName(content);
                                    list.add(pojo);
                                }
                            }
                        } else {
                            // An empty object offers only the typed text, as a new tag with id -1.
                            TagPojo pojo = new TagPojo();
                            pojo.setTagId(-1);
                            pojo.setName(searchView.getText()
                                                   .toString());
                            list.add(pojo);
                        }
                    } catch (Exception e) {
                        Logger.error("parse tag pojo error:" + e.getMessage());
                    }
                }
                return list;
            }
        });
        searchView.setSelectionListener(new SearchAutoCompleteView.OnSelectionListener() {
            @Override
            public void onSelected(Object item) {
                // Treats the selected item as one of the TagPojo objects built by parse.
                TagPojo pojo = (TagPojo) item;
                if (tagListener != null) {
                    tagListener.onTagSelected(pojo);
                }
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than six characters is cut back after a toast. Example: pasting nine
                // characters runs delete(6, 9) and leaves six. The delete re-enters this watcher,
                // which then sees length six and stops.
                if (s.length() > 6) {
                    //控制长度
                    ToastUtils.showToast(activity, getString(R.string.tips_label_str_max_len));
                    s.delete(6, s.length());
                }
            }
        });
        view.findViewById(R.id.cancel_tv)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the text means the next show starts empty; this also runs the text watcher,
        // where a length of zero does nothing.
        searchView.getText()
                  .clear();
        if (dismissListener != null) {
            dismissListener.onSearchDialogDismissed(dialog);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTagListener(TagSelectListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * Receives the chosen suggestion, which may be a new tag with id -1 built from the typed text.
     */
    public interface TagSelectListener {
        void onTagSelected(TagPojo tag);
    }

    /**
     * Notified after the dialog is dismissed and its text cleared.
     */
    public interface DismissListener {
        void onSearchDialogDismissed(DialogInterface dialog);
    }
}
