/*
 * Edits a draft answer to one question as an ordered column of text boxes and recorded voice
 * clips, plus up to three images, in a full-screen dialog. Each piece is written to the local DAOs
 * as soon as it changes, keyed by the question id held in the Answer. The child index of every
 * view in contentLayout doubles as that row's stored sort order, so insertions and deletions
 * renumber the rows. Voice recording is driven by a one-second handler tick, and playback uses one
 * MediaPlayer at a time. Submitting saves the draft and hands the question id to
 * SendAnswerService.
 */
package com.nortalix.djcars.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.QaContentDao;
import com.nortalix.djcars.db.dao.QaImageDao;
import com.nortalix.djcars.db.model.Answer;
import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.service.SendAnswerService;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.page.MultiImageSelectorActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.ScaleCheckButton;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.easeui.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * Serves as its own Handler.Callback, so the recording tick (message what 0) runs on the main
 * thread. It is also the click listener for the submit, close, record-toggle and image-picker
 * views, and onClick tells them apart by view id.
 */
public class AnswerDialogFragment extends BaseDialogFragment implements Handler.Callback, View.OnClickListener {

    private static final String ARG_QA_ID = "qa_id";
    private static final String ARG_IS_PUBLIC = "is_public";
    /**
     * Request code that onActivityResult matches to recognise the image selector's reply.
     */
    private static final int REQUEST_SELECT_IMAGE = 100;

    /**
     * Copied from the arguments, applied to a newly created Answer, and passed to
     * SendAnswerService on submit.
     */
    private boolean isPublic;
    /**
     * Set in onViewCreated, before initViews runs; its question id keys every QaContent and
     * QaImage row this dialog reads or writes.
     */
    private Answer answer;
    private EditText firstEditText;
    /**
     * Holds the text boxes, voice bubbles and the recording indicator in display order; child 0
     * starts as firstEditText, and isAnswerEmpty casts that child to EditText.
     */
    private LinearLayout contentLayout;
    private LinearLayout imageContainer;
    private TextView maxImageTip;
    private Button submitButton;
    private TextView countText;
    private TextView stateText;
    private ScrollView scrollView;
    /**
     * Incremented by handleMessage once per second and reset to 0 by stopRecording; reaching 180
     * ends the recording automatically.
     */
    private int recordSeconds;
    private VoiceRecorder voiceRecorder;
    /**
     * Pixel widths between which a voice bubble grows in proportion to its length over 180
     * seconds.
     */
    private int voiceMaxWidth;
    private int voiceMinWidth;
    /**
     * Built lazily by showRecordingIndicator, appended to contentLayout while recording and
     * removed again by stopRecording.
     */
    private TextView recordingIndicator;
    /**
     * Non-null only between starting a clip and its completion, failure or stopPlaying; the click
     * handler on a bubble uses this to decide whether to start or stop.
     */
    private MediaPlayer mediaPlayer;
    private TextView playingVoiceView;
    private AnimationDrawable voiceAnimation;
    private RelativeLayout recordLayout;
    /**
     * Number of real image views at the front of imageContainer; the next image is inserted at
     * this index, so placeholders and the tip stay behind the images.
     */
    private int imageCount;
    private final int MAX_IMAGE_COUNT = 3;
    private CheckBox recordCheckBox;
    private AlphaAnimation blinkAnimation;
    /**
     * Kept in a field so onDestroyView can detach it from the activity's decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * The fragment passes itself as the callback, so every queued message reaches handleMessage.
     */
    private Handler handler = new Handler(this);
    private final int placeholderCount = 0;


    public AnswerDialogFragment() {
        super();
    }

    /**
     * 创建一个回答对话框
     */
    public static AnswerDialogFragment newInstance(long qaId, boolean isPublic) {
        Bundle args = new Bundle();
        AnswerDialogFragment dialogFragment = new AnswerDialogFragment();
        args.putLong(ARG_QA_ID, qaId);
        args.putBoolean(ARG_IS_PUBLIC, isPublic);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_answer, container);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the bundle written by newInstance; a fragment built another way
        // has no arguments here.
        long qaId = getArguments().getLong(ARG_QA_ID);
        isPublic = getArguments().getBoolean(ARG_IS_PUBLIC);

        // An existing draft for this question is reused. Otherwise a new Answer is created in
        // memory, and it is stored only when the first piece of content is saved.
        if (null != AnswerDao.findByQaId(qaId)) {
            answer = AnswerDao.findByQaId(qaId);
        } else {
            answer = new Answer();
            answer.setQaId(qaId);
            answer.setPublic(isPublic);
        }

        // Example: a 1080 px wide screen at density 3 gives a maximum of 720 + 168 = 888 px and a
        // minimum of 152 dp = 456 px.
        voiceMaxWidth = DeviceUtils.getScreenSize()[0] * 2 / 3 + DensityUtils.dpToPx(activity, 56);
        voiceMinWidth = DensityUtils.dpToPx(activity, 152);

        voiceRecorder = new VoiceRecorder();

        initViews(view);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping first clears the screen-on flag, the indicator and the pending tick before the
        // text boxes are written out by saveAnswer.
        stopRecording();
        saveAnswer();
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's decor view, which outlives this dialog, so it is
        // removed here; otherwise it would keep firing against views that are gone.
        if (null != keyboardLayoutListener) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        stopPlaying();
        super.onDestroyView();
    }

    /**
     * 保存文本，语音的回答
     */
    private void saveAnswer() {
        // An untouched dialog, with only the empty first box and no images, writes nothing, so no
        // empty draft row is created.
        if (isAnswerEmpty()) {
            return;
        }
        AnswerDao.saveOrUpdate(answer);
        // Voice rows were stored when they were recorded, so only the EditText children are
        // rewritten here, each with its child index as sort order.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof EditText) {
                saveTextContent(((EditText) child).getText().toString(), i);
            }
        }
    }

    /**
     * Saves at once; it needs answer to be set, so it only works after onViewCreated.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        answer.setPublic(isPublic);
        AnswerDao.saveOrUpdate(answer);
    }

    private void initViews(View view) {
        countText = (TextView) view.findViewById(R.id.count_tv);
        stateText = (TextView) view.findViewById(R.id.state_tv);

        LinearLayout containerLl = (LinearLayout) view.findViewById(R.id.container_ll);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLl.getLayoutParams();
        // Pushes the content panel below the status bar plus 96 dp.
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight(activity) + DensityUtils.dpToPx(activity, 96);

        //提交回答按钮
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_ll);

        recordCheckBox = (CheckBox) view.findViewById(R.id.control_record_cb);
        recordCheckBox.setOnClickListener(this);

        firstEditText = (EditText) view.findViewById(R.id.first_et);
        firstEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this first box watches its text, so typing into later boxes does not toggle
                // the submit button.
                if (isAnswerEmpty()) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        firstEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Saving on focus loss keeps the stored text in step without writing on every
                    // keystroke.
                    saveTextContent(((EditText) v).getText().toString(), contentLayout.indexOfChild(v));
                }
            }
        });

        /**
         * 获取当前所有内容，并显示
         */
        List<QaContent> qaContents = QaContentDao.findQaContents(answer.getQaId());
        // Restore rule: row 0 always goes into firstEditText. Later word rows become extra boxes,
        // collapsed unless they are the last row. Voice rows become bubbles with isNew false, so
        // they are not stored again. Example: rows [text, voice, text] give firstEditText, a
        // bubble and a full-size box at the end.
        if (null != qaContents && qaContents.size() > 0) {
            QaContent qaContent;
            // 第一个一定是文本项
            if (!TextUtils.isEmpty(qaContents.get(0).getContent())) {
                firstEditText.setText(qaContents.get(0).getContent());
                firstEditText.setSelection(qaContents.get(0).getContent().length());
            }
            for (int i = 1; i < qaContents.size(); i++) {
                qaContent = qaContents.get(i);
                if (qaContent.getContentType() == QaContent.CONTENT_TYPE_WORD) {
                    addTextItem(i != qaContents.size() - 1, qaContent.getContent());
                } else if (qaContent.getContentType() == QaContent.CONTENT_TYPE_VOICE) {
                    addVoiceItem(qaContent.getVoicePath(), qaContent.getVoiceTimeLength(), false);
                }
            }
        }

        imageContainer = (LinearLayout) view.findViewById(R.id.imgs_ll);
        maxImageTip = (TextView) view.findViewById(R.id.max_img_count_tip_tv);
        maxImageTip.setOnClickListener(this);
        // Loads images of type 1 for this question and rebuilds the strip from scratch, resetting
        // imageCount before addImageItem counts them up again.
        List<QaImage> qaImages = QaImageDao.findQaImages(answer.getQaId(), 1);
        if (null != qaImages && qaImages.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);
            imageContainer.removeAllViews();
            this.imageCount = 0;
            for (QaImage qaImage : qaImages) {
                addImageItem(qaImage.getImagePath(), false);
            }
            // Trailing elements follow the image count: with 1 image, an empty slot at index 1 and
            // then the tip; with 2, the tip only; with 3, nothing, because the limit is reached.
            switch (qaImages.size()) {
                case 1:
                    addEmptyImageSlot(1);
                    imageContainer.addView(maxImageTip);
                    break;
                case 2:
                    imageContainer.addView(maxImageTip);
                    break;
                case 3:
                    break;
            }
        }

        // Covers a draft restored with content, since the text watcher only fires on later edits.
        if (!isAnswerEmpty()) {
            submitButton.setEnabled(true);
        }

        // 关闭对话框
        view.findViewById(R.id.view).setOnClickListener(this);
        // 添加图片
        view.findViewById(R.id.add_pic_iv).setOnClickListener(this);

        final ScaleCheckButton recordCheckButton = (ScaleCheckButton) view.findViewById(R.id.record_cb);
        recordCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the soft keyboard when checked and an EditText is found in
                // contentLayout, or toggles it directly when unchecked; the layout listener below
                // then sets the checked state again from whether the keyboard is showing.
                if (recordCheckButton.isChecked()) {
                    int count = contentLayout.getChildCount();
                    for (int i = count; i >= 0; i--) {
                        View childAt = contentLayout.getChildAt(i);
                        if (childAt instanceof EditText) {
                            SoftInputUtils.toggleSoftInput(activity);
                            break;
                        }
                    }
                } else {
                    SoftInputUtils.toggleSoftInput(activity);
                }
            }
        });
        recordLayout = (RelativeLayout) view.findViewById(R.id.record_rl);
        // 判断键盘打开或关闭
        final View decorView = activity.getWindow().getDecorView();
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard detection: any gap between the screen height and the bottom of the
                // visible frame counts as the keyboard being open. Meizu devices below API 21 get
                // 100 px subtracted first. Example: height 1920 and r.bottom 1100 give realDiff
                // 820, so the record panel hides and any recording is stopped.
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int diff = 0;
                if (DeviceUtils.isMeizu() && DeviceUtils.getSdkVersion() < 21) {
                    diff = 100;
                }
                int realDiff = height - r.bottom - diff;
                if (realDiff != 0) {
                    recordCheckButton.setChecked(true);
                    recordLayout.setVisibility(View.GONE);
                    // 停止录音
                    stopRecording();
                } else {
                    recordCheckButton.setChecked(false);
                    recordLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Without mounted external storage nothing starts; callers check
        // voiceRecorder.isRecording() afterwards to learn the outcome.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(activity, activity.getString(R.string.state_sdcard_not_mounted));
            return;
        }

        try {
            voiceRecorder.startRecording();
        } catch (Exception e) {
            Logger.error("start recording error:" + e.getMessage());
            // A failed start discards any partial recording before the failure toast is shown.
            if (voiceRecorder != null) {
                voiceRecorder.discardRecording();
            }

            ToastUtils.showToast(activity, activity.getString(R.string.state_recoding_fail));
        }
    }

    /**
     * 停止录音
     *
     * @return 录音时长
     */
    private int stopRecording() {
        // Returns 0 when nothing is recording. Otherwise it undoes each step onClick took to
        // start: screen-on flag, blinking indicator, disabled submit, checkbox, state text,
        // counter, seconds and the queued tick. Then it returns the recorder's own result.
        if (voiceRecorder.isRecording()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (null != recordingIndicator) {
                recordingIndicator.clearAnimation();
            }
            contentLayout.removeView(recordingIndicator);
            submitButton.setEnabled(true);
            recordCheckBox.setChecked(false);
            stateText.setText(getString(R.string.state_click_to_record_voice));
            countText.setVisibility(View.GONE);
            recordSeconds = 0;
            // 取消定时任务
            handler.removeMessages(0);
            // 停止录音
            return voiceRecorder.stopRecording();
        }
        return 0;
    }


    /**
     * 添加语音项
     */
    private void addVoiceItem(final String filePath, final int seconds, boolean isNew) {
        // 收起最后一个空输入框
        View lastView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
        // Collapses a trailing empty box to 0 sp with 8 dp padding so the new bubble sits close to
        // the text above. The shared touch and focus listeners expand it on touch and collapse it
        // again when focus leaves while it is empty.
        if (lastView instanceof EditText) {
            if (TextUtils.isEmpty(((EditText) lastView).getText())) {
                ((EditText) lastView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                int padding = DensityUtils.dpToPx(activity, 8);
                lastView.setPadding(padding, padding, padding, padding);
            }

            lastView.setOnTouchListener(editTouchListener);
            lastView.setOnFocusChangeListener(editFocusListener);
        }

        // add voice item
        final View voiceItem = LayoutInflater.from(activity).inflate(R.layout.item_voice, null);
        // Width grows linearly with length: min + seconds / 180 × (max − min). Example: with 456
        // and 888 px, a 60-second clip is 456 + 144 = 600 px wide. The label shows at most 180.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (voiceMinWidth + seconds / 180.0 * (voiceMaxWidth - voiceMinWidth)), DensityUtils.dpToPx(activity, 36));
        voiceItem.setLayoutParams(layoutParams);
        TextView itemTime = (TextView) voiceItem.findViewById(R.id.voice_tv);
        itemTime.setText((seconds > 180 ? 180 : seconds) + " ''");

        // 播放语音
        itemTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any running recording is stopped before playback starts or stops.
                stopRecording();
                // With nothing playing, this bubble's icon is swapped for the animated drawable
                // and its clip starts. If something is playing, it is stopped, and a click on a
                // different bubble calls onClick again, which now finds mediaPlayer null and plays
                // the new clip.
                if (null == mediaPlayer) {
                    playingVoiceView = (TextView) v;
                    playingVoiceView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.voice_animation_drawable_orange), null, null, null);
                    voiceAnimation = (AnimationDrawable) playingVoiceView.getCompoundDrawables()[0];
                    // 播放
                    playVoice(filePath);

                } else {
                    stopPlaying();
                    if (playingVoiceView != v) {
                        this.onClick(v);
                    }
                }
            }
        });

        // 删除该语音
        voiceItem.findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms in a ConfirmDialog.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.qa_delete_voice_tip), getString(R.string.control_confirm), getString(R.string.control_cancel));
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Neighbours are captured before any removal, because the indexes shift
                        // once the bubble is gone.
                        View nextView = contentLayout.getChildAt(contentLayout.indexOfChild(voiceItem) + 1);
                        View previousView = contentLayout.getChildAt(contentLayout.indexOfChild(voiceItem) - 1);
                        // 删除声音、以及占位的输入框
                        removeContentAt(answer.getQaId(), contentLayout.indexOfChild(voiceItem));
                        contentLayout.removeView(voiceItem);
                        // When text boxes sit on both sides, one is merged away: both empty, or
                        // only the previous one empty, drops the previous box; only the next one
                        // empty drops the next box; if both hold text, both stay, and the previous
                        // box loses its bottom padding so the two read as one block.
                        if (nextView instanceof EditText && previousView instanceof EditText) {
                            final EditText previousEditText = (EditText) previousView;
                            final EditText nextEditText = (EditText) nextView;
                            // 如果语音前后都是空文本框，删除前一个
                            if (TextUtils.isEmpty(previousEditText.getText()) && TextUtils.isEmpty(nextEditText.getText())) {
                                removeContentAt(answer.getQaId(), contentLayout.indexOfChild(previousEditText));
                                contentLayout.removeView(previousEditText);
                            } else {
                                if (TextUtils.isEmpty(previousEditText.getText())) { // 删除的是第一个
                                    removeContentAt(answer.getQaId(), contentLayout.indexOfChild(previousEditText));
                                    contentLayout.removeView(previousEditText);
                                } else if (TextUtils.isEmpty(nextEditText.getText())) { // 删除的是第二个
                                    removeContentAt(answer.getQaId(), contentLayout.indexOfChild(nextEditText));
                                    contentLayout.removeView(nextEditText);
                                } else { // 都不为空
                                    int padding = DensityUtils.dpToPx(activity, 16);
                                    previousEditText.setPadding(padding, padding, padding, 0);
                                }
                            }
                        }
                        // 如果所有输入都为空，
                        if (isAnswerEmpty()) {
                            contentLayout.removeAllViews();
                            QaContentDao.deleteQaContents(answer.getQaId());
                            firstEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            int padding = DensityUtils.dpToPx(activity, 16);
                            firstEditText.setPadding(padding, padding, padding, padding);
                            contentLayout.addView(firstEditText);
                            submitButton.setEnabled(false);
                        }
                    }
                });
                confirmDialog.showDialog(getFragmentManager());
            }
        });
        contentLayout.addView(voiceItem);
        // A new clip is stored with its child index as sort order. An empty text box is then
        // appended, which addTextItem stores straight away. The scroll is delayed 200 ms so it
        // runs after the new views are laid out.
        if (isNew) {
            QaContent qaContent = new QaContent();
            qaContent.setSortOrder(contentLayout.getChildCount() - 1);
            qaContent.setContentType(QaContent.CONTENT_TYPE_VOICE);
            qaContent.setQaId(answer.getQaId());
            qaContent.setVoicePath(filePath);
            qaContent.setVoiceTimeLength(seconds);
            QaContentDao.saveQaContent(qaContent);
            AnswerDao.saveOrUpdate(answer);

            addTextItem(false, "");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        }
    }

    /**
     * 删除指定位置的内容
     */
    private void removeContentAt(long qaId, int sortOrder) {
        // Deletes the row at sortOrder, reloads the list, and rewrites the sort order of every
        // later row to its list position. It must be called before the view is removed, because
        // the loop bound is the current child count. Example: 4 children, delete at 1; the
        // remaining list holds old rows 0, 2 and 3, and i = 2..3 renumbers old 2 to 1 and old 3 to
        // 2. Deleting the last row returns early.
        QaContentDao.deleteQaContent(qaId, sortOrder);
        List<QaContent> qaContents = QaContentDao.findQaContents(qaId);
        if (null == qaContents || sortOrder >= qaContents.size()) {
            return;
        }
        for (int i = sortOrder + 1; i < contentLayout.getChildCount(); i++) {
            QaContent qc = qaContents.get(i - 1);
            qc.setSortOrder(i - 1);
            QaContentDao.saveQaContent(qc);
        }
    }

    /**
     * 添加文字输入框
     *
     * @param isShortView 短或长显示
     */
    private void addTextItem(boolean isShortView, String text) {
        // A short box is collapsed (0 sp, 8 dp) and uses the shared touch and focus listeners to
        // expand and collapse. A long box is full size (16 sp, 16 dp) and only saves its text when
        // focus leaves.
        final EditText editText = new EditText(activity);
        editText.setTextColor(getResources().getColor(R.color.text_color_black_21));
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (isShortView) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
            int padding = DensityUtils.dpToPx(activity, 8);
            editText.setPadding(padding, padding, padding, padding);

            editText.setOnTouchListener(editTouchListener);
            editText.setOnFocusChangeListener(editFocusListener);
        } else {

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        saveTextContent(((EditText) v).getText().toString(), contentLayout.indexOfChild(v));
                    }
                }
            });

            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = DensityUtils.dpToPx(activity, 16);
            editText.setPadding(padding, padding, padding, padding);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a delete key press, and only when the box above is also an EditText: an empty
                // box removes itself, while a non-empty box with the cursor at position 0 appends
                // its text to the box above and then removes itself. In both cases the box above
                // is expanded to full padding. Returning false lets the EditText still handle the
                // key.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        break;
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DEL:
                            case KeyEvent.KEYCODE_FORWARD_DEL:
                                View precedingView = contentLayout.getChildAt(contentLayout.indexOfChild(v) - 1);
                                if (precedingView instanceof EditText) {
                                    if (TextUtils.isEmpty(editText.getText())) {
                                        removeContentAt(answer.getQaId(), contentLayout.indexOfChild(editText));
                                        contentLayout.removeView(editText);
                                    } else {
                                        if (editText.getSelectionStart() == 0) {
                                            ((EditText) precedingView).getText().append(editText.getText());
                                            removeContentAt(answer.getQaId(), contentLayout.indexOfChild(editText));
                                            contentLayout.removeView(editText);
                                        }
                                    }
                                    int padding = DensityUtils.dpToPx(activity, 16);
                                    precedingView.setPadding(padding, padding, padding, padding);
                                }
                                break;
                        }
                        break;
                }
                return false;
            }
        });
        contentLayout.addView(editText);
        // Restored text is put in with the cursor at the end and is saved later, on focus loss or
        // by saveAnswer. An empty new box is stored at once as a word row at its index.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        } else {
            saveTextContent(editText.getText().toString(), contentLayout.getChildCount() - 1);
        }
    }

    /**
     * 保存文本内容
     *
     * @param content   内容
     * @param sortOrder 排序
     */
    private void saveTextContent(String content, int sortOrder) {
        // Each call builds a fresh word row keyed by question id and sort order and passes it to
        // QaContentDao.saveQaContent. The answer is saved as well, so a draft row exists whenever
        // content does.
        QaContent qaContent = new QaContent();
        qaContent.setQaId(answer.getQaId());
        qaContent.setContent(content);
        qaContent.setContentType(QaContent.CONTENT_TYPE_WORD);
        qaContent.setSortOrder(sortOrder);
        QaContentDao.saveQaContent(qaContent);
        AnswerDao.saveOrUpdate(answer);
    }


    /**
     * 显示录音指示器
     */
    private void showRecordingIndicator() {
        // The indicator and its blink (alpha 0.1 to 1 over 2 s, reversing, repeating forever) are
        // built once and reused. Each recording appends the indicator to the end and restarts the
        // blink.
        if (null == recordingIndicator) {
            recordingIndicator = new TextView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 96), DensityUtils.dpToPx(activity, 36));
            layoutParams.leftMargin = DensityUtils.dpToPx(activity, 16);
            layoutParams.bottomMargin = DensityUtils.dpToPx(activity, 10);
            recordingIndicator.setLayoutParams(layoutParams);
            recordingIndicator.setPadding(DensityUtils.dpToPx(activity, 16), 0, 0, 0);
            recordingIndicator.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_voice), null, null, null);
            recordingIndicator.setBackgroundResource(R.drawable.bg_gray_round);
            blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
            blinkAnimation.setDuration(2000);
            blinkAnimation.setRepeatCount(-1);
            blinkAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        }
        contentLayout.addView(recordingIndicator);
        recordingIndicator.clearAnimation();
        recordingIndicator.startAnimation(blinkAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    /**
     * 播放语音
     */
    public void playVoice(String filePath) {
        // A missing file returns with mediaPlayer still null, so the next click on a bubble tries
        // again.
        if (!(new File(filePath).exists())) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Normal audio mode with the speakerphone on sends the clip to the loudspeaker on the
        // music stream.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startVoiceAnimation();
                }
            });

            // Completion releases and clears the player so the next click starts fresh, and puts
            // the static icon back.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopVoiceAnimation();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error("play voice error:" + e.getMessage());
            // Any failure in setup or start releases the player and leaves the field null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 开始播放动画
     */
    private void startVoiceAnimation() {
        if (null != voiceAnimation) {
            voiceAnimation.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        // The animation is stopped first. The player is stopped and released only if one exists,
        // so calling this with nothing playing only resets the icon.
        stopVoiceAnimation();
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止播放动画
     */
    private void stopVoiceAnimation() {
        if (null != voiceAnimation) {
            voiceAnimation.stop();
            // Puts the static voice icon back on the bubble that was playing.
            playingVoiceView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_voice), null, null, null);
        }
    }

    /**
     * 给输入框设定焦点监听
     */
    private View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On blur an empty box collapses to 0 sp with 8 dp padding. Its text is then saved at
            // its current child index whether it is empty or not.
            if (!hasFocus && TextUtils.isEmpty(((EditText) v).getText())) {
                ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                int padding = DensityUtils.dpToPx(activity, 8);
                v.setPadding(padding, padding, padding, padding);
            }
            if (!hasFocus) {
                saveTextContent(((EditText) v).getText().toString(), contentLayout.indexOfChild(v));
            }
        }
    };

    /**
     * editText 的Touch监听
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = DensityUtils.dpToPx(activity, 16);
            view.setPadding(padding, padding, padding, padding);
            return false;
        }
    };

    /**
     * 回答是否为空
     */
    private boolean isAnswerEmpty() {
        // True only with no images, exactly one child in contentLayout, and that child's text
        // empty. A voice bubble or a second box makes the child count larger, so the answer no
        // longer counts as empty.
        return imageCount == 0 && contentLayout.getChildCount() == 1 && TextUtils.isEmpty(((EditText) contentLayout.getChildAt(0)).getText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full screen on every resume.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_iv:
            case R.id.max_img_count_tip_tv:
                // The child count includes empty slots and the tip as well as images.
                if (imageContainer.getChildCount() > MAX_IMAGE_COUNT) { // 最多添加3张
                    return;
                }
                pickImages();
                break;
            case R.id.control_record_cb:
                // The click has already flipped the checkbox, so checked means the user has just
                // asked to start. Any playing clip is stopped and the screen is kept on before
                // recording starts.
                if (recordCheckBox.isChecked()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopPlaying();
                    }
                    startRecording();
                    // startRecording reports no error, so its outcome is read from the recorder;
                    // on failure the screen flag and the checkbox are reset.
                    if (!voiceRecorder.isRecording()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        recordCheckBox.setChecked(false);
                        break;
                    }
                    // 显示录音按钮
                    showRecordingIndicator();
                    submitButton.setEnabled(false);
                    stateText.setText(getString(R.string.state_click_to_stop_record_voice));
                    countText.setText("");
                    countText.setVisibility(View.VISIBLE);
                    // The first tick is queued one second out; handleMessage queues each following
                    // one.
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Unchecked means stop. A positive length becomes a new bubble. A result of
                    // -1011 shows the recording-error toast, and any other value shows the
                    // too-short toast.
                    int length = stopRecording();
                    Logger.info("record success, path:" + voiceRecorder.getVoiceFilePath() + ", length:" + length);
                    // 录制成功
                    if (length > 0) {
                        addVoiceItem(voiceRecorder.getVoiceFilePath(), length, true);
                    } else if (length == -1011) { // 录音失败
                        ToastUtils.showToast(MainApp.getInstance(), MainApp.getInstance().
                                getString(R.string.Recording_error));
                    } else {
                        ToastUtils.showToast(MainApp.getInstance(), MainApp.getInstance().
                                getString(R.string.The_recording_time_is_too_short));
                    }
                }
                break;
            case R.id.submit_btn:
                // 保存数据
                saveAnswer();
                // 提交答案到服务器
                SendAnswerService.start(activity, answer.getQaId(), isPublic);
                de.greenrobot.event.EventBus.getDefault().post(new AnswerSendStateEvent(1));
                // 关闭对话框
                dismiss();
                break;
            case R.id.view:
                // 关闭对话框
                dismiss();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void pickImages() {
        // The keyboard is hidden first. Every stored answer image is passed in as preselected, so
        // the selector's result is the complete new set, capped at 3.
        SoftInputUtils.hideSoftInput(activity);
        // 添加回答图片
        ArrayList<MediaItem> selectedImages = new ArrayList<>();
        List<QaImage> qaImages = QaImageDao.findQaImages(answer.getQaId(), 1);
        for (QaImage qaImage : qaImages) {
            selectedImages.add(new MediaItem(1, Uri.fromFile(new File(qaImage.getImagePath())), qaImage.getImagePath()));
        }

        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 3);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // default select images (support array list)
        intent.putParcelableArrayListExtra("default_list", selectedImages);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /**
     * 添加一个图片项目
     */
    private void addImageItem(final String imagePath, boolean isNew) {
        // The view is inserted at index imageCount and imageCount is incremented at the end, which
        // keeps images ahead of the empty slots and the tip.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_img, imageContainer, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_iv);
        final Uri uri = Uri.fromFile(new File(imagePath));
        ImageLoadUtils.loadUriScaled(activity, uri, imageView, true, ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openShowBigImageEase(activity, uri, "", false);
            }
        });
        view.findViewById(R.id.del_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored row is deleted first, and the view is removed only if that succeeds.
                // Afterwards the trailing elements are rebuilt from the new count: 0 adds a slot
                // at index 0, 1 a slot at index 1, 2 the tip. Example: three images become [image,
                // image, tip].
                boolean success = QaImageDao.deleteQaImage(answer.getQaId(), 1, imagePath);
                if (!success) {
                    ToastUtils.showToast(activity, getString(R.string.state_delete_img_fail));
                } else {
                    imageContainer.removeView(view);
                    imageCount = -- imageCount;
                    switch (imageCount) {
                        case 0:
                            addEmptyImageSlot(0);
                            break;
                        case 1:
                            addEmptyImageSlot(1);
                            break;
                        case 2:
                            imageContainer.addView(maxImageTip);
                            break;
                    }
                    // 目前没有任何内容，禁用提交按钮
                    if (isAnswerEmpty()) {
                        submitButton.setEnabled(false);
                    }
                }
            }
        });
        imageContainer.addView(view, imageCount);
        // Only images just picked are stored, as the answer image type and keyed by question id;
        // restored ones already exist.
        if (isNew) {
            QaImage qaImage = new QaImage();
            qaImage.setImgType(QaImage.IMAGE_TYPE_ANSWER);
            qaImage.setForeignKey(answer.getQaId());
            qaImage.setImagePath(imagePath);
            QaImageDao.saveQaImage(qaImage);

            AnswerDao.saveOrUpdate(answer);
        }
        imageCount ++;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result replaces the whole image set: stored answer images are deleted, the
        // strip is cleared, and each selected path is added and stored again. Then submit is
        // rechecked and the trailing slot and tip are laid out by count.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaItem> resultList = data.getParcelableArrayListExtra("select_result");
            // 没有选择图片，且没有语音，不能提交
            if (resultList.size() != 0) {
                // An empty result has the submit state checked after the images are reset.
                imageContainer.setVisibility(View.VISIBLE);
                submitButton.setEnabled(true);
            }

            QaImageDao.deleteQaImages(answer.getQaId(), 1);
            imageContainer.removeAllViews();
            imageCount = 0;
            for (MediaItem mediaItem : resultList) {
                addImageItem(mediaItem.getPath(), true);
            }
            if (isAnswerEmpty()) {
                submitButton.setEnabled(false);
            }

            switch (resultList.size()) {
                case 1:
                    addEmptyImageSlot(1);
                    imageContainer.addView(maxImageTip);
                    break;
                case 2:
                    imageContainer.addView(maxImageTip);
                    break;
                case 3:
                    break;
            }
        }
    }

    /**
     * 添加占位的框
     */
    private void addEmptyImageSlot(int index) {
        // A 78×58 dp placeholder with a 24 dp right margin; tapping it opens the same picker as
        // the add button.
        View imageSlot = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 78), DensityUtils.dpToPx(activity, 58));
        layoutParams.rightMargin = DensityUtils.dpToPx(activity, 24);
        imageSlot.setLayoutParams(layoutParams);
        imageSlot.setBackgroundResource(R.drawable.bg_empty_pic);

        imageSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });

        imageContainer.addView(imageSlot, index);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick shows the elapsed seconds. At 180 the recording is stopped and its clip added
        // as a new bubble; otherwise the next tick is queued one second later. Example: the 180th
        // tick, about three minutes in, ends the recording.
        switch (msg.what) {
            case 0:
                countText.setText((++recordSeconds) + "''");
                if (recordSeconds >= 180) {
                    int length = stopRecording();
                    addVoiceItem(voiceRecorder.getVoiceFilePath(), length, true);
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
        }
        return false;
    }
}
