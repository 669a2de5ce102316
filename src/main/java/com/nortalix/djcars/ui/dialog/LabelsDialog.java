/*
 * Top-anchored dialog fragment where the user types a label into an auto-complete field, then
 * either picks a suggestion or keeps free text, and confirms. The suggestion parser turns each
 * response into TagPojo entries and records every name-to-id pair in labelIds, which getLabelId
 * later searches using the confirmed text. Confirm trims and validates the text, stores it in
 * labelText and calls the confirm listener. That listener must read getLabelText and getLabelId
 * during the call, because labelText is cleared right after.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.widget.SearchAutoCompleteView;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * label tag with auto-complete.
 */
public class LabelsDialog extends BaseDialogFragment implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private View.OnClickListener closeListener;
    private TextView confirmView;
    private ImageView closeView;
    private SearchAutoCompleteView searchView;
    private String labelText;
    private LabelsDismissListener dismissListener;
    private MessageDialog labelDialog;
    /**
     * Holds name-to-id pairs from every suggestion list seen while the dialog lives; a repeated
     * name keeps the last id received.
     */
    private JSONObject labelIds = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.mine_dialog);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.dialog_custom_labels, container);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.TOP);
        closeView = (ImageView) view.findViewById(R.id.close_v);
        confirmView = (TextView) view.findViewById(R.id.confirm_tv);
        searchView = (SearchAutoCompleteView) view.findViewById(R.id.auto_text);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        bindViews(view);
    }

    @Override
    public void onStart () {
        super.onStart();
        // Restores labelText, which still holds any text rejected by the last confirm and is empty
        // after a successful one.
        searchView.setText(labelText);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        // ADJUST_RESIZE shrinks the window to fit above the keyboard, unlike the pan mode of the
        // comment input dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                |WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 输入法显示模式
    }


    /**
     * The message dialog is built once and reused on later calls; its button only dismisses it.
     */
    void showMaxLengthDialog () {
        if(labelDialog == null){
            labelDialog = MessageDialog.newInstance(getString(R.string.tips_label_str_max_len));
            labelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    labelDialog.dismiss();
                }
            });
        }
        labelDialog.showDialog(getFragmentManager());
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog);
        }
    }

    public void setDismissListener (LabelsDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.close_v:
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.confirm_tv:
                // The text is trimmed and saved before validation, so a rejected value is what
                // onStart puts back.
                labelText = SoftInputUtils.trimWhitespace(searchView.getText().toString());
                if (TextUtils.isEmpty(labelText)) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_label_is_empty));
                  //Label text width over 12.
                } else if (SoftInputUtils.getTextWidth(labelText) > 12) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_label_str_max_len));
                } else {
                    // Without a confirm listener, a valid label neither clears nor dismisses, and
                    // the dialog stays open.
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                        // Cleared after the listener returns, so once the dialog is gone
                        // getLabelText is empty and getLabelId gives 0.
                        labelText = "";
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setConfirmListener (View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCloseListener (View.OnClickListener listener) {
        this.closeListener = listener;
    }

    private void bindViews (final View view){
        searchView.setParser(new SearchAutoCompleteView.SuggestionParser() {
            @Override
            public ArrayList<?> parse (Object data) {
                ArrayList<TagPojo> tags = new ArrayList<TagPojo>();
                if (data != null) {
                    try {
                        // A response that is not a JSONObject throws ClassCastException, which the
                        // catch logs before returning an empty list.
                        Set<Map.Entry<String,Object>> entrys = ((JSONObject)data).entrySet();
                        if (entrys == null || entrys.size() == 0) {
                            return tags;
                        }
                        // Missing keys leave these arrays empty, so no tags are produced. The
                        // local labelIds hides the field, hence the qualified name below.
                        JSONArray labelIds = new JSONArray();
                        JSONArray labelNames = new JSONArray();
                        for(Map.Entry<String,Object> entry:entrys){
                            if ("names".equalsIgnoreCase(entry.getKey())) {
                                labelNames = (JSONArray)entry.getValue();
                            } else if ("ids".equalsIgnoreCase(entry.getKey())) {
                                labelIds = (JSONArray)entry.getValue();
                            }
                        }
                        int idSize = labelIds.size();
                        // Names pair with ids by index. For example, ids [3, 0, 7] with names
                        // ["SUV", "x", "Sedan"] give SUV→3 and Sedan→7, and the zero id is
                        // skipped. If names is shorter, getString throws and the tags built so far
                        // are returned.
                        for (int i=0;i<idSize;i++) {
                            int labelId = labelIds.getIntValue(i);
                            String labelString = labelNames.getString(i);
                            if (labelId > 0 && !TextUtils.isEmpty(labelString)) {
                                TagPojo tag = new TagPojo();
                                tag.setTagId(labelId);
                                tag.setName(labelString);
                                LabelsDialog.this.labelIds.put(labelString, labelId);
                                tags.add(tag);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("parse labels json data error:"+e.getMessage());
                    }
                }
                return tags;
            }
        });
        searchView.setSelectionListener(new SearchAutoCompleteView.OnSelectionListener() {
            @Override
            public void onSelected(Object selection) {
                TagPojo tag = (TagPojo)selection;
                // Fills the field with the picked name, puts the cursor at its end, then drops
                // focus from the same auto-complete view.
                searchView.setText(tag.getName());
                searchView.setSelection(tag.getName().length());
                view.findViewById(R.id.auto_text).clearFocus();
            }
        });
    }

    public String getLabelText() {
        return labelText;
    }

    public int getLabelId(){
        // Looks up the current labelText; an unknown name, such as free text that was never
        // suggested, gives 0.
        return labelIds.getIntValue(labelText);
    }

    public interface LabelsDismissListener {

        public void onDismissed (DialogInterface dialog);
    }
}
