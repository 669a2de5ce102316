/*
 * Runs the quick-post editor: one text field, up to nine images or one video, an optional voice
 * clip, labels, a topic, @mentions and links. Edits are mirrored into a draft store keyed by sort
 * order: text at 1, voice at 2, grid tiles from 3 upward. The draft is reloaded when the screen
 * opens, so leaving and coming back restores the post. On wifi, with the feature flag on, added
 * media is handed to AddPostService for pre-upload, and direct uploads report back to the handler
 * as messages. Publishing validates the content, gathers labels, mentions and the topic, passes
 * them to AddPostService and closes; a PostPublishEvent from that service later closes the editor
 * or shows a failure toast.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.PostLinkDao;
import com.nortalix.djcars.db.dao.PostTopicDao;
import com.nortalix.djcars.db.dao.RecentAtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.db.model.PostTopic;
import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.DeleteFilesRequest;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.NetworkChangeReceiver;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.InputLinkDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.ui.widget.apps.AppsPanelView;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.LinkTextUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.StatusBarUtil;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.easeui.VoiceRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.litepal.crud.DataSupport;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.widget.FuncLayout;

/**
 * Uses the picker helpers it inherits (openGalleryWithGif, openGalleryWithMode, setNeedCrop and
 * the picked-media callbacks) and is itself the click listener for the tool buttons, the big
 * add-picture button and the label count.
 */
@org.androidannotations.annotations.OptionsMenu(R.menu.page_finish_edit)
@org.androidannotations.annotations.EActivity
public class QuicklyPostActivity extends ImagePickerActivity implements View.OnClickListener
{
	/**
	 * Cap on picked images. The add tile is hidden once mediaItems reaches this size, and the add
	 * tile and the big add-picture button both open the gallery with a limit of 9.
	 */
	private static final int MAX_IMAGE_COUNT = 9;
	/**
	 * Limit on the counted length from getContentLength, not on the raw character count. Above it
	 * the counter turns red and isContentValid refuses to publish a post that has no media.
	 */
	private static final int MAX_CONTENT_LENGTH = 300;
	private static final String CLASS_NAME = QuicklyPostActivity.class.getName();

	/**
	 * Read from the launch intent with a default of -1, saved in onSaveInstanceState, and passed
	 * with forumId and commentId to AddPostService.
	 */
	protected long postId;
	protected PostLayoutHelper layoutHelper;
	/*帖子发布帖吧id*/
	protected int forumId;
	private long circleId;
	private int circlePrivacy;
	/*帖子回复Id*/
	protected long commentId;
	protected UserInfo currentUser;
	private ScrollView scrollView;
	private ImageButton photoButton;
	private ImageButton emojiButton;
	private ImageButton atButton;
	private ImageButton moreButton;
	private ImageButton topicButton;
	private ImageButton linkButton;
	private EditText currEdit;
	private EditText contentEdit;
	private TextView countTv;
	protected int postType;
	private XhsEmoticonsSimpleKeyBoard emoticonKeyboard;
	private LinearLayout bottomButtons;
	private ImageView recordButton;
	private TextView recordCountTv;
	private TextView recordStateTv;
	private View recordCover;
	private AnimationDrawable voiceAnim;
	protected LinearLayout labelCountLinear;
	private TextView labelSelectTv;
	private static final String PACKAGE_PREFIX = "package:";
	/**
	 * Rebuilt from the draft store in publish before each send, together with atUserNames.
	 */
	ArrayList<Long> atUserIds = new ArrayList<>();
	ArrayList<String> atUserNames = new ArrayList<>();
	/**
	 * Labels behind the count text. A label from the intent or the saved draft is put at the front
	 * if absent, and the label picker result replaces the whole list.
	 */
	ArrayList<TagPojo> tags = new ArrayList<>();
	private int labelId;
	private String labelName;
	private static final int MAX_WAIT_MS = 1100;
	/**
	 * Draft rows restored by loadDraft, keyed by sort order, with sort order 0 left out.
	 * uploadContent, uploadVideo, finishVideoUpload and deleteUploadedFiles look items up here by
	 * that key.
	 */
	protected TreeMap<Integer, PostContent> contentsBySortOrder = new TreeMap<>();
	/**
	 * Persists the draft rows. Sort order 1 holds the text, 2 the voice clip and 3 onward the grid
	 * tiles, so grid child i maps to sort order i + 3.
	 */
	protected PostContentDao draftStore;
	private int topicAction;
	private long topicId;
	private String topicName;
	private GridLayout mediaGrid;
	/**
	 * Items behind the grid tiles, in grid order. When the add tile is present it sits after them,
	 * at index mediaItems.size().
	 */
	private ArrayList<MediaItem> mediaItems = new ArrayList<>();
	private ImageView quicklyPicIv;
	/**
	 * Cleared after a denied permission request so that the next onResume does not ask again at
	 * once.
	 */
	private boolean permissionGranted = true;
	private View mainLayout;
	private final int MSG_UPLOAD_FILE_OK = 4;
	private final int MSG_UPLOAD_FILE_FAIL = 5;
	private final int REQUEST_AT_USER = 0x65;
	private final int REQUEST_TOPIC = 0x66;
	private final int REQUEST_LABEL = 0x67;

	private MessageDialog messageDialog;
	private NetworkChangeReceiver networkReceiver;
	private ConfirmDialog permissionDialog;
	/**
	 * Set when the user discards the draft, so a pending draftSaver run cannot write the text row
	 * back.
	 */
	private boolean isLeaving = false;
	private sj.keyboard.interfaces.EmoticonFilter emoticonFilter = new sj.keyboard.filter.EmojiFilter();
	/**
	 * uploadVideo keeps at most this many keys in uploadingIds. Further keys wait in queuedIds
	 * until a slot frees.
	 */
	private int maxConcurrentUploads = 2;
	private InputLinkDialog linkEditDialog;
	private PermissionChecker permissionChecker;
	private VoiceRecorder voiceRecorder;
	private TextView voiceTipTv;
	private MediaPlayer player;
	/**
	 * Record panel states, applied by updateRecordState, which also stores a matching tag string
	 * on recordButton.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_PLAYING = 3;

	private RelativeLayout recordRoot;
	private TextView recordAgainTv;
	/*录音秒数的后缀*/
	private static final String VOICE_SECONDS_SUFFIX = "''";
	private static final String LINK_SEPARATOR = "$";
	FuncLayout.OnFuncChangeListener funcListener;

	/**
	 * Guards for contentWatcher. While linkInserting is set, or while the topic fix runs, the
	 * watcher's link pass is skipped so it does not re-enter its own edits.
	 */
	private boolean linkInserting, topicProcessing;
	/**
	 * Makes the no-wifi toast on the camera and album entries appear at most once per screen.
	 */
	private boolean wifiWarned = false;

	/**
	 * Keeps the screen on while editing. stopRecorder clears that flag when a recording stops.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		permissionChecker = new PermissionChecker(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentViewWithBase(R.layout.page_add_quickly_post, false);
		initViews();
		readIntentExtras(getIntent());
		// Called with the launch intent, so a topic passed in its extras is inserted at the start
		// of the text.
		handleTopicResult(getIntent());
		draftStore = new PostContentDao(2);
		setupToolbar();
		// initContentEdit creates layoutHelper, voiceContainer and the tile sizes, and initInputPanels
		// builds the record panel. loadDraft below needs all of them, and the text watcher needs
		// layoutHelper, so this order must hold.
		initContentEdit();
		initInputPanels();
		setupClickListeners();
		// When state is being restored, onRestoreInstanceState reloads the draft instead, so it is
		// not loaded twice.
		if(savedInstanceState == null)
		{
			loadDraft();
		}
		// Numbers new link markers above every stored link. For example, 3 stored rows start the
		// counter at 1003, so the next marker gets $1004$.
		linkCounter = DataSupport.count(PostLink.class) + 1000;
		updateCountDisplay();
		// From here on, focus and taps scroll the field into view; focus changes during setup do
		// not.
		ready = true;
		// Delayed 200 ms so the keyboard opens after the layout is attached.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				SoftInputUtils.showSoftInputForEditText(context, contentEdit);
			}
		}, 200);
	}

	/**
	 * Sets the counter once after the draft loads. Over 300 it shows the negative remainder in
	 * red, so 312 gives -12. The second branch only matches a length of exactly 300, where the
	 * text is cleared.
	 */
	private void updateCountDisplay(){
		int len = getContentLength(contentEdit.getText());
		if (len > MAX_CONTENT_LENGTH) {
			countTv.setTextColor(Color.RED);
			String warn = (MAX_CONTENT_LENGTH - len) + "";
			countTv.setText(warn);
		}else if(MAX_CONTENT_LENGTH - len <= 0){
			countTv.setText("");
		}
	}

	/**
	 * Binds the views. contentEdit and currEdit are the same field. The bottom tool row starts
	 * hidden and is shown on the first touch or when the keyboard pops.
	 */
	public void initViews()
	{
		currEdit = (EditText) findViewById(R.id.curr_edit_v);
		contentEdit = currEdit;
		emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard) findViewById(R.id.ek_bar);
		bottomButtons = (LinearLayout) findViewById(R.id.post_bottom_btns);
		countTv = (TextView) findViewById(R.id.count_tv);
		labelSelectTv = (TextView) findViewById(R.id.label_select_tv);
		labelCountLinear = (LinearLayout) findViewById(R.id.label_count_linear);
		bottomButtons.setVisibility(View.GONE);
		recordCover = findViewById(R.id.record_cover_v);
		mediaGrid = (GridLayout) findViewById(R.id.phone_linear);
		quicklyPicIv = (ImageView) findViewById(R.id.quickly_pic_iv);
		mainLayout = findViewById(R.id.mainLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		photoButton = (ImageButton) findViewById(R.id.photo);
		emojiButton = (ImageButton) findViewById(R.id.emoji);
		atButton = (ImageButton) findViewById(R.id.at_list);
		linkButton = (ImageButton) findViewById(R.id.link);
		moreButton = (ImageButton) findViewById(R.id.more);
		topicButton = (ImageButton) findViewById(R.id.topic);
	}

	public void insertAtUser(String atName, boolean isAtInput)
	{
		atNameList.add(atName);
		if(contentEdit.getSelectionStart() == -1)
		{
			contentEdit.setSelection(atCursorPosition);
		}
		if(isAtInput)
		{
			final int start = contentEdit.getSelectionStart();
			contentEdit.getText().replace(start -1, start,"");
		}
		int start = contentEdit.getSelectionStart();
		if (!TextUtils.isEmpty(topicName) && contentEdit.getText().toString().contains(topicName) && start < topicName.length())//default topic can't remove
		{
			start = topicName.length();
		}
		LinkTextUtil.insertAtText(this, contentEdit, atName, true, null, start);
		String at = "@" + atName + " ";
		contentEdit.setSelection(start + at.length());
	}

	/**
	 * Deletes the one character before the cursor, the @ that opened the picker, falling back to
	 * atCursorPosition when the field has no selection.
	 */
	public void removeAtSymbol()
	{
		if(contentEdit.getSelectionStart() == -1)
		{
			contentEdit.setSelection(atCursorPosition);
		}
		final int start = contentEdit.getSelectionStart();
		contentEdit.getText().replace(start -1, start,"");
	}

	/**
	 * Writes the whole field text as the draft row at sort order 1. Called on focus loss, from the
	 * debounced draftSaver, before menu actions and on back.
	 */
	private void saveDraft(){
		draftStore.saveTextContent(1, 0, contentEdit.getText().toString());
	}

	/**
	 * Adds a centred, empty title TextView to the toolbar and installs the toolbar as the action
	 * bar, so the finish-edit menu appears there.
	 */
	private void setupToolbar(){
		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		titleView = new TextView(this);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		titleView.setLayoutParams(layoutParams);
		titleView.setTextColor(getResources().getColor(R.color.common_menu_txt_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_text_size));
		titleView.setGravity(Gravity.CENTER);
		toolbar.addView(titleView);
		toolbar.setNavigationIcon(R.drawable.ic_go_back_new);
		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
		}
		titleView.setText("");
	}

	public int getContentLength(CharSequence content)
	{
		int[] replacedLen = new int[2];
		List<PostLink> links = PostLinkDao.findPostLinksByType(2);
		layoutHelper.measureLinkContent(replacedLen,links,contentEdit.getText().toString(),0,0);
		List<AtUserInfo> atUserInfos = AtUserInfoDao.findByPostType(2);
		int atLen = 0;
		for(AtUserInfo atUserInfo: atUserInfos)
		{
			String atStr = "@"+atUserInfo.getNickname()+" ";
			// Pattern.quote makes nicknames that contain regex characters match literally.
			Pattern pattern = Pattern.compile(Pattern.quote(atStr));
			Matcher matcher = pattern.matcher(content.toString());
			int count = 0;
			while (matcher.find()) {
				count++;
			}
			atLen += atStr.length()*count;
		}
		int[] result = sj.keyboard.filter.EmojiFilter.countEmoji(content.toString());
		int num = result[0];
		int unicodeLen = result[1];
		int len = content.toString().length() - unicodeLen  + num*2 - replacedLen[0] - atLen;
		return len;
	}

	/**
	 * Wires the field listeners, hides the label count, creates layoutHelper, binds voiceContainer
	 * and computes the tile sizes used by addImageItem and addVideoItem.
	 */
	protected void initContentEdit()
	{
		View labelCountTv = findViewById(R.id.label_select_tv);
		labelCountTv.setVisibility(View.INVISIBLE);
		layoutHelper = new PostLayoutHelper(this);
		layoutHelper.refreshFragment(2,1);
		contentEdit.addTextChangedListener(contentWatcher);
		contentEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_DEL:
							case KeyEvent.KEYCODE_FORWARD_DEL:
								//避免删除默认话题
								if (!TextUtils.isEmpty(topicName) && contentEdit.getSelectionStart() == topicName.length())
								{
									// Returning true consumes the key, so the delete never reaches
									// the field.
									return  true;
								}
						}
				}
				return false;
			}
		});
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus saves the draft at once. Gaining focus scrolls only after setup,
				// when ready is true.
				if(!hasFocus)
				{
					saveDraft();
				}else if(ready){
					scrollToEditTextLater(contentEdit, scrollView);
				}
			}
		});
		contentEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// The first touch shows the tool row and closes any open panel. An empty voice
					// container is hidden along with it.
					if(bottomButtons.getVisibility() == View.GONE)
					{
						bottomButtons.setVisibility(View.VISIBLE);
						if(voiceContainer.getChildCount() == 0)
						{
							hideVoiceContainer();
						}
						emoticonKeyboard.getFuncLayout().hideAllFuncView();
						resetFuncIcons();
					}
				}
				return false;
			}
		});
		contentEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(ready){
					scrollToEditTextLater(contentEdit, scrollView);
				}
			}
		});
		currentUser = MainApp.getInstance().getUserInfo();
		moreButton.setVisibility(View.VISIBLE);
		photoButton.setImageResource(R.drawable.ic_post_record);
		photoButton.setVisibility(View.GONE);
		quicklyPicIv.setOnClickListener(this);
		labelSelectTv.setOnClickListener(this);
		voiceContainer = (LinearLayout) findViewById(R.id.content_ll);
		recordCover.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Consumes every touch, so the cover blocks the editor under it while recording or
				// playing.
				return true;
			}
		});
		// Three square tiles per row after six margins. For example, 1080 px width and a 10 px
		// margin give (1080 - 60) / 3 = 340 px.
		picWidth = (DeviceUtils.getScreenSize()[0]- getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin)*6)/3;
		picHeight = picWidth;
		// Two-thirds of the width at 16:9, using integer division. 1080 gives 720 × 405, and 1000
		// gives 666 × 369 because 666 / 16 = 41.
		videoWidth = DeviceUtils.getScreenSize()[0]/3*2;
		videoHeight = videoWidth/16 *9;
	}
	
	/**
	 * Waits 500 ms so the keyboard or panel has resized the window before adjustScroll measures
	 * positions.
	 */
	protected void scrollToEditTextLater(final EditText editText, final View scrollView){
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				adjustScroll(editText,scrollView);
			}
		},500);
	}

	int keyboardHeight;
	private void adjustScroll(EditText editText,View scrollView){
		// keyboardHeight is computed once and then reused. It is the screen height minus (the
		// value from EmoticonsKeyboardUtils.getDefKeyboardHeight + 168 dp), the status bar and a 56 dp toolbar: the y
		// below which the cursor counts as hidden.
		if(keyboardHeight <= 0)
		{
			int softInputHeight = sj.keyboard.utils.EmoticonsKeyboardUtils.getDefKeyboardHeight(context) + DensityUtils.dpToPx(context,168);
			keyboardHeight = DeviceUtils.getScreenSize()[1] - softInputHeight - StatusBarUtil.getStatusBarHeight()- DensityUtils.dpToPx(this,56);
		}
		int[] location = new int[2];
		editText.getLocationInWindow(location);
		// offset is the field's top below the status bar and the 56 dp toolbar. cursorY is the top
		// of the cursor's line inside the field.
		int offset = location[1]- StatusBarUtil.getStatusBarHeight()-DensityUtils.dpToPx(this,56);
		int cursorY = 0;
		int index = editText.getSelectionStart();
		Layout layout = editText.getLayout();
		// Before the field is laid out there is no Layout, so cursorY stays 0 and only the field's
		// own top counts.
		if(layout != null)
		{
			int line = layout.getLineForOffset(index);
			int baseline = layout.getLineBaseline(line);
			int ascent = layout.getLineAscent(line);
			cursorY = baseline + ascent;
		}
		// A positive value means the cursor line is below the visible limit and the view scrolls
		// down; a negative value scrolls up. Moves of 5 dp or less are ignored. Example: 300 + 900
		// - 1000 = 200 px down.
		int scrollY = (offset + cursorY) - keyboardHeight;
		if (Math.abs(scrollY) > DensityUtils.dpToPx(this,5)){
			scrollView.scrollBy(0, scrollY);
		}
	}

	public EditText getContentEdit()
	{
		return contentEdit;
	}

	/**
	 * A label from the intent is stored on the post record and put first in tags unless already
	 * present.
	 */
	private void readIntentExtras(Intent intent){

		labelId = getIntent().getIntExtra("keyWordId",0);
		labelName = getIntent().getStringExtra("labelName");
		if(labelId != 0 && !TextUtils.isEmpty(labelName))
		{
			PostDao.saveLabel(labelId,labelName,2);
			TagPojo tagPojo = new TagPojo(labelId,labelName);
			tagPojo.setLabelOption(2);
			if(!tags.contains(tagPojo)) tags.add(0,tagPojo);
			countLabelsAndUpdate();
		}
		// Missing extras default to -1 for forumId, postId and commentId, and to 0 for the circle
		// fields.
		forumId = intent.getIntExtra("forumId",-1);
		postId = intent.getLongExtra("postId",-1);
		commentId = intent.getLongExtra("commentId",-1);
		circleId = intent.getLongExtra("circleId",0);
		circlePrivacy = intent.getIntExtra("circlePrivacyState",0);
	}

	/**
	 * Returns true only when stopRecorder gave a positive length, after the clip is saved. -1011
	 * shows the recording error, and -1, meaning nothing was recording, is silent. Any other
	 * non-positive value shows the too-short toast; both toast cases reset the panel to its
	 * default state.
	 */
	private boolean finishRecording(){
		boolean result = false;
		int ret = stopRecorder();
		if(ret > 0)
		{
			Logger.debug("record success, path:" + voiceRecorder.getVoiceFilePath() + ", length:" + ret);
			saveVoice(voiceRecorder.getVoiceFilePath(),ret);
			result = true;
		}else if (ret == -1011) {
			ToastUtils.showToastRes(this, R.string.Recording_error);
			updateRecordState(STATE_DEFAULT);
		}else if(ret != -1){
			ToastUtils.showToastRes(this,R.string.The_recording_time_is_too_short);
			updateRecordState(STATE_DEFAULT);
		}
		return result;
	}

	/**
	 * 保存录音
	 */
	private void saveVoice(String path,int length)
	{
		// A new clip replaces the old one at sort order 2. If the old one reached upload status 3
		// with a server id, the server copy is deleted first.
		PostContent localContent = draftStore.findContentBySortOrder(2);
		if(localContent != null && localContent.getUploadStatus() == 3 && localContent.getVoiceId() > 0)
		{
			deleteFile(6,localContent.getVoiceId(),0);
		}
		addVoiceItem(path,length,true);
		startUploadService();
	}

	/**
	 * 显示录音
	 */
	private void addVoiceItem(final String path, int secondLen,boolean isRecord)
	{
		// Bubble width grows linearly up to 180 s: width = seconds / 180 × (max - min) + min. For
		// example, min 456, max 888 and 60 s give 600 px. The label shows at most 180. Only a
		// fresh recording (isRecord) is written to the draft; restored clips are already there.
		final View itemView = LayoutInflater.from(this).inflate(R.layout.item_voice,null);
		int length = (int) ((((double)secondLen)/((double)180))*(voiceMaxWidth - voiceMinWidth) + voiceMinWidth);
		int height = DensityUtils.dpToPx(this,36);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(length,height);
		itemView.setLayoutParams(layoutParams);
		final VoiceHolder item = new VoiceHolder();
		item.path = path;
		item.seconds = secondLen;
		item.textView = (TextView) itemView.findViewById(R.id.voice_tv);
		item.deleteView = (ImageView) itemView.findViewById(R.id.delete_iv);
		item.textView.setText((secondLen > 180?180:secondLen)+" ''");
		item.textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// -3 is the key the record panel was registered with in initInputPanels. Tapping the
				// bubble toggles that panel.
				if(emoticonKeyboard.getCurrentFuncKey() == -3)
				{
					emoticonKeyboard.reset();
					resetFuncIcons();
				}else{
					EditText contentEdit = getContentEdit();
					emoticonKeyboard.toggleFuncView(-3, contentEdit);
				}
			}
		});

		item.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// After confirmation the bubble and the sort-order-2 row are removed, along with
				// the server copy if it was uploaded. With no bubble left the panel resets, and
				// the container hides unless the record panel is open.
				ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.qa_delete_voice_tip), getString(R.string.control_confirm),getString(R.string.control_cancel));
				confirmDialog.setConfirmListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						voiceContainer.removeView(itemView);
						PostContent localContent = draftStore.findContentBySortOrder(2);
						if(localContent.getUploadStatus() == 3 && localContent.getVoiceId() > 0)
						{
							deleteFile(6,localContent.getVoiceId(),0);
						}
						draftStore.deleteContentBySortOrder(2);
						if(voiceContainer.getChildCount() == 0)
						{
							if(emoticonKeyboard.getCurrentFuncKey() != -3){
								hideVoiceContainer();
							}
							updateRecordState(STATE_DEFAULT);
						}
					}

				});
				confirmDialog.showDialog(getSupportFragmentManager());
			}
		});
		itemView.setTag(item);
		voiceContainer.addView(itemView);
		if(isRecord)
		{
			draftStore.saveVoiceContent(2,0,item.path,item.seconds,2);
		}
	}

	/**
	 * Lazily creates one placeholder bubble with an alpha animation from 0.1 to 1 over 2 s,
	 * reversing forever, and adds it while recording. stopRecorder removes it.
	 */
	private void showRecordingIndicator()
	{
		if(voiceView == null)
		{
			voiceView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this,96), DensityUtils.dpToPx(this,36));
			params.leftMargin = 0;
			params.bottomMargin = DensityUtils.dpToPx(this,10);
			voiceView.setLayoutParams(params);
			voiceView.setPadding(DensityUtils.dpToPx(this,16),0,0,0);
			voiceView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_voice),null,null,null);
			voiceView.setBackgroundResource(R.drawable.bg_gray_round);
			blinkAnim = new AlphaAnimation(0.1f, 1.0f);
			blinkAnim.setDuration(2000);
			blinkAnim.setRepeatCount(Animation.INFINITE);
			blinkAnim.setRepeatMode(Animation.REVERSE);
		}
		voiceContainer.addView(voiceView);
		voiceView.clearAnimation();
		voiceView.startAnimation(blinkAnim);
	}

	public void playVoice(String filePath)
	{
		// A missing file does nothing. Otherwise output goes to the speaker. On completion the
		// player is released and the panel returns to READY with the full length shown. On any
		// error the player is released and the countdown stops.
		if(new File(filePath).exists()){
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			player = new MediaPlayer();
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try
			{
				player.setDataSource(filePath);
				player.prepare();
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						startVoiceAnim();
					}
				});
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						player.release();
						player = null;
						stopVoiceAnim();
						updateRecordState(STATE_READY);
						final VoiceHolder item = (VoiceHolder) voiceContainer.getChildAt(0).getTag();
						recordCountTv.setText(item.seconds+VOICE_SECONDS_SUFFIX);
						playSeconds = item.seconds;
						timerHandler.removeMessages(MSG_PLAY_TICK);
					}
				});
				player.start();
			}
			catch (Exception e)
			{
				Logger.error("play voice error:"+e.getMessage());
				player.release();
				player = null;
				timerHandler.removeMessages(MSG_PLAY_TICK);
			}
		}
	}

	private void startVoiceAnim(){
		if(voiceAnim!=null){
			voiceAnim.start();
		}
	}

	/**
	 * Stops the icon animation and releases any player. The fields stay usable for the next play.
	 */
	public void stopPlayback()
	{
		stopVoiceAnim();
		if(player != null)
		{
			player.stop();
			player.release();
			player = null;
		}

	}
	public void startRecording()
	{
		// Needs mounted external storage, otherwise a toast is all that happens. When starting
		// fails, the partial recording is discarded and a toast is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				voiceRecorder.startRecording();
			}
			catch (Exception e)
			{
				Logger.error("start recording error:"+e.getMessage());
				if(voiceRecorder != null){
					voiceRecorder.discardRecording();
				}
				ToastUtils.showToastRes(this, R.string.state_recoding_fail);
				return ;
			}
		}else{
			ToastUtils.showToastRes(this, R.string.state_sdcard_not_mounted);
		}
	}

	/**
	 * 停止录音
	 * @return 录音结束时音频长度，单位为秒
	 */
	private int stopRecorder(){
		// Returns -1 when nothing is recording. Otherwise it lets the screen sleep again, removes
		// the blinking placeholder, resets the seconds, stops the tick and returns the recorder's
		// result.
		int length = -1;
		if(voiceRecorder.isRecording()){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (voiceView != null) {
				voiceView.clearAnimation();
			}
			voiceContainer.removeView(voiceView);
			recordSeconds = 0;
			timerHandler.removeMessages(MSG_RECORD_TICK);
			length = voiceRecorder.stopRecording();
		}
		return length;
	}

	/**
	 * Acts only once a play has started, since voiceAnim and playingView are set together in the
	 * ready-state click, and puts back the static voice icon.
	 */
	private void stopVoiceAnim(){
		if(voiceAnim!=null){
			voiceAnim.stop();
			playingView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_voice),null,null,null);
		}
	}

	/**
	 * Builds the record panel registered under func key -3 and sets the bubble bounds: max is
	 * two-thirds of the screen width plus 56 dp, min is 152 dp. The recorder is created here, so
	 * this must run before any record or stop call. The tip text depends on the user's isKol
	 * value.
	 */
	@NonNull
	private View createVoiceRecordView()
	{
		voiceMaxWidth = DeviceUtils.getScreenSize()[0] * 2 / 3 + DensityUtils.dpToPx(this,56);
		voiceMinWidth = DensityUtils.dpToPx(this,152);

		voiceRecorder = new VoiceRecorder();
		final View view = LayoutInflater.from(this).inflate(R.layout.item_voice_record,null);
		recordCountTv = (TextView) view.findViewById(R.id.count_tv);
		recordStateTv = (TextView) view.findViewById(R.id.state_tv);
		voiceTipTv = (TextView) view.findViewById(R.id.voice_tip_tv);
		voiceTipTv.setText(MainApp.getInstance().getUserInfo().getIsKol() == 1?R.string.post_quickly_voice_tip_kol:R.string.post_quickly_voice_tip);
		recordRoot = (RelativeLayout) view;
		recordAgainTv = (TextView) view.findViewById(R.id.record_again_vv);
		recordAgainTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Discards the current clip from the view and the draft, then starts a new
				// recording as from the default state, with the first tick after 1 s.
				stopPlayback();
				voiceContainer.removeAllViews();
				draftStore.deleteContentBySortOrder(2);
				timerHandler.removeMessages(MSG_PLAY_TICK);
				updateRecordState(STATE_RECORDING);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				if(player!=null && player.isPlaying()){
					stopPlayback();
				}
				if(voiceContainer.getVisibility() != View.VISIBLE)
				{
					voiceContainer.setVisibility(View.VISIBLE);
				}
				startRecording();
				showRecordingIndicator();
				timerHandler.sendEmptyMessageDelayed(MSG_RECORD_TICK,1000);
			}
		});
		recordButton = (ImageView) view.findViewById(R.id.control_record_cb);
		recordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag string, set only by updateRecordState, picks the step. Default records,
				// recording stops and saves, ready plays, and playing stops playback.
				if(recordButton.getTag().equals(getString(R.string.record_default))){
					updateRecordState(STATE_RECORDING);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if(player!=null && player.isPlaying())
					{
						stopPlayback();
					}
					voiceContainer.removeAllViews();
					draftStore.deleteContentBySortOrder(2);
					if(voiceContainer.getVisibility() != View.VISIBLE)
					{
						voiceContainer.setVisibility(View.VISIBLE);
					}
					startRecording();
					showRecordingIndicator();
					timerHandler.sendEmptyMessageDelayed(MSG_RECORD_TICK,1000);
				}else if(recordButton.getTag().equals(getString(R.string.record_recording))){
					// If stopping did not give a usable clip, the panel stays as finishRecording
					// left it.
					if(!finishRecording()){
						return;
					}
					updateRecordState(STATE_READY);
				}else if(recordButton.getTag().equals(getString(R.string.record_ready))){
					updateRecordState(STATE_PLAYING);
					// Index 0 is the only bubble, because every new recording clears the container
					// first.
					final VoiceHolder item = (VoiceHolder) voiceContainer.getChildAt(0).getTag();
					// Playback starts only when no player exists; otherwise the tap just switches
					// the state.
					if(player == null)
					{
						playingView = item.textView;
						playingView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.voice_animation_drawable_orange),null,null,null);
						voiceAnim = (AnimationDrawable) playingView.getCompoundDrawables()[0];
						playSeconds = item.seconds;
						timerHandler.sendEmptyMessageDelayed(MSG_PLAY_TICK,1000);
						playVoice(item.path);
					}
				}else if(recordButton.getTag().equals(getString(R.string.record_playing))){
					updateRecordState(STATE_READY);
					final VoiceHolder item = (VoiceHolder) voiceContainer.getChildAt(0).getTag();
					recordCountTv.setText(item.seconds+VOICE_SECONDS_SUFFIX);
					playSeconds = item.seconds;
					timerHandler.removeMessages(MSG_PLAY_TICK);
					if(player != null)
					{
						stopPlayback();
					}
				}
			}
		});
		return  view;
	}

	/**
	 * Applies the look of one state and stores its tag. The cover blocks the editor while
	 * recording or playing and is removed in READY; DEFAULT leaves it as it was.
	 */
	private void updateRecordState(int state)
	{
		switch (state){
			case STATE_DEFAULT:
				recordButton.setBackgroundResource(R.drawable.bg_record);
				recordButton.setTag(getString(R.string.record_default));
				recordAgainTv.setVisibility(View.GONE);
				recordCountTv.setText("");
				recordCountTv.setVisibility(View.GONE);
				voiceTipTv.setVisibility(View.VISIBLE);
				recordStateTv.setText(getString(R.string.state_click_to_record_voice));
				break;
			case STATE_RECORDING:
				recordButton.setBackgroundResource(R.drawable.bg_stop_record);
				recordButton.setTag(getString(R.string.record_recording));
				recordCover.setVisibility(View.VISIBLE);
				recordStateTv.setText(getString(R.string.state_click_to_stop_record_voice));
				recordCountTv.setText("");
				recordCountTv.setVisibility(View.VISIBLE);
				voiceTipTv.setVisibility(View.GONE);
				recordAgainTv.setVisibility(View.GONE);
				break;
			case STATE_READY:
				voiceTipTv.setVisibility(View.GONE);
				recordButton.setBackgroundResource(R.drawable.ic_record_play);
				recordButton.setTag(getString(R.string.record_ready));
				recordCover.setVisibility(View.GONE);
				recordAgainTv.setVisibility(View.VISIBLE);
				recordStateTv.setText(getString(R.string.state_click_to_start_play_voice));
				break;
			case STATE_PLAYING:
				recordButton.setBackgroundResource(R.drawable.ic_record_pause);
				recordButton.setTag(getString(R.string.record_playing));
				recordCover.setVisibility(View.VISIBLE);
				recordAgainTv.setVisibility(View.VISIBLE);
				recordStateTv.setText(getString(R.string.state_click_to_start_playing_voice));
				break;
			default:
				break;
		}
	}

	private static final int MSG_RECORD_TICK = 0;
	private static final int MSG_PLAY_TICK = 1;

	/**
	 * Record ticks count up once a second and stop the recording at 180 s when isKol is 1, or at
	 * 120 s otherwise. Play ticks count down from the clip length until a stop removes them.
	 */
	private Handler timerHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)//1s轮询,用于显示录音秒数
		{
			int second;
			boolean kol;
			switch (msg.what){
				case MSG_RECORD_TICK:
					recordCountTv.setText(++recordSeconds+VOICE_SECONDS_SUFFIX);
					kol = MainApp.getInstance().getUserInfo().getIsKol()==1;
					second = kol? 180 : 120;
					// If the automatic stop yields no clip, no further tick is posted and counting
					// ends there.
					if (recordSeconds >= second) {
						if(finishRecording()){
							showToastById(kol?R.string.auto_stop_recode_max_time_kol: R.string.auto_stop_recode_max_time);
							updateRecordState(STATE_READY);
						}
					} else {
						timerHandler.sendEmptyMessageDelayed(MSG_RECORD_TICK,1000);
					}
					break;
				case MSG_PLAY_TICK:
					recordCountTv.setText(--playSeconds+VOICE_SECONDS_SUFFIX);
					timerHandler.sendEmptyMessageDelayed(MSG_PLAY_TICK,1000);
					break;
			}
			return false;
		}
	});

	private TextView playingView;

	private AlphaAnimation blinkAnim;
	private TextView voiceView;
	private int recordSeconds;
	private int playSeconds;
	private int voiceMaxWidth;
	private int voiceMinWidth;
	private LinearLayout voiceContainer;
	/**
	 * Tag of each voice bubble, holding the path and the seconds used for playback and for the
	 * counter text.
	 */
	private class VoiceHolder {
		ImageView deleteView;
		TextView textView;
		String path;
		int seconds;
	}

	/**
	 * Connects the emoji pages, the apps panel and the record panel (key -3) to the keyboard
	 * widget. The change listener turns the open panel's button into a keyboard icon. The resize
	 * listener keeps the tool row and the counter row in step with the soft keyboard.
	 */
	protected void initInputPanels()
	{

		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter,this, sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonClickListener(getContentEdit()),sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonTouchListener(getContentEdit()));
		emoticonKeyboard.setAdapter(pageSetAdapter);
		AppsPanelView appsPanelView = new AppsPanelView(this,2);
		appsPanelView.setOnTapListener(new AppsPanelView.OnTapListener()
		{
			@Override
			public void onTap(AppItem item)
			{
				switch (item.getType())
				{
					case 0://相机
						// The toast appears at most once per screen. Either way the checks below
						// still run.
						if(!DeviceUtils.isWifiConnected() && !wifiWarned)
						{
							showToastById(R.string.tip_user_not_wifi);
							wifiWarned = true;
						}
						// A post holds one kind of media: any existing tile, or a linked video,
						// blocks adding a video. mediaItems.get(0).isImage() chooses which toast is
						// shown.
						if(mediaItems.size()>0)
						{
							if (mediaItems.get(0).isImage())
							{
								showToastById(R.string.post_only_image_video);
							} else
							{
								showToastById(R.string.post_only_one_video);
							}
							return;
						}else if (hasVideo)
						{
							showToastById(R.string.post_only_one_video);
							return;
						}
						StatService.onEvent(context, "Record_Video_Share", "");
						PageNavigator.openVideoRecorderForResult(QuicklyPostActivity.this, 104);
						break;
					case 1://相册
						if(!DeviceUtils.isWifiConnected() &&!wifiWarned)
						{
							showToastById(R.string.tip_user_not_wifi);
							wifiWarned = true;
						}
						if(mediaItems.size()>0)
						{
							if (mediaItems.get(0).isImage())
							{
								showToastById(R.string.post_only_image_video);
							} else
							{
								showToastById(R.string.post_only_one_video);
							}
							return;
						}else if (hasVideo)
						{
							showToastById(R.string.post_only_one_video);
							return;
						}
						StatService.onEvent(context, "Add_Video_Share", "");
						openGalleryWithMode(true, 1, mediaItems, 1);
						break;
					// Opens the video-link dialog under the same one-kind-of-media rule.
					case 2:
						if(mediaItems.size()>0)
						{
							if (mediaItems.get(0).isImage())
							{
								showToastById(R.string.post_only_image_video);
							} else
							{
								showToastById(R.string.post_only_one_video);
							}
							return;
						}else if (hasVideo)
						{
							showToastById(R.string.post_only_one_video);
							return;
						}
						StatService.onEvent(context, "Video_Link_Share", "");
						showVideoLinkDialog();
						break;
					// Adds a web link at the cursor through showLinkDialog in add mode.
					case 3:
						isAddingLink = true;
						StatService.onEvent(context, "Link_Share", "");
						showLinkDialog("", "网页链接");
						break;
					// Toggles the record panel, as the record button does.
					case 6:
						EditText contentEdit = getContentEdit();
						emoticonKeyboard.toggleFuncView(-3, contentEdit);
						break;
					default:
				}
			}
		});
		emoticonKeyboard.addFuncView(appsPanelView);
		emoticonKeyboard.addFuncView(-3,createVoiceRecordView());
		funcListener = new FuncLayout.OnFuncChangeListener()
		{
			@Override
			public void onFuncChange(int key)
			{
				resetFuncIcons();
				switch (key){
					case -3:
						photoButton.setImageResource(R.drawable.ic_post_keyboard);
						break;
					case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS:
						moreButton.setImageResource(R.drawable.ic_post_keyboard);
						break;
					case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION:
						emojiButton.setImageResource(R.drawable.ic_post_keyboard);
						break;
				}
			}
		};
		emoticonKeyboard.setOnFuncChangeListener(funcListener);
		emoticonKeyboard.getEmoticonsFuncView().setBackgroundColor(getResources().getColor(R.color.function_view_color));
		emoticonKeyboard.getEmoticonsIndicatorView().setBackgroundColor(getResources().getColor(R.color.function_view_color));
		emoticonKeyboard.setOnResizeListener(new sj.keyboard.widget.SoftKeyboardSizeWatchLayout.OnResizeListener()
		{
			// The keyboard replaced any panel, so Integer.MIN_VALUE marks that no panel is open
			// and all icons reset.
			@Override
			public void OnSoftPop(int keyboardHeight)
			{
				funcListener.onFuncChange(Integer.MIN_VALUE);
				emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
				if(contentEdit.isFocused())
				{
					bottomButtons.setVisibility(View.VISIBLE);
				}
				if(contentLength > MAX_CONTENT_LENGTH){
					labelCountLinear.setVisibility(View.VISIBLE);
				}else if(MAX_CONTENT_LENGTH - contentLength <= 0){
					labelCountLinear.setVisibility(View.GONE);
				}
				if(contentEdit.isFocused())
				{
					scrollToEditTextLater(contentEdit, scrollView);
				}
			}
			@Override
			public void OnSoftClose()
			{
				funcListener.onFuncChange(emoticonKeyboard.getCurrentFuncKey());
				// Both rows are hidden only when no panel took the keyboard's place.
				if(emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE)
				{
					bottomButtons.setVisibility(View.GONE);
					labelCountLinear.setVisibility(View.GONE);
				}
			}
		});
	}

	private void resetFuncIcons(){
		emojiButton.setImageResource(R.drawable.ic_post_faces);
		moreButton.setImageResource(R.drawable.ic_post_more);
		photoButton.setImageResource(R.drawable.ic_post_record);
	}

	private InputLinkDialog linkDialog;
	private void showVideoLinkDialog()
	{
		try
		{
			if(linkDialog == null)
			{
				linkDialog = InputLinkDialog.createWithHints("视频链接","", "", "http://", "视频描述（选填）");
				linkDialog.setConfirmListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						final String linkText = linkDialog.getLinkText();
						if(!linkText.startsWith(HTTP_PREFIX) && !linkText.startsWith("www.") && !linkText.startsWith("https://")) {
							showToast("请输入正确链接");
						}else {
							String finalLink = linkText;
							if(finalLink.startsWith("www."))
							{
								finalLink = HTTP_PREFIX + finalLink;
							}
							final String desc = linkDialog.getDescText();
							StatService.onEvent(context, "Confirm_Video_Link_Share", "");
							mediaItems.clear();
							quicklyPicIv.setVisibility(View.GONE);
							mediaGrid.setVisibility(View.VISIBLE);
							mediaGrid.removeAllViews();
							draftStore.deleteContentsAfterOrder(2);
							draftStore.saveMediaContent(mediaGrid.getChildCount()+3,3,0,"",0,finalLink,0,0,0,desc);
							addRemoteVideoItem(mediaGrid.getChildCount(),finalLink);
						}
					}
				});
			}
			linkDialog.showDialog(getSupportFragmentManager());
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
	}

	/**
	 * 显示草稿
	 */
	private void loadDraft(){
		// Restores this post type's post record and draft rows. Without a record it creates an
		// empty one and restores nothing else. isRestoring keeps the watcher from opening the @
		// picker or rewriting links while the text is set.
		Post post = PostDao.findByType(2);
		if(post == null)
		{
			PostDao.saveCoverPostOfType("",forumId,0L,"",0,0L,2);
		}else{
			if (post.getPublishStatus() == 1) {
				//判断后台发布线程是否假死：线程已不在运行但帖子仍为发布中时，把帖子状态改回草稿
				if (AddPostService.activeThreads.size() > 0 || AppInfo.isServiceRunning(context,AddPostService.class)) {
					showPublishingDialog();
				}else{
					post.setPublishStatus(2);
					post.save();
				}
			}
			List<PostContent> contents = draftStore.findContents();
			List<AtUserInfo> atUserInfos = AtUserInfoDao.findByPostType(2);
			List<PostTopic> postTopics = PostTopicDao.findPostTopicsByType(2);
			List<PostLink> postLinks = PostLinkDao.findPostLinksByType(2);
			//初始化标签
			isRestoring = true;
			// The draft's label is used only when the intent gave none.
			if((labelId == 0 || TextUtils.isEmpty(labelName)) && post.getLabelId() != 0 && !TextUtils.isEmpty(post.getLabelName()))
			{
				labelId = post.getLabelId();
				labelName = post.getLabelName();
				if(labelId > 0 && !TextUtils.isEmpty(labelName))
				{
					TagPojo tagPojo = new TagPojo(labelId,labelName);
					tagPojo.setLabelOption(2);
					if(!tags.contains(tagPojo)) tags.add(0,tagPojo);
					countLabelsAndUpdate();
				}
			}
			if(contents.size() > 0)
			{
				boolean hasImage = false,hasVideo = false;
				for(PostContent postContent : contents)
				{
					if(postContent.getContentType() == 1 || postContent.getContentType() == 7){
						hasImage = true;
					}
					if(postContent.getContentType() == 2)
					{
						hasVideo = true;
					}
				}
				// When any image row exists the add tile is built first, so each restored image
				// goes in just before it at childCount - 1.
				if(hasImage || hasVideo)
				{
					if(mediaGrid.getVisibility() == View.GONE)
					{
						quicklyPicIv.setVisibility(View.GONE);
						mediaGrid.setVisibility(View.VISIBLE);
					}
					if(hasImage)
					{
						addImageItem(0,true);
					}
				}
				for(PostContent content : contents)
				{
					Integer sortOrder = content.getSortOrder();
					// Rows at sort order 0 are not restored.
					if(sortOrder == 0){
						continue;
					}
					contentsBySortOrder.put(sortOrder,content);
					int contentType = content.getContentType();
					if(contentType == 1)
					{
						mediaItems.add(new MediaItem(1, Uri.fromFile(new File(content.getImagePath())), content.getImagePath()));
						addImageItem(mediaGrid.getChildCount()-1,false);
						updateAddButtonVisibility();
					}else if(content.getContentType() == 7){
						mediaItems.add(new MediaItem(1, Uri.fromFile(new File(content.getLink())), content.getLink(),content.isGif()));
						addImageItem(mediaGrid.getChildCount()-1,false);
						updateAddButtonVisibility();
					}else if(contentType == 2)
					{
						mediaItems.add(new MediaItem(2, Uri.fromFile(new File(content.getLink())), content.getLink()));
						addVideoItem(mediaGrid.getChildCount(),content.getLength(),false);
					}else if(contentType == 6){
						voiceContainer.setVisibility(View.VISIBLE);
						updateRecordState(STATE_READY);
						recordCountTv.setText(""+content.getVoiceTimeLength());
						addVoiceItem(content.getVoicePath(),content.getVoiceTimeLength(),false);
					}else if(contentType == 0)
					{
						String text = content.getContent();
						contentEdit.setText(text);
						for (final AtUserInfo atUserInfo : atUserInfos)
						{
							final String atNickName = atUserInfo.getNickname();
							atNameList.add(atNickName);
							LinkTextUtil.highlightAtText(contentEdit, "@" + atNickName + " ", 0);
						}
						// Topics are highlighted in turn until one is found in the text. topicId
						// and topicName end up as the last topic tried.
						for (final PostTopic topic : postTopics) {
							final boolean inserted = LinkTextUtil.highlightLinkText(contentEdit, topic.getTopicName(), topic.getTopicName(), 0, null, true);
							topicId = topic.getTopicId();
							topicName = topic.getTopicName();
							if(inserted){
								break;
							}
						}
						for (final PostLink postLink : postLinks)
						{
							LinkTextUtil.highlightLinkText(contentEdit, postLink.getLink(), postLink.getDesc(), 0, new LinkTextUtil.LinkReplaceListener()
							{
								@Override
								public void onLinkClick(String linkText, String desc)
								{
									isAddingLink = false;
									showLinkDialog(linkText,desc);
								}
							},false);
						}
						contentEdit.setSelection(text.length());
					}
				}
			}
			isRestoring = false;
		}
	}

	/**
	 * Back to the empty state with the big add-picture button.
	 */
	private void resetMediaGrid()
	{
		mediaGrid.setVisibility(View.GONE);
		quicklyPicIv.setVisibility(View.VISIBLE);
		mediaItems.clear();
		mediaGrid.removeAllViews();
	}

	private void hideVoiceContainer()
	{
		voiceContainer.setVisibility(View.GONE);
	}

	private class VideoHolder {
		ImageView image;
		ImageView deleteView;
		String path;
		String thumbPath;
	}

	/**
	 * Adds a video tile at position, reading the path from mediaItems at the same index. A JPEG
	 * thumbnail is cached next to the video as path + ".jpg". If that file cannot be created, the
	 * thumbnail goes into FileStorage.videoDir under the video's file name. With localData a row
	 * is saved at childCount + 3, the tile's index + 3 when appended.
	 */
	public void addVideoItem(int position, int length, boolean localData){
		final VideoHolder videoItem = new VideoHolder();
		final View itemView = LayoutInflater.from(this).inflate(R.layout.item_quickly_video,null);
		videoItem.image = (ImageView) itemView.findViewById(R.id.item_image);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth,videoHeight);
		layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin);
		videoItem.image.setLayoutParams(layoutParams);
		videoItem.deleteView = (ImageView) itemView.findViewById(R.id.del_image);
		videoItem.image.setVisibility(View.VISIBLE);
		videoItem.deleteView.setVisibility(View.VISIBLE);
		final String videoPath = mediaItems.get(position).getPath(this);
		videoItem.path = videoPath;
		String videoThumb = videoPath.concat(".jpg");
		videoItem.thumbPath = videoThumb;
		File video = new File(videoThumb);
		if(!video.exists()){
			Bitmap bitmap = ImageUtils.getVideoFrame(videoPath);
			try {
				video.createNewFile();
				ImageUtils.saveBitmap(bitmap, videoThumb,
						Bitmap.CompressFormat.JPEG,false);
			} catch (IOException e) {
				//create file error,such as create video directory error
				int start = videoPath.lastIndexOf("/");
				String name = videoPath.substring(start + 1);
				videoThumb = FileStorage.videoDir + File.separator + name;
				ImageUtils.saveBitmap(bitmap, videoThumb,
						Bitmap.CompressFormat.JPEG,false);
			}
		}
		ImageLoadUtils.loadUriScaled(this, Uri.fromFile(new File(videoThumb)), videoItem.image,true, ImageView.ScaleType.CENTER_CROP);
		if(localData)
		{
			draftStore.saveMediaContent(mediaGrid.getChildCount()+3,2,0,videoThumb,0,videoPath,length,0,0,"");
		}
		videoItem.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The index is read at tap time because earlier tiles may have been removed. While
				// the upload status is 1 deletion is refused; at status 3 the server copies go
				// too.
				int index = mediaGrid.indexOfChild(itemView);
				PostContent content = draftStore.findContentBySortOrder(index+3);
				if(content!=null && content.getUploadStatus() == 1)
				{
					showToastById(R.string.video_uploading);
				}else{
					mediaItems.remove(index);
					if (content != null && content.getUploadStatus() == 3 && (content.getVideoId() > 0 || content.getImageId() > 0))
					{
						List<Long> photoIds = new ArrayList<>();
						photoIds.add(content.getImageId());
						List<Long> videoIds = new ArrayList<>();
						videoIds.add(content.getVideoId());
						deleteFiles(photoIds, videoIds,null);
					}
					draftStore.deleteContentBySortOrder(index + 3);
					mediaGrid.removeView(itemView);
					if (mediaItems.size() == 0)
					{
						resetMediaGrid();
					}
				}
			}
		});
		videoItem.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String videoPath = videoItem.path;
				if(!TextUtils.isEmpty(videoPath))
				{
					if(!videoPath.startsWith("http"))
					{
						PageNavigator.openVideoPlayDefault(context, videoPath);
					}else{
						PageNavigator.openWebApp(context, "视频", videoPath);
					}
				}
			}
		});
		itemView.setTag(videoItem);
		mediaGrid.addView(itemView,position);
	}
	private boolean hasVideo;
	/**
	 * Tile for a pasted video link. It shows a fixed cover and opens the URL in the in-app web
	 * page. hasVideo blocks other media until the tile is removed, and removing it clears the
	 * whole grid.
	 */
	public void addRemoteVideoItem(int position, final String videoUrl){
		hasVideo = true;
		final VideoHolder videoItem = new VideoHolder();
		final View itemView = LayoutInflater.from(this).inflate(R.layout.item_quickly_video,null);
		videoItem.image = (ImageView) itemView.findViewById(R.id.item_image);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth,videoHeight);
		layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin);
		videoItem.image.setLayoutParams(layoutParams);
		videoItem.deleteView = (ImageView) itemView.findViewById(R.id.del_image);
		videoItem.image.setVisibility(View.VISIBLE);
		videoItem.deleteView.setVisibility(View.VISIBLE);
		videoItem.path = videoUrl;
		com.squareup.picasso.Picasso.with(context).load(R.drawable.ic_video_cover).placeholder(R.drawable.default_pic).error(R.drawable.ic_launcher).into(videoItem.image);
		videoItem.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int index = mediaGrid.indexOfChild(itemView);
				draftStore.deleteContentBySortOrder(index+3);
				mediaGrid.removeView(itemView);
				hasVideo = false;
				resetMediaGrid();
			}
		});
		videoItem.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String videoPath = videoItem.path;
				if(!TextUtils.isEmpty(videoPath))
				{
					PageNavigator.openWebApp(context, "视频", videoPath);
				}
			}
		});
		itemView.setTag(videoItem);
		mediaGrid.addView(itemView,position);
	}


	private class ImageHolder {
		ImageView image;
		ImageView deleteView;
		ImageView gifView;
		String path;
	}
	private int picWidth;
	private int picHeight;
	private int videoWidth,videoHeight;
	/**
	 * A position equal to mediaItems.size() builds the add tile with a null path. Any other
	 * position shows the image at that index, with a GIF badge when isGif. The click handlers
	 * recompute the index from the grid, and the draft row is at grid index + 3.
	 */
	public void addImageItem(int position, boolean localData)
	{
		final View itemView = LayoutInflater.from(this).inflate(R.layout.item_add_image,null);
		final int index = position;
		final ImageHolder imageItem = new ImageHolder();
		imageItem.image = (ImageView) itemView.findViewById(R.id.item_image);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth,picHeight);
		layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.quickly_photo_left_margin);
		imageItem.image.setLayoutParams(layoutParams);
		imageItem.deleteView = (ImageView) itemView.findViewById(R.id.del_image);
		imageItem.gifView = (ImageView) itemView.findViewById(R.id.gif_iv);

		if(index == mediaItems.size())
		{
			if(mediaItems.size() == MAX_IMAGE_COUNT+1)
			{
				itemView.setVisibility(View.GONE);
			}else{
				imageItem.image.setVisibility(View.VISIBLE);
				imageItem.image.setImageResource(R.drawable.ic_post_plus_2);
				imageItem.image.setBackgroundResource(R.drawable.bg_readily_tool);
				imageItem.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageItem.deleteView.setVisibility(View.GONE);
				imageItem.gifView.setVisibility(View.GONE);
				imageItem.path = null;
			}
		}else{
			imageItem.image.setVisibility(View.VISIBLE);
			imageItem.deleteView.setVisibility(View.VISIBLE);
			imageItem.gifView.setVisibility(mediaItems.get(index).isGif()?View.VISIBLE:View.GONE);
			final String path = mediaItems.get(index).getPath(this);
			imageItem.path = path;
			// The Picasso tag groups these requests so they can be paused or cancelled together.
			com.squareup.picasso.Picasso.with(this).load(Uri.fromFile(new File(path))).tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
					.resize(picWidth, picHeight).error(R.drawable.default_error).centerCrop().into(imageItem.image);
		}
		imageItem.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int realIndex = mediaGrid.indexOfChild(itemView);
				PostContent content = draftStore.findContentBySortOrder(realIndex+3);
				if(content!=null && content.getUploadStatus() == 1)
				{
					showToastById(R.string.img_uploading);
				}else{
					// The item is removed from mediaItems before its view is removed, keeping both
					// lists aligned. The add tile is then shown again when below the cap.
					mediaItems.remove(realIndex);
					if (content != null && content.getUploadStatus() == 3 && content.getImageId()>0)
					{
						deleteFile(1,content.getImageId(),0);
					}
					draftStore.deleteContentBySortOrder(realIndex + 3);
					mediaGrid.removeView(itemView);
					updateAddButtonVisibility();
					if(mediaItems.size()==0)
					{
						resetMediaGrid();
					}
				}
			}
		});
		imageItem.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final int realIndex = mediaGrid.indexOfChild(itemView);
				if (realIndex == mediaItems.size())
				{
					// Tapping the add tile at the cap only shows the limit toast.
					if(mediaItems.size() >= MAX_IMAGE_COUNT)
					{
						showToast(getFormattedString(R.string.post_too_more_item_tip, new Object[]{AppConstants2.defaultLimit}));
					}else{
						setNeedCrop(false);
						openGalleryWithGif(true, 9, mediaItems, true);
					}

				} else
				{
					// Opens the preview at the tapped index. Request 105 returns the kept entries
					// to setMediaItems.
					ArrayList<String> images = new ArrayList<>();
					for(MediaItem mediaItem : mediaItems)
					{
						// Each entry is "path&1" or "path&0" from mediaItem.isGif(). The handler for
						// result 105 splits it at the last "&".
						images.add(mediaItem.getPath() + "&" + (mediaItem.isGif() ? "1" : "0"));
					}
					MediaDetailsActivity.start((Activity) context, realIndex, images, images, 105);
				}
			}
		});
		itemView.setTag(imageItem);
		mediaGrid.addView(itemView, position);
	}

	/**
	 * The last grid child is the add tile. It is hidden at exactly 9 items and shown otherwise.
	 */
	private void updateAddButtonVisibility()
	{
		View child = mediaGrid.getChildAt(mediaGrid.getChildCount() - 1);
		if(mediaItems.size() == MAX_IMAGE_COUNT){
			child.setVisibility(View.GONE);
		}else {
			child.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pre-upload starts only on wifi with AppConstants2.featureEnabled set; otherwise items stay
	 * local until publish.
	 */
	protected void startUploadService()
	{
		if(DeviceUtils.isWifiConnected() && AppConstants2.featureEnabled)
		{
			AddPostService.startPreUploadComment(this,forumId,postId,commentId,circleId,2);
		}
	}

	/**
	 * Routes the tool buttons to onClick and registers the picker callbacks. Picked images go to
	 * setMediaItems. Picked videos, from the callback given to removeOauth, go one by one through
	 * handleRecordResult as if just recorded, and pre-upload then starts.
	 */
	public void setupClickListeners()
	{
		photoButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		setPauseCallback(new ImagesCallback()
		{
			@Override
			public void onImagesSelected(ArrayList<MediaItem> mediaItems)
			{
				setMediaItems(mediaItems);
			}
		});
		removeOauth(new ImageCallback()
		{
			@Override
			public void onImagesPicked(ArrayList<MediaItem> mediaItems)
			{
				for(MediaItem mediaItem : mediaItems)
				{
					String path = mediaItem.getPath(context);
					Intent data = new Intent();
					data.putExtra("recorder_result_data", path);
					data.putExtra("recorder_result_length", (int) me.nereo.multi_image_selector.utils.MediaUtils.getDuration(context,path));
					handleRecordResult(data);
				}
				startUploadService();
			}
		});
		// Touching the scroll area closes any open panel.
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if(voiceContainer.getChildCount() == 0)
					{
						hideVoiceContainer();
					}
					emoticonKeyboard.reset();
					resetFuncIcons();
				}
				return false;
			}
		});
	}

	private static final String HTTP_PREFIX = "http://";
	/**
	 * Replaces the picked images with the list from the picker or preview. Rows are matched by
	 * sort order i + 3. Rows past the new count are deleted, and a row whose path differs is
	 * rewritten. Server ids of dropped or replaced images and GIFs go out in one delete request.
	 * The grid is then rebuilt: the add tile first, then each item before it.
	 */
	public void setMediaItems(ArrayList<MediaItem> mediaItems)
	{
		// A null or empty list changes nothing.
		if(mediaItems==null || mediaItems.isEmpty())
		{
			return;
		}
		if(mediaItems.size() <=0)
		{
			quicklyPicIv.setVisibility(View.VISIBLE);
			mediaGrid.setVisibility(View.GONE);
			mediaGrid.removeAllViews();
			this.mediaItems.clear();
			List<Long> photos = new ArrayList<>();
			List<PostContent> oldContents = draftStore.findContentsAfterOrder(2);
			for(PostContent content : oldContents)
			{
				if(content == null ){
					continue;
				}
				if(content.getImageId() >0)
				{
					photos.add(content.getImageId());
				}

			}
			if(photos.size() > 0)
			{
				deleteFiles(photos, null,null);
			}
			draftStore.deleteContentsAfterOrder(2);
		}else{
			quicklyPicIv.setVisibility(View.GONE);
			mediaGrid.setVisibility(View.VISIBLE);
			int newItemCount = mediaItems.size();
			List<Long> photos = new ArrayList<>();
			if(this.mediaItems.size() > newItemCount)
			{
				// Shrinking from 5 items to 3 deletes the rows after sort order 5, which are 6 and
				// 7.
				List<PostContent> oldContents = draftStore.findContentsAfterOrder(newItemCount + 2);
				for(PostContent content : oldContents)
				{
					int contentType = content.getContentType();
					if(contentType == 1 && content.getImageId() >0)
					{
						photos.add(content.getImageId());
					}
					if(contentType == 7 && (content.getImageId() >0 || content.getGifId() > 0))
					{
						photos.add(content.getImageId());
						photos.add(content.getGifId());
					}
				}
				draftStore.deleteContentsAfterOrder(newItemCount + 2);
			}
			mediaGrid.removeAllViews();
			this.mediaItems.clear();
			addImageItem(0,true);
			// The field now holds the caller's list itself.
			this.mediaItems = mediaItems;
			for(int i=0;i<this.mediaItems.size();i++)
			{
				String path = this.mediaItems.get(i).getPath(context);
				PostContent imageContent = draftStore.findContentBySortOrder(i + 3);
				if(imageContent != null)
				{
					if(!imageContent.getImagePath().equals(path))
					{
						if(imageContent.getImageId() > 0)
						{
							photos.add(imageContent.getImageId());
						}
						if(imageContent.getGifId() > 0)
						{
							photos.add(imageContent.getGifId());
						}
						if(this.mediaItems.get(i).isGif()){
							addGifItem(i,path);
						}else{
							draftStore.saveImageContent(i+3,0,path,0,0);
						}
					}
				}else{
					if(this.mediaItems.get(i).isGif()){
						addGifItem(i,path);
					}else{
						draftStore.saveImageContent(i+3,0,path,0,0);
					}
				}
			}
			if(photos.size() > 0)
			{
				deleteFiles(photos, null,null);
			}
			// Each pass inserts before the add tile. With 3 items the inserts go to 0, 1 and 2,
			// and the add tile ends at 3.
			for(MediaItem backup : this.mediaItems)
			{
				addImageItem(mediaGrid.getChildCount() - 1, true);
				updateAddButtonVisibility();
			}
		}
		startUploadService();//开启后台上传任务
	}
	/**
	 * Stores a GIF row at sort order position + 3 with a JPEG of its first frame and the frame's
	 * size. The JPEG is saved as path + ".jpg", or in FileStorage.videoDir on failure. If the GIF
	 * cannot be read, or no frame comes back, no row is written.
	 */
	public void addGifItem(int position,String path)
	{
		final Bitmap previewBitmap;
		try
		{
			pl.droidsonroids.gif.GifDrawable gifDecoder = new pl.droidsonroids.gif.GifDrawable(new File(path));
			previewBitmap = gifDecoder.seekToFrameAndGet(0);
		}catch(IOException e)
		{
			Logger.error("get gif frame error"+path);
			e.printStackTrace();
			return;
		}
		String videoThumb="";
		if(previewBitmap != null){
			videoThumb = path.concat(".jpg");
			if(!new File(videoThumb).exists()){
				try {
					new File(videoThumb).createNewFile();
					ImageUtils.saveBitmap(previewBitmap, videoThumb,
							Bitmap.CompressFormat.JPEG,false);
				} catch (IOException e) {
					//create file error,such as create video directory error
					int start = path.lastIndexOf("/");
					String name = path.substring(start + 1);
					videoThumb = FileStorage.videoDir + File.separator + name;
					ImageUtils.saveBitmap(previewBitmap, videoThumb,
							Bitmap.CompressFormat.JPEG,false);
				}
			}
		}
		if(previewBitmap != null)
		{
			int width = previewBitmap.getWidth();
			int height = previewBitmap.getHeight();
			draftStore.saveGifContent(position+3,0,videoThumb,0,path,width,height);
		}
	}

	/**
	 * Saves the draft first. Home with nothing entered closes and clears this post type's links;
	 * with content, hasUnsavedContent shows the leave popup instead. Commit publishes only after
	 * isContentValid passes. Every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		saveDraft();
		if (item.getItemId() == android.R.id.home&&!hasUnsavedContent())
		{
			finishEditing(false);
			DataSupport.deleteAll(PostLink.class, "postType=?","2");
		}

		if (item.getItemId() == R.id.menu_commit)
		{
			if(isContentValid())
			{
				publish();
			}
		}
		return true;

	}

	/**
	 * 内容是否有效
	 */
	private boolean isContentValid() {
		// Rejects rapid repeat taps. With media or voice, only voice alone with empty text is
		// refused. Without them the text must be non-empty, more than the topic alone, and at most
		// 300 counted.
		if (ClickGuard.isFastClick()) {
			return false;
		}
		if (mediaGrid.getChildCount() > 0 || voiceContainer.getChildCount()>0) {//判断音频和图片视频
			if (voiceContainer.getChildCount()>0 && mediaGrid.getChildCount() <= 0 && TextUtils.isEmpty(contentEdit.getText().toString())) {//没有图片视频 有音频存在 文本为空
				showToast(getResString(R.string.post_content_only_voice));
				return false;
			}
		} else {
			if (TextUtils.isEmpty(contentEdit.getText().toString())) {//图片视频 都没有 文本为空
				showToast(getResString(R.string.readily_content_is_empty));
				contentEdit.requestFocus();

				return false;
			}
			if (!TextUtils.isEmpty(topicName)){
				String content = contentEdit.getText().toString();
				// Topic "#Cars#" with the text " #Cars# " trims to length 6, equal to the topic,
				// so the post is rejected.
				if(content.contains(topicName) && content.trim().length() == topicName.length())
				{//只有一个话题
					showToast(getResString(R.string.readily_content_only_topic));
					contentEdit.requestFocus();
					return false;
				}
			}
			if(getContentLength(contentEdit.getText()) > MAX_CONTENT_LENGTH) {//判断文本长度
				showToast(getResString(R.string.post_content_over_limit));
				contentEdit.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Clears topicId and topicName when the topic text was deleted, so publish sends no topic.
	 */
	private boolean checkTopicPresent(){
		if (!TextUtils.isEmpty(topicName))
		{
			final boolean hasTopic = contentEdit.getText().toString().contains(topicName);
			if (!hasTopic)
			{
				topicId = 0;
				topicName = "";
			}
			return hasTopic;
		} else
		{
			return false;
		}
	}
	protected void showLeaveDialog()
	{
		createShareDialog();
		saveDraftPopup.showAtBottom(getWindow().getDecorView());
	}

	private SaveDraftPopup saveDraftPopup;
	/**
	 * Built once. Leave discards everything, then closes: uploaded voice, image and video files
	 * are deleted on the server, the draft rows are deleted, the post record too when that
	 * succeeds, and the local video thumbnails. Save-and-leave keeps the draft.
	 */
	private void createShareDialog(){
		if(saveDraftPopup == null)
		{
			saveDraftPopup = new SaveDraftPopup(this);
			saveDraftPopup.setLeaveListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatService.onEvent(context, "Leave_Share","");
					List<Long> fileIds = new ArrayList<>();
					List<Long> videoIds = new ArrayList<>();
					List<Long> voiceIds = new ArrayList<>();
					List<PostContent> contents = draftStore.findContents();
					for (PostContent content : contents) {
						int contentType = content.getContentType();
						if(contentType == 6 && content.getVoiceId() > 0)
						{
							voiceIds.add(content.getVoiceId());
						}
						if (contentType == 1 && content.getImageId() > 0) {
							fileIds.add(content.getImageId());
						}
						if (contentType == 2) {
							if (content.getVideoId() > 0) {
								videoIds.add(content.getVideoId());
							}
							if (content.getImageId() > 0) {
								fileIds.add(content.getImageId());
							}
						}
					}
					deleteFiles(fileIds, videoIds,voiceIds);
					// Set before the rows are deleted so a pending draftSaver cannot recreate the
					// text row.
					isLeaving = true;
					if (draftStore.deleteAllContents())
					{
						PostDao.deletePostsOfType(2);
					}
					deleteUploadedFiles();
					finishEditing(false);
				}
			});
			saveDraftPopup.setSaveAndLeaveListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatService.onEvent(context, "Save_And_Leave_Share","");
					// A save-draft tip value of 1 means the user already confirmed once. Otherwise the user is
					// asked, and 1 is stored.
					if(((Integer) MainApp.getInstance().getDataManager().getIsShowSaveDraftTip().get()).intValue() == 1)
					{
						finishEditing(true);
					}else{
						showSaveDraftDialog();
					}
				}
			});
		}
	}

	/**
	 * Confirming stores the tip value 1 and closes with the draft kept.
	 */
	void showSaveDraftDialog(){
		messageDialog = MessageDialog.newInstance(getResString(R.string.readily_save_draft_alert));
		messageDialog.setConfirmListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getIsShowSaveDraftTip().put(1)).apply();
				finishEditing(true);
			}
		});
		messageDialog.showDialog(getSupportFragmentManager());
	}

	/**
	 * Posts a PostPublishEvent carrying needSaveDraft and this class name, refreshes the post
	 * fragment, then finishes.
	 */
	protected void finishEditing(boolean needSaveDraft){
		de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(needSaveDraft,0,CLASS_NAME,2));
		layoutHelper.refreshFragment(2,0);
		finish();
	}
	/**
	 * Back is always consumed. It first closes an open panel; otherwise it saves and closes only
	 * when the editor is empty, and hasUnsavedContent shows the leave popup in the other case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (emoticonKeyboard.getFuncLayout().isShown())
			{
				if(bottomButtons.getVisibility() == View.GONE)
				{
					bottomButtons.setVisibility(View.VISIBLE);
				}
				emoticonKeyboard.reset();
				resetFuncIcons();
			} else
			{
				saveDraft();
				if (!hasUnsavedContent())
				{
					finishEditing(false);
				}
			}
			handled = true;
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	/**
	 * While permissionGranted, any denied permission in the list is requested again. After a
	 * denial the flag is false, so the next resume only re-arms it instead of asking at once; the
	 * resume after that asks again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			if (permissionGranted)
			{
				String[] permissions = requiredPermissions();
				//判断是否有未授权权限
				if (permissionChecker.hasDeniedPermission(permissions))
				{
					//权限请求
					ActivityCompat.requestPermissions(this, requiredPermissions(), PERMISSION_REQUEST_CODE);
				}
			} else
			{
				permissionGranted = true;
			}
		} catch (Exception e)
		{
			Logger.error("request permission error:" + e.getMessage());
		}
	}

	private String[] requiredPermissions()
	{
		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO
		};
		return permissions;
	}

	/**
	 * A denied result, or a different request code, clears the flag and shows the settings dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)) {
			permissionGranted = true;
		}else{
			permissionGranted = false;
			showPermissionDialog();
		}
	}

	private static final int PERMISSION_REQUEST_CODE = 0x6E;
	/**
	 * Built once. Confirm opens this app's system settings page and cancel closes the editor. The
	 * dialog appears after 500 ms.
	 */
	private void showPermissionDialog()
	{
		if(permissionDialog == null)
		{
			permissionDialog = ConfirmDialog.newInstance(getString(R.string.state_add_post_permission_tip), getString(R.string.control_go_setting),getString(R.string.control_close_page));
			permissionDialog.setConfirmListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openAppSettings();
				}
			});
			permissionDialog.setCancelListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finishEditing(false);
				}
			});
		}
		ThreadUtil.runOnUiDelayed(500, new Runnable()
		{
			@Override
			public void run()
			{
				permissionDialog.showDialog(getSupportFragmentManager());
			}
		});
	}
	private void openAppSettings()
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_PREFIX + getPackageName()));
		startActivity(intent);
	}
	/**
	 * An empty result array counts as granted.
	 */
	private boolean allGranted(@NonNull int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Stops and saves a recording in progress when the screen is left. With nothing recording,
	 * finishRecording returns false silently.
	 */
	@Override
	protected void onStop()
	{
		finishRecording();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Reuses one loading dialog and does not show it once the activity is finishing.
	 */
	public void showPublishingDialog()
	{
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(true,this, getResString(R.string.post_is_publishing));
		}
		if (!this.isFinishing())
		{
			loadingDialog.show();
		}
	}

	/**
	 * Local paths play in the video player; values starting with http open in the web page.
	 */
	public void playVideo(View v)
	{
		String videoUrl = (String) ((TextView)v.findViewById(R.id.post_video_url_view)).getText();
		if(!TextUtils.isEmpty(videoUrl))
		{
			if(!videoUrl.startsWith("http"))
			{
				PageNavigator.openVideoPlayDefault(this, videoUrl);
			}else{
				PageNavigator.openWebApp(this, "视频", videoUrl);
			}
		}
	}



	/**
	 * Runs on the handler. For each restored row of content type 2 it deletes the local file at
	 * its image path, logging and skipping errors per row.
	 */
	protected void deleteUploadedFiles()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{

				if (contentsBySortOrder != null && contentsBySortOrder.size() > 0)
				{
					for (Integer order : contentsBySortOrder.keySet())
					{
						try
						{
							PostContent fileTaskInfo = contentsBySortOrder.get(order);
							if (fileTaskInfo != null && fileTaskInfo.getContentType() == 2)
							{
								FileUtils.deleteFile(fileTaskInfo.getImagePath());
							}
						} catch (Exception e)
						{
							Logger.error(e.getMessage());
						}
					}
				}
			}
		});

	}

	/**
	 * Stores the mention for this post type so that getContentLength, loadDraft and publish find
	 * it. Only uid and nickname are stored.
	 */
	protected void saveAtUser(long uid, String nickname, String avatarUrl) {
		AtUserInfo atUserInfo = new AtUserInfo(2);
		atUserInfo.setUid(uid);
		atUserInfo.setNickname(nickname);
		AtUserInfoDao.saveOrUpdate(atUserInfo);
	}

	/**
	 * Without a network only a toast appears. Otherwise the topic is checked, labels with a
	 * positive id go as ids and the rest as names, and mentions come from the store. Everything
	 * goes to AddPostService before the editor closes.
	 */
	protected void publish()
	{
		if(!DeviceUtils.isNetworkAvailable())
		{
			ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
		}else{
			showLoading(false);
			StatService.onEvent(context, "Public_Share","");
			checkTopicPresent();
			tagNames.clear();
			tagIds.clear();
			for (TagPojo tagPojo : tags)
			{
				if (tagPojo.getTagId() > 0)
				{
					tagIds.add(tagPojo.getTagId());
				} else
				{
					tagNames.add(tagPojo.getName());
				}
			}

			List<AtUserInfo> users = AtUserInfoDao.findByPostType(2);
			atUserIds.clear();
			atUserNames.clear();
			if(users != null && users.size() > 0) {
				for(AtUserInfo atUserInfo : users) {
					atUserIds.add(atUserInfo.getUid());
					atUserNames.add(atUserInfo.getNickname());
				}
			}
			circleIds.clear();
			for(SimpleCircleInfoPojo circleInfoPojo : circles)
			{
				circleIds.add(circleInfoPojo.circleId);
			}
			circleMode = 0;
			AddPostService.startTopicPost(this, forumId, tagIds, tagNames,postType, topicName, topicId, 0, circleIds, circleMode, 0, circleId, postIds, postBarIds);
			layoutHelper.refreshFragment(2,0);
			finish();
		}
	}
	/**
	 * Rebuilds the draft store from the saved ids and reloads the draft, which onCreate skipped
	 * when state was present.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			forumId = savedInstanceState.getInt("postBarId");
			postId = savedInstanceState.getLong("postId");
			commentId = savedInstanceState.getLong("commentId");
			draftStore = new PostContentDao(forumId,postId,commentId);
			loadDraft();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("postBarId", forumId);
		outState.putLong("postId", postId);
		outState.putLong("commentId", commentId);
	}
	/**
	 * Besides answering, it acts. With text, media or voice it hides the keyboard and shows the
	 * leave popup. With nothing it deletes this type's post record. Errors are logged and count as
	 * no content.
	 */
	public boolean hasUnsavedContent()
	{
		boolean hasUnsavedContent = false;
		try
		{
			if(!TextUtils.isEmpty(contentEdit.getText().toString()) || (mediaGrid.getChildCount() > 0 || voiceContainer.getChildCount()>0) )
			{
				hasUnsavedContent = true;
				SoftInputUtils.hideSoftInput(this);
				showLeaveDialog();
			}
			if (!hasUnsavedContent)
			{
				PostDao.deletePostsOfType(2);
			}
		} catch (Exception e)
		{
			Logger.error(e.getMessage());
			hasUnsavedContent = false;
		}
		return hasUnsavedContent;
	}

	/**
	 * Each button first focuses the field so panels and inserts target it.
	 */
	@Override
	public void onClick(View v) {
		getContentEdit().requestFocus();
		switch (v.getId()) {
			case R.id.photo:
				EditText contentEdit = getContentEdit();
				emoticonKeyboard.toggleFuncView(-3, contentEdit);
				StatService.onEvent(context, "Add_Image_Share", "");
				break;
			case R.id.at_list:
				StatService.onEvent(context, "At_Friends_Share", "");
				PageNavigator.openAtList(this, REQUEST_AT_USER,false);
				break;
			case R.id.emoji:
				EditText emojiTarget = getContentEdit();
				emoticonKeyboard.toggleEmoticonView(emojiTarget);
				break;
			case R.id.quickly_pic_iv:
				setNeedCrop(false);
				openGalleryWithGif(true, 9, mediaItems,true);
				break;
			case R.id.more:
				EditText panelTarget = getContentEdit();
				emoticonKeyboard.toggleFuncView(XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS,panelTarget);
				if(!emoticonKeyboard.isSoftKeyboardPop()){
					// When emoticonKeyboard.isSoftKeyboardPop() is false, the field is scrolled into view and
					// keeps focus.
					scrollView.scrollTo(0,(int)panelTarget.getY());
					panelTarget.requestFocus();
				}
				break;
			case R.id.topic:
				// 200 marks a button-started search. handleTopicResult strips a typed character
				// only for 201.
				topicAction = 200;
				PageNavigator.openSearchTopicTop(this, REQUEST_TOPIC);
				break;
			case R.id.label_select_tv:
				saveDraft();//避免内容未保存的问题
				if(labelId != 0 && !TextUtils.isEmpty(labelName))
				{
					TagPojo tagPojo = new TagPojo(labelId,labelName);
					tagPojo.setLabelOption(2);
					if(!tags.contains(tagPojo)) tags.add(0,tagPojo);
				}
				PageNavigator.openSelectLabelForResult(this,tags,2, REQUEST_LABEL);
				break;
			default:
				break;
		}
	}

	/**
	 * Results without data are ignored completely, including the super call. Request 104 is the
	 * video recorder and 105 the image preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(data != null)
		{
			if (requestCode == 104)
			{
				if(resultCode == Activity.RESULT_OK)
				{
					handleRecordResult(data);
				}else if(resultCode == 9)
				{
					showToast(getResString(R.string.error_record_video));
				}
				StatService.onEvent(context, "Confirm_Record_Video_Share","");
			}else if( requestCode == REQUEST_AT_USER && resultCode == Activity.RESULT_OK){
				ArrayList<AtUserInfoPojo> users = data.getParcelableArrayListExtra("selected_at_users");
				boolean atInput = data.getBooleanExtra("is_input",false);
				for(AtUserInfoPojo atUser : users)
				{

					saveAtUser(atUser.getUid(), atUser.getNickName(), atUser.getAvatarUrl());
					// Only the first user of a typed-@ result removes the typed @; later users are
					// inserted plainly.
					insertAtUser(atUser.getNickName(), atInput && atUser == users.get(0));
					RecentAtUserInfo recentAtUserInfo = new RecentAtUserInfo();
					recentAtUserInfo.setUid(atUser.getUid());
					recentAtUserInfo.setNickName(atUser.getNickName());
					recentAtUserInfo.setAvatarUrl(atUser.getAvatarUrl());
					recentAtUserInfo.setLastAtTime(System.currentTimeMillis());
					recentAtUserInfo.setIsKol(data.getIntExtra("is_kol", 0));
					recentAtUserInfo.setIsFamous(data.getIntExtra("is_famous", 0));
					recentAtUserInfo.setPostType(2);
					RecentAtUserInfoDao.saveRecentAtUser(recentAtUserInfo);
				}
				if(users != null && users.size() > 0)
				{
					if(contentEdit != null)
					{
						SoftInputUtils.toggleSoftInput(this);
					}
				}
				StatService.onEvent(context, "Confirm_At_Friends_Share","");
			}else if( requestCode == REQUEST_TOPIC && resultCode == Activity.RESULT_OK){
				handleTopicResult(data);
			}else if( requestCode == 105 && resultCode == Activity.RESULT_OK){
				ArrayList<String> selectPics = data.getStringArrayListExtra("select_result");
				ArrayList<MediaItem> mediaItems = new ArrayList<>();
				for(String temp : selectPics)
				{
					// Splits at the last & so paths containing & still parse: "a&b.jpg&1" gives
					// path "a&b.jpg" and gif true.
					int index = temp.lastIndexOf("&");
					String path = temp.substring(0,index);
					boolean gif = temp.substring(index+1).equals("1");
					mediaItems.add(new MediaItem(1, Uri.fromFile(new File(path)), path,gif));
				}
				setMediaItems(mediaItems);
			}else if(requestCode == REQUEST_LABEL && resultCode == Activity.RESULT_OK)
			{
				tags.clear();
				tags = data.getParcelableArrayListExtra("mTags");
				countLabelsAndUpdate();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Counts tags whose labelOption is non-zero. A positive count uses the red HTML string.
	 */
	private void countLabelsAndUpdate(){
		List<TagPojo> commonTags = new ArrayList<>();
		for(TagPojo tagPojo: tags)
		{
			if(tagPojo.getLabelOption() != 0)
			{
				commonTags.add(tagPojo);
			}
		}

		labelSelectTv.setText(commonTags.size()>0?Html.fromHtml(getString(R.string.post_label_count_red, commonTags.size())):getString(R.string.post_label_count, commonTags.size()));
	}

	/**
	 * Replaces the topic. The old one is removed from the topic table, and its first occurrence
	 * and spans are removed from the text. The new one is inserted at position 0 and saved.
	 * Missing extras give topicId 0 and a null name, which only removes the old topic.
	 */
	private void handleTopicResult(Intent data){
		if (topicId > 0 || !TextUtils.isEmpty(topicName)) {
			PostTopicDao.deletePostTopicsByName(2,topicName);
			int index = contentEdit.getText().toString().indexOf(topicName, 0);
			if (index != -1) { //topic exists
				int topicNameLength = topicName.length();
				int end = index + topicNameLength;
				LinkTextUtil.removeSpans(contentEdit.getText(), index, end);
				contentEdit.getText().delete(index, end);
			}
		}

		topicId = data.getLongExtra("topicId",0);
		topicName = data.getStringExtra("topic_name");
		if (!TextUtils.isEmpty(topicName))
		{
			LinkTextUtil.insertTopicText(this, contentEdit, topicName,"", false, null,0);

			PostTopic topic = new PostTopic(2);
			topic.setTopicId(topicId);
			topic.setTopicName(topicName);
			PostTopicDao.savePostTopic(topic);
			// 201 marks a search opened from a typed character, which is deleted before the
			// cursor.
			if (topicAction == 201)
			{
				if(contentEdit.getSelectionStart() == -1)
				{
					contentEdit.setSelection(atCursorPosition);
				}
				final int start = contentEdit.getSelectionStart();
				contentEdit.getText().replace(start -1, start,"");
			}
			if(data.getBooleanExtra("is_input",false))
			{
				removeAtSymbol();
			}
		}
	}

	/**
	 * A video replaces all media. mediaItems, the grid and the rows from sort order 3 are cleared,
	 * then one tile is added and saved at sort order 3, so each call leaves a single video tile.
	 */
	private void handleRecordResult(Intent data)
	{
		String videoPath = data.getStringExtra("recorder_result_data");
		int length  = data.getIntExtra("recorder_result_length",0);
		int width = data.getIntExtra("recorder_result_width",0);
		int height = data.getIntExtra("recorder_result_height",0);
		if(quicklyPicIv.getVisibility() != View.GONE)
		{
			quicklyPicIv.setVisibility(View.GONE);
			mediaGrid.setVisibility(View.VISIBLE);
		}
		MediaItem mediaItem = new MediaItem(2, Uri.fromFile(new File(videoPath)), videoPath);
		mediaItems.clear();
		this.mediaItems.add(mediaItem);
		quicklyPicIv.setVisibility(View.GONE);
		mediaGrid.setVisibility(View.VISIBLE);
		mediaGrid.removeAllViews();
		draftStore.deleteContentsAfterOrder(2);
		for(MediaItem mediaItem1 : mediaItems){
			addVideoItem(mediaGrid.getChildCount(),length,true);
		}
		startUploadService();//开启后台上传任务
	}

	/**
	 * Uploads what a row still lacks: an image without an id, or for a video its thumbnail first
	 * and the video once the thumbnail has an id. A null content is looked up in
	 * contentsBySortOrder.
	 */
	private void uploadContent(int sortOrder,PostContent content) throws Exception
	{
		if(content == null){
			content = contentsBySortOrder.get(sortOrder);
		}
		int type = content.getContentType();
		String path = content.getImagePath();
		if (type == 1)
		{
			if(content.getImageId()<=0)
			{
				uploadMedia(sortOrder,loadBitmapFromPath(path,0),path,1,0,0,0);
			}
		}else if (type == 2)
		{
			if(content.getImageId() <= 0)
			{
				uploadMedia(sortOrder,loadBitmapFromPath(path,0),path,1,0,0,1);
			}else if(content.getVideoId() <=0){
				uploadVideo(content.getLink(),sortOrder);
			}
		}
	}

	/**
	 * @param videoImage 1-上传视频缩略图
	 */
	private void uploadMedia(final int sortOrder, Bitmap bitmap,String path, int fileType, int type, long fileId,final int videoImage)
	{

		// fileType 1 with a bitmap sends a JPEG stream, and fileType 2 with a fileId sends the
		// file. Anything else dismisses loading and returns. Results go to handler as
		// MSG_UPLOAD_FILE_OK or FAIL, with the sort order in arg1 and the thumbnail flag in arg2.
		InputStream inputStream = null;
		if(fileType == 1 && bitmap !=null)
		{
			inputStream = ImageUtils.bitmapToJpegStream(bitmap);
		}else if (fileType == 2 && fileId > 0)
		{
			inputStream = IoUtils.openInputStream(new File(path));
		} else
		{
			dismissLoading();
			return;
		}
		setUploadFinishTipVisibility(sortOrder,R.string.file_uploading_tip,false,0);
		FileUploader.uploadTyped(inputStream, fileType, type, fileId, FileUtils.getFileSuffix(path), new ResponseCallback<FileInfo>()
		{
			@Override
			public void onSuccess(FileInfo responseData)
			{
				onUploaded(responseData);
			}

			@Override
			public void onFailure(Exception e)
			{
				Message msg = Message.obtain();
				msg.what = MSG_UPLOAD_FILE_FAIL;
				msg.obj = e;
				msg.arg1 = sortOrder;
				handler.sendMessage(msg);
			}

			public void onUploaded(final FileInfo data)
			{
				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = MSG_UPLOAD_FILE_OK;
				msg.arg1 = sortOrder;
				msg.arg2 = videoImage;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * The tapped view's ancestor tagged post_item_tag carries the sort order as its id, which
	 * becomes the retry key.
	 */
	public void uploadAgain(View v){
		try
		{
			if(!DeviceUtils.isNetworkAvailable())
			{
				ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
			}else{
				showLoading(false);
				int key = layoutHelper.findParentByTag(v,getResString(R.string.post_item_tag)).getId();
				uploadContent(key,contentsBySortOrder.get(key));
			}
		}catch (Exception e)
		{
			Logger.error(e.getMessage());
			showToast("图片上传异常，请稍后再试");
		}
	}

	/**
	 * Looks up the item view by its sort-order id, shows the finish tip and makes it unclickable;
	 * the other arguments are not read.
	 */
	private void setUploadFinishTip(int key, int txtResId, boolean showTipCounter)
	{
		View itemView = findViewById(key);
		TextView textView = (TextView) itemView.findViewById(R.id.post_item_file_upload_tip_v);
		textView.setText(R.string.file_upload_finish_tip);
		textView.setClickable(false);
	}
	/**
	 * Same lookup, but sets the given text and visibility, where 0 is View.VISIBLE.
	 */
	private void setUploadFinishTipVisibility(int key, int txtResId, boolean showTipCounter,int visibility)
	{
		View itemView = findViewById(key);
		TextView textView = (TextView) itemView.findViewById(R.id.post_item_file_upload_tip_v);
		textView.setText(txtResId);
		textView.setClickable(false);
		textView.setVisibility(visibility);
	}

	/**
	 * On connectivity loss after a failed upload, it dismisses loading and shows the failure
	 * toast.
	 */
	private void registerNetworkReceiver()
	{
		networkReceiver =  new NetworkChangeReceiver(new NetworkChangeReceiver.ListenerAdapter(){
			@Override
			public void onDisconnected()
			{
				if (uploadFailed) {
					dismissLoading();
					showToastById(R.string.file_upload_failure_tip);
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}

	private final int MSG_UPLOAD_OK = 0x0d;
	private final int MSG_UPLOAD_FAIL = 0x0e;
	private List<Integer> uploadingIds = new ArrayList<>();
	private List<Integer> queuedIds = new ArrayList<>();

	/**
	 * Throttles video uploads; with two in flight the key is queued. Each outcome posts
	 * MSG_UPLOAD_OK or MSG_UPLOAD_FAIL with the key and then frees the slot through
	 * finishVideoUpload. A missing file frees the slot at once.
	 */
	private void uploadVideo(String videoPath,final int key){
		if(uploadingIds.size() >= maxConcurrentUploads){
			queuedIds.add(key);
		}else{
			uploadingIds.add(key);
			try
			{
				PostContent content = contentsBySortOrder.get(key);
				String suffix = FileUtils.getFileSuffix(videoPath);
				FileInputStream inputStream = new FileInputStream(videoPath);
				FileUploader.uploadWithId(inputStream, content.getLength(), content.getImageId(), suffix, new ResponseCallback<FileInfo>()
				{
					@Override
					public void onSuccess(FileInfo responseData)
					{
						onUploaded(responseData);
					}

					@Override
					public void onFailure(Exception e)
					{
						Message msg = new Message();
						msg.what = MSG_UPLOAD_FAIL;
						msg.obj = e;
						msg.arg1 = key;
						handler.sendMessage(msg);
						finishVideoUpload(key);
					}

					public void onUploaded(final FileInfo data)
					{
						Message msg = new Message();
						msg.what = MSG_UPLOAD_OK;
						msg.obj = data;
						msg.arg1 = key;
						handler.sendMessage(msg);
						finishVideoUpload(key);
					}
				});
			}catch(FileNotFoundException e)
			{
				Logger.error("upload video file error:" + e.getMessage());
				finishVideoUpload(key);
				dismissLoading();
			}
		}
	}

	/**
	 * Runs on the handler so the lists change on one thread. It removes the key by value through
	 * Integer.valueOf, not by index, then starts the oldest queued key if its row exists.
	 */
	private void finishVideoUpload(final int key){
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				uploadingIds.remove(Integer.valueOf(key));
				if(!queuedIds.isEmpty()){
					int next = queuedIds.remove(0);
					PostContent nextContent = contentsBySortOrder.get(next);
					if(nextContent != null){
						uploadVideo(nextContent.getLink(), next);
					}
				}
			}
		});
	}

	private boolean uploadFailed = false;

	private void showLinkDialog(final String link,final String desc){
		String title = "编辑链接";
		if(isAddingLink) title = "添加链接";
		String finalLink = link;
		if(finalLink.contains(LINK_SEPARATOR)){
			finalLink = finalLink.substring(0, finalLink.indexOf(LINK_SEPARATOR));
		}
		if(linkEditDialog == null){
			linkEditDialog = InputLinkDialog.createWithHints(title, "", "", HTTP_PREFIX, "链接名称（选填）");
			linkEditDialog.setAutoDismiss(false);
		}
		// Set again on every call so the listener captures this call's link.
		linkEditDialog.setConfirmListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String linkText = linkEditDialog.getLinkText().trim();

				if(!linkText.startsWith(HTTP_PREFIX) && !linkText.startsWith("www.") && !linkText.startsWith("https://")) {
					showToast("请输入正确链接");
				}else {
					String finalLink = linkText;
					if (finalLink.startsWith("www."))
					{
						finalLink = HTTP_PREFIX + finalLink;
					}
					String desc = linkEditDialog.getDescText();
					if(desc.length() > 0 && desc.length() < 2){
						showToast("链接描述最少为两个字符");
					}else {
						StatService.onEvent(context, "Confirm_Link_Share","");
						if(TextUtils.isEmpty(desc)){
							desc = getString(R.string.post_link_desc);
						}
						int index = contentEdit.getSelectionStart();
						if (!isAddingLink) {
							index = contentEdit.getText().toString().indexOf(link, 0);
							if (index != -1) { //link exists
								int linkLength = link.length();
								int end = index + linkLength;
								LinkTextUtil.removeSpans(contentEdit.getText(), index, end);
								contentEdit.getText().delete(index, end);
							}
						}
						linkCounter++;
						finalLink = finalLink + LINK_SEPARATOR + linkCounter + LINK_SEPARATOR;

						linkInserting = true;
						// A new link never goes inside the leading topic.
						if(!TextUtils.isEmpty(topicName) && contentEdit.getText().toString().contains(topicName) && isAddingLink && index < topicName.length()){
							index = topicName.length();
						}

						PostLink postLink = new PostLink(2);
						postLink.setLink(finalLink);
						postLink.setDesc(desc);
						PostLinkDao.savePostLink(postLink);
						LinkTextUtil.insertLinkText(context, contentEdit, finalLink, desc, "", false, new LinkTextUtil.LinkReplaceListener()
						{
							@Override
							public void onLinkClick(String linkText, String desc)
							{
								isAddingLink = false;
								showLinkDialog(linkText, desc);
							}
						}, index);
						// The space goes right after the inserted marker, and the cursor is placed
						// before it.
						currEdit.getText().insert(Math.max(0, index) + finalLink.length(), " ");
						contentEdit.setSelection(finalLink.length() + index);
						linkInserting = false;

						linkEditDialog.dismiss();
						SoftInputUtils.showSoftInputForEditText(context, contentEdit);
					}
				}
			}
		});
		linkEditDialog.setCancelListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linkEditDialog.dismiss();
				SoftInputUtils.showSoftInputForEditText(context, contentEdit);
			}
		});

		linkEditDialog.setTitle(title).setLinkText(finalLink).setDescText(desc).showDialog(getSupportFragmentManager());
	}

	private int contentLength;

	private boolean isAddingLink;

	/**
	 * Position just after the typed @, used to restore the cursor when the field lost its
	 * selection while the picker was open.
	 */
	private int atCursorPosition;
	private boolean isRestoring;
	/**
	 * Debounced draft save that contentWatcher re-arms 1 s after the last change. It skips once
	 * the screen is finishing or the draft was discarded.
	 */
	private Runnable draftSaver = new Runnable()
	{

		@Override
		public void run()
		{
			if(!isFinishing() && !isLeaving)
			{
				saveDraft();
			}
		}
	};

	/**
	 * On each change it scrolls, filters emoji, and opens the @ picker when a single typed
	 * character is @. It also re-arms the draft save, keeps text out of the leading topic, turns
	 * typed URLs into link markers and refreshes the counter.
	 */
	private TextWatcher contentWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
			super.onTextChanged(s, start, before, count);
			scrollToEditTextLater(contentEdit,scrollView);
			emoticonFilter.filter(contentEdit,s, start, before, count);
			if(!isRestoring && count==1 && s.subSequence(start, start+1).toString().contains("@")) {
				PageNavigator.openAtList(QuicklyPostActivity.this,REQUEST_AT_USER, true);
				atCursorPosition = start+1;
			}
			handler.removeCallbacks(draftSaver);
			handler.postDelayed(draftSaver, 1000);
			// Text typed inside the leading topic is moved after it. With topic "#Cars#" and "x"
			// typed at 2, the x is removed at 2, inserted at 6, and the cursor goes to 7.
			if(!isRestoring && count > 0){
				String atChar = contentEdit.getText().subSequence(start,start + count).toString();
				if (!TextUtils.isEmpty(topicName) && contentEdit.getText().toString().contains(topicName)
						&& start < topicName.length() && !atChar.equals(topicName) && !topicProcessing){
					topicProcessing = true;
					// The watcher is detached during its own edits so they do not re-enter it.
					contentEdit.removeTextChangedListener(contentWatcher);
					final Editable blank = contentEdit.getText();
					blank.delete(start, start + count);
					blank.insert(topicName.length(), atChar);
					if(atChar.equals("#") || atChar.equals("@"))
					{
						atCursorPosition = topicName.length() + 1;
					}
					applyLinks(topicName.length(), count);
					contentEdit.setSelection(topicName.length() + atChar.length());
					contentEdit.addTextChangedListener(contentWatcher);
				}else{
					topicProcessing = false;
				}
			}
			// Skipped while showLinkDialog or the topic fix inserts text.
			if(!isRestoring && count > 0 && !linkInserting && !topicProcessing){
				contentEdit.removeTextChangedListener(contentWatcher);
				applyLinks(start,count);
				contentEdit.addTextChangedListener(contentWatcher);
			}
			contentLength = getContentLength(s);
			if (contentLength > MAX_CONTENT_LENGTH) {
				countTv.setTextColor(Color.RED);
				String warn = (MAX_CONTENT_LENGTH - contentLength) + "";
				countTv.setText(warn);
				if(emoticonKeyboard.isSoftKeyboardPop()){
					labelCountLinear.setVisibility(View.VISIBLE);
				}
			}else{
				countTv.setText("");
				labelCountLinear.setVisibility(View.GONE);
			}
		}

		// Scans only the changed range for URLs. The pattern takes http, https, ftp or www, a host
		// name or dotted IPv4, an optional port and an optional path. Each match becomes a stored
		// marker with the default description.
		private void applyLinks(int start, int count){
			String text = contentEdit.getText().subSequence(start,start + count).toString();
			Pattern pattern = Pattern
					.compile("((http://|ftp://|https://|www))(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[!a-zA-Z0-9\\&%_\\./-~-]*)?");

			Matcher matcher = pattern.matcher(text.toString());
			if (null != matcher) {
				while (matcher.find()) {
					final String linkText = matcher.group();
					final String desc = getString(R.string.post_link_desc);
					linkCounter++;
					String link = linkText + LINK_SEPARATOR + linkCounter + LINK_SEPARATOR;
					PostLink postLink = new PostLink(2);
					postLink.setLink(link);
					postLink.setDesc(desc);
					PostLinkDao.savePostLink(postLink);
					String afterText = contentEdit.getText().toString();
					int firstLinkSeparatorIndex = afterText.indexOf(LINK_SEPARATOR,start + matcher.end());
					int pos = 4;
					int secondLinkSeparatorIndex = afterText.indexOf(LINK_SEPARATOR,start + matcher.end() + pos);
					int firstLinkSeparatorCount = matcher.end() + start;
					// When the URL already carries a marker, the whole marker is replaced if a
					// stored row matches it; otherwise only the bare URL is replaced.
					if(firstLinkSeparatorIndex == firstLinkSeparatorCount && secondLinkSeparatorIndex != -1){
						secondLinkSeparatorIndex += 1;
						String existLink = afterText.substring(matcher.start() + start, secondLinkSeparatorIndex);
						PostLink existPostLink = PostLinkDao.findPostLinkByLink(2, existLink);
						if(existPostLink != null){
							LinkTextUtil.replaceLinkText(contentEdit, existLink,link, desc, matcher.start() + start, new LinkTextUtil.LinkReplaceListener()
							{
								@Override
								public void onLinkClick(String linkText, String desc)
								{
									isAddingLink = false;
									showLinkDialog(linkText, desc);
								}
							},true);
						}else{
							LinkTextUtil.replaceLinkText(contentEdit, linkText,link, desc, start + matcher.start(), new LinkTextUtil.LinkReplaceListener()
							{
								@Override
								public void onLinkClick(String linkText, String desc)
								{
									isAddingLink = false;
									showLinkDialog(linkText, desc);
								}
							},true);
						}
					}else{
						LinkTextUtil.replaceLinkText(contentEdit, linkText,link, desc, start + matcher.start(), new LinkTextUtil.LinkReplaceListener()
						{
							@Override
							public void onLinkClick(String linkText, String desc)
							{
								isAddingLink = false;
								showLinkDialog(linkText, desc);
							}
						},true);
					}
				}
			}
		}

	};

	protected boolean ready;
	private List<String> atNameList = new ArrayList<>();

	private ArrayList<Integer> tagIds = new ArrayList<>();
	private ArrayList<String> tagNames = new ArrayList<>();
	private ArrayList<Long> circleIds = new ArrayList<>();
	private ArrayList<SimpleCircleInfoPojo> circles = new ArrayList<>();
	private int circleMode;

	/*补充字段1*/
	private ArrayList<Long> postIds= new ArrayList<>();
	/*补充字段2*/
	private ArrayList<Integer> postBarIds= new ArrayList<>();
	private long linkCounter = 1000;
	/**
	 * Sends one request for any mix of ids; null lists are passed as they are. Both outcomes only
	 * log.
	 */
	protected void deleteFiles(List<Long> photoIds,List<Long> videoIds,List<Long> voiceIds){
		DeleteFilesRequest request = new DeleteFilesRequest();
		request.getParams().setImageIds(photoIds);
		request.getParams().setVideoIds(videoIds);
		request.getParams().setVoiceIds(voiceIds);
		request.send(new ApiRequest.SimpleResponseCallback<Object>() {
			@Override
			public void onRequestSuccess(Object responseData)
			{
				Logger.info("-----del fileIds success");
			}

			@Override
			public void onRequestFailure(Exception exception)
			{
				Logger.info("-----del fileIds error");
			}
		});
	}

	protected void deleteFile(int type, long imageId,long videoId){
		DeleteFilesRequest request = new DeleteFilesRequest();
		// Type 1 sends imageId as an image id. Type 2 sends imageId in the video list and videoId
		// in the image list. Type 6 sends the id in the voice list. Both callbacks only log.
		if(type == 1){
			List<Long> photoIds = new ArrayList<>();
			photoIds.add(imageId);
			request.getParams().setImageIds(photoIds);
		}else if(type==2){
			List<Long> videoIds = new ArrayList<>();
			videoIds.add(imageId);
			List<Long> fileIds = new ArrayList<>();
			fileIds.add(videoId);
			request.getParams().setVideoIds(videoIds);
			request.getParams().setImageIds(fileIds);
		}else if(type==6){
			List<Long> voiceIds = new ArrayList<>();
			voiceIds.add(imageId);
			request.getParams().setVoiceIds(voiceIds);
		}
		request.send(new ApiRequest.SimpleResponseCallback<Object>() {
			@Override
			public void onRequestSuccess(Object responseData)
			{
				Logger.info("-----del fileId success");
			}

			@Override
			public void onRequestFailure(Exception exception)
			{
				Logger.info("-----del fileId error");
			}
		});
	}


	/**
	 * Reacts only to events from AddPostService.SERVICE_CLASS_NAME for this post type. Status 3
	 * closes the editor, and status 2 dismisses loading and shows the failure toast.
	 */
	public void onEventMainThread(PostPublishEvent event){
		if(event.getSource() == AddPostService.SERVICE_CLASS_NAME && event.getPostType() == 2){
			int result = event.getStatus();
			if(result == 3){
				finishEditing(false);
			}else if(result == 2){
				dismissLoading();
				showToast(getResString(R.string.post_publish_failure));
			}
		}
	}
}
