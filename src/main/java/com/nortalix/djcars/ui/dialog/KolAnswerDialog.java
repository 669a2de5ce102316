/*
 * Recording dialog fragment built on RecordAnswerDialog. The factory stores a content id and type
 * in the arguments. View binding wires the RecordView so that sending hands the voice file path
 * and duration to confirmSendRecord. Record, retake and send taps are also logged as Baidu
 * statistics events. Tapping R.id.view closes the dialog, asking first when a recording exists.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.RecordAnswerDialog;
import com.nortalix.djcars.ui.widget.RecordView;

/**
 * KOL answers ask for question.
 */
public class KolAnswerDialog extends RecordAnswerDialog implements View.OnClickListener {

    private RecordView recordView;

    public static KolAnswerDialog submitAnswer(long contentId, int type){
        Bundle bundle = new Bundle();
        bundle.putLong("contentId", contentId);
        bundle.putInt("type", type);
        KolAnswerDialog dialog = new KolAnswerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_kol_answer, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Parent setup runs before bindViews, so getRecordView returns null if the parent calls it
        // during that step.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view){
        // R.id.view is the tap target that tries to close the dialog; see onClick.
        view.findViewById(R.id.view).setOnClickListener(this);
         recordView = (RecordView) view.findViewById(R.id.record_view);

        recordView.setOnSendBtnClickedListener(new RecordView.OnSendListener() {
            @Override
            public void onSend(String voicePath, int duration) {
                // The path and duration come straight from the RecordView, and the statistic is
                // logged after confirmSendRecord returns.
                confirmSendRecord(voicePath, duration);
                StatService.onEvent(activity, "Submit_Answer_Ask_KOL", "");
            }
        });
        recordView.setOnRecordBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(activity, "Record_Ask_KOL", "");
            }
        });
        recordView.setOnRetakeBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(activity, "Retake_Ask_KOL", "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.view:
                // With a recording present, showExitConfirm runs instead of dismiss().
                if(recordView.hasRecording()){
                    showExitConfirm();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the parent with the RecordView bound in bindViews; the value is null before
     * onViewCreated.
     */
    @Override
    protected RecordView getRecordView() {
        return recordView;
    }
}
