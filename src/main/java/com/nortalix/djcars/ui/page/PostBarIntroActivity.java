/*
 * Shows a forum-style bar's introduction page and lets the user act on it according to their role.
 * The bar info comes from the intent when present, otherwise it is fetched by forum id, and
 * fillPostBarInfo copies it into the views. Presenters can crop a new circular head image or edit
 * the introduction; other users get a popup menu to join, quit or apply as presenter. Every
 * network call answers by sending a handler message, and handleMessage then updates the model and
 * views, posts EventBus events and finishes the page where needed. The headChanged flag, set by a
 * crop, makes back navigation ask for confirmation first.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostBarIntroSavedEvent;
import com.nortalix.djcars.event.PostBarJoinEvent;
import com.nortalix.djcars.event.PostBarIconUploadedEvent;
import com.nortalix.djcars.AppConstants2.CarUseType;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.JoinPostBarApi;
import com.nortalix.djcars.remote.api.PostBarInfoRequest;
import com.nortalix.djcars.remote.api.QuitPostBarApi;
import com.nortalix.djcars.remote.api.UpdatePostBarHeadIconApi;
import com.nortalix.djcars.remote.api.UpdatePostBarIntroApi;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.remote.pojo.PostBarInfoPojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DateUtils;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EActivity
@OptionsMenu(R.menu.page_bar_introduce)
public class PostBarIntroActivity extends ImagePickerActivity implements View.OnClickListener{

	@ViewById(R.id.create_time)
	TextView createTimeView;
    @ViewById(R.id.edit_intro_btn)
    TextView editIntroButton;
    @ViewById(R.id.finish_edit_intro_btn)
    TextView finishEditIntroButton;
    @ViewById(R.id.intro_text)
    TextView introTextView;
    @ViewById(R.id.intro_text_edit_layout)
    RelativeLayout introEditLayout;
    @ViewById(R.id.intro_text_edit)
    EditText introEditText;
    @ViewById(R.id.intro_text_count)
    TextView introTextCountView;

    @OptionsMenuItem(R.id.menu_more)
    MenuItem menuMoreItem;

	@ViewById(R.id.post_bar_type)
	TextView postBarTypeView;

	@ViewById(R.id.post_counts_tv)
	TextView postCountsView;

	@ViewById(R.id.name_presenter)
	TextView presenterNameView;

	@ViewById(R.id.image_presenter)
	ImageView presenterImageView;

	@ViewById(R.id.title_text)
	TextView barTitleView;

	@ViewById(R.id.curr_members_tv)
	TextView currMembersView;

    @ViewById(R.id.bar_head_round)
    ImageView barHeadImageView;

	/**
	 * Popup content views are inflated once in initViews and reused each time a popup is built.
	 */
	private View photoPickerView;
	/**
	 * Holds whichever popup was shown last, the head picker or the more menu, so
	 * dismissPopup(true) can close it.
	 */
	private PopupWindow popupWindow;
	private View moreMenuView;
	private TextView joinExitButton;
	private ConfirmDialog confirmDialog;

	/**
	 * Stays null until it is read from the intent or loaded; several handlers check it before use.
	 */
	private PostBarInfoPojo postBarInfo;
	/**
	 * Taken from the "forumId" argument and defaulting to 0; every API request here identifies the
	 * bar by this id.
	 */
	private int forumId;

	private MainApp app;
	private UserInfo userInfo;

	/**
	 * The latest cropped head image, kept until it is uploaded as JPEG; setHeadBitmap recycles the
	 * one it replaces.
	 */
	private Bitmap headBitmap;
	private String headImagePath;
	/**
	 * Becomes true only after a crop result; it makes back and home show the save confirmation
	 * instead of leaving.
	 */
	private boolean headChanged;
	/**
	 * Set when the file upload succeeds and read later by updateHeadIcon and the save-success
	 * message, which need its fileId.
	 */
	private FileInfo uploadResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must be called before super.onCreate, presumably so the base class sees it while it
		// builds its layout.
		setShowToolbar(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_bar_introduce);
		initViews();
	}
    protected final int imageSourceCamera = 1;
    protected final int imageSourceAlbum = 2;

    /**
     * Distinct handler "what" codes; the bar-info load uses the literal codes 1 and 2, so new
     * codes must not reuse those values.
     */
    private static final int msgSaveHeadSuccess = 6;
    private static final int msgSaveHeadFailure = 7;
    private final int msgUploadHead = 4;
    private final int msgUploadFail = 5;
    private final int msgJoinSuccess = 8;
    private final int msgJoinFail = 9;
    private final int msgLogoutSuccess = 10;
    private final int msgLogoutFail = 11;
    private static final int msgIntroSuccess = 20;
    private static final int msgIntroFailure = 21;

    /**
     * Runs after setContentView, so the injected views used below are already bound.
     */
    public void initViews(){
        app = MainApp.getInstance();
        userInfo = app.getUserInfo();

		forumId = getIntArg("forumId", 0);
		// If the caller passed the info, no request is made; the decision is taken at the end of
		// this method.
		postBarInfo = getIntent().getParcelableExtra("post_bar_info");

		if(getSupportActionBar() != null){
			getSupportActionBar().setTitle("");
		}

		headChanged = false;
		// Sets the counter once for the initial text; the watcher below keeps it current after
		// each edit.
		introTextCountView.setText(getFormattedString(R.string.post_bar_intro_text_count,introEditText.getText().length()));
		introEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				introTextCountView.setText(getFormattedString(R.string.post_bar_intro_text_count,introEditText.getText().length()));
			}
		});

		photoPickerView = LayoutInflater.from(this).inflate(R.layout.post_bar_select_img_item, null);
		photoPickerView.findViewById(R.id.use_photo_tv).setOnClickListener(this);
		photoPickerView.findViewById(R.id.use_camera_tv).setOnClickListener(this);
		photoPickerView.findViewById(R.id.cancel_tv).setOnClickListener(this);

		moreMenuView = LayoutInflater.from(this).inflate(R.layout.post_bar_intro_menu_more, null);
		joinExitButton = (TextView)moreMenuView.findViewById(R.id.join_exit_bar);
		moreMenuView.findViewById(R.id.apply_presenter).setOnClickListener(this);
		joinExitButton.setOnClickListener(this);
		presenterNameView.setOnClickListener(this);

		// Turns on cropping in the picker base class, so gallery and camera results come back
		// through the crop callback below.
		setNeedCrop(true);
		setActivityResultCallback(new CropListener(){
			@Override
			public void onCropStart() {
				// A 1:1 ratio gives a square crop, which cropCircle then turns into the round head
				// shown in the view.
				PostBarIntroActivity.this.setCropSize(1, 1);
			}

			@Override
			public void onCropResult(Bitmap cropped,Uri imgUri) {

				// The view shows a circular copy, while the square bitmap is kept for upload and
				// the URI is stored as the view's tag.
				PostBarIntroActivity.this.barHeadImageView.setImageBitmap(ImageUtils.cropCircle(PostBarIntroActivity.this, cropped));
				PostBarIntroActivity.this.barHeadImageView.setTag(imgUri);
				PostBarIntroActivity.this.setHeadBitmap(cropped);
				headImagePath = imgUri.getPath();
                // From here on, leaving the page triggers showBackConfirm until the head is saved.
                headChanged = true;
			}
		});

		if(postBarInfo != null){
			fillPostBarInfo();
		}else{
			loadPostBarInfo();
		}

    }

	/**
	 * Frees the previous bitmap before keeping the new one, so repeated crops hold only one bitmap
	 * at a time.
	 */
	void setHeadBitmap(Bitmap bitmap){
		if(headBitmap != null && !headBitmap.isRecycled()){
			headBitmap.recycle();
			headBitmap = null;
			System.gc();
		}
		headBitmap = bitmap;
	}

	/**
	 * fill post bar info
	 */
	private void  fillPostBarInfo(){

		if(postBarInfo != null){

			// The toolbar title and the in-page title both show the bar title.
			super.titleView.setText(postBarInfo.title);

			if(!TextUtils.isEmpty(postBarInfo.headUrl)) {
				// A value starting with "/" is treated as a local file path and set directly;
				// anything else is loaded as a remote URL, cropped, with the launcher icon as
				// placeholder.
				if (postBarInfo.headUrl.startsWith("/")) {
					barHeadImageView.setImageURI(Uri.parse(postBarInfo.headUrl));
				} else {
					ImageLoadUtils.loadUrlCropped(this, postBarInfo.headUrl, barHeadImageView, R.drawable.ic_launcher, true);
				}
			}else{
				barHeadImageView.setImageResource(R.drawable.ic_launcher);
			}

			barTitleView.setText(postBarInfo.title);
			postCountsView.setText(postBarInfo.postCounts.toString());
			currMembersView.setText(postBarInfo.currMembers.toString());

			// With more than one presenter only the creator is named, followed by "..."; for
			// example, with two presenters the text is the creator's name plus "...".
			if(postBarInfo.currPresenters.intValue() > 1){
				presenterNameView.setText(postBarInfo.createByName.concat("..."));
			}else{
				presenterNameView.setText(postBarInfo.createByName);
			}

			if(!TextUtils.isEmpty(postBarInfo.createByUrl)) {
				ImageLoadUtils.loadUrlCropped(this,postBarInfo.createByUrl, presenterImageView, R.drawable.ic_user, true);
			}
			introTextView.setText(postBarInfo.introduction);
			introEditText.setText(postBarInfo.introduction);
			createTimeView.setText(DateUtils.formatTime(postBarInfo.createTime));
            postBarTypeView.setText(CarUseType.getLabel(postBarInfo.type));
			// Only presenters (isPresenter 1) get the edit button; any other value hides it.
			if(postBarInfo.isPresenter == 1){
				editIntroButton.setVisibility(View.VISIBLE);
			}else{
				editIntroButton.setVisibility(View.GONE);
			}

			// The popup button label matches the action its click will take: Exit when joined,
			// Join otherwise.
			if(postBarInfo.isJoin == 1){
				joinExitButton.setText(getResString(R.string.post_bar_exit));
			}else{
				joinExitButton.setText(getResString(R.string.post_bar_join));
			}

		}
	}

	@OptionsItem(R.id.menu_more)
	void showMoreMenu(){

		SoftInputUtils.hideSoftInputIfActive(this);
		popupWindow = new PopupWindow(moreMenuView,DensityUtils.dpToPx(this,80),DensityUtils.dpToPx(this,72));
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(findViewById(R.id.anchor_popup), -DensityUtils.dpToPx(this,80), 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the page to 0.7 while the popup is open; the dismiss listener restores full
		// opacity.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Passes false because the popup is already closing, so only the window alpha
				// needs resetting.
				dismissPopup(false);
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The more menu is shown only to non-presenters (isPresenter 0); while info is null its
		// visibility is left unchanged.
		if(postBarInfo != null){
			if(postBarInfo.isPresenter == 0){
				menuMoreItem.setVisible(true);
			}else{
				menuMoreItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home && headChanged){
			showBackConfirm();
		}else{
			finish();
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Intercepts back only while a cropped head is unsaved; otherwise back keeps its default
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && headChanged) {
			showBackConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showBackConfirm(){

		// The dialog is created on first use and reused; confirm starts the upload chain and
		// cancel leaves without saving.
		if(confirmDialog == null) {
			confirmDialog = ConfirmDialog.newInstance(getResString(R.string.post_bar_modify_head_hit), getResString(R.string.control_confirm),getResString(R.string.control_back));
			confirmDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadHeadImage();
				}
			});
			confirmDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		confirmDialog.showDialog(getSupportFragmentManager());
	}

	/**
	 * First step of saving the head: the file upload, then updateHeadIcon links the file id to the
	 * bar, and the success message posts the event and finishes.
	 */
	private void uploadHeadImage(){

		// Without a cropped bitmap there is nothing to upload, so the user is told and any loading
		// indicator is closed.
		if(headBitmap == null){
			this.showToast(this.getResString(R.string.pic_select_none));
			this.dismissLoading();
			return;
		}
		FileUploader.upload(ImageUtils.bitmapToJpegStream(headBitmap), "", new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
                onUploadSuccess((FileInfo)result);
			}

			public void onUploadSuccess(FileInfo fileInfo) {

				// Stored before the message is sent, so updateHeadIcon and the save-success
				// handler can read the file id.
				uploadResult = fileInfo;
                Message msg = Message.obtain();
                msg.what = msgUploadHead;
                handler.sendMessage(msg);
            }

			@Override
			public void onFailure(Exception e) {

				Logger.debug("upload file error:" + e.getMessage());
                Message msg = Message.obtain();
                msg.what = msgUploadFail;
                msg.obj = e;
                handler.sendMessage(msg);
			}
		});
	}

	/**
	 * On success the handler sets isJoin to 0, lowers the member count and updates the user's join
	 * count.
	 */
	private void exitPostBar(){
		showLoading(true);

		QuitPostBarApi quitApi = new QuitPostBarApi();
		quitApi.getTypedParam().setPostBarId(forumId);
		quitApi.send(new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {

                Message msg = Message.obtain();
                msg.what = msgLogoutSuccess;
                handler.sendMessage(msg);
            }

			@Override
			public void onFailure(Exception e) {

                Message msg = Message.obtain();
                msg.what = msgLogoutFail;
                msg.obj = e;
                handler.sendMessage(msg);
            }
		});
	}

	/**
	 * Mirrors exitPostBar; success sets isJoin to 1, raises the member count and increments the
	 * user's join count.
	 */
	private void joinPostBar(){
		showLoading(true);

		JoinPostBarApi joinApi = new JoinPostBarApi();
		joinApi.getTypedParam().setPostBarId(forumId);
		joinApi.send(new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {

                Message msg = Message.obtain();
                msg.what = msgJoinSuccess;
                handler.sendMessage(msg);
            }

			@Override
			public void onFailure(Exception e) {

                Message msg = Message.obtain();
                msg.what = msgJoinFail;
                msg.obj = e;
                handler.sendMessage(msg);
            }
		});
	}

	/**
	 * Used only when no bar info came with the intent; failure shows the error and closes the
	 * page, since it cannot display anything.
	 */
	protected void loadPostBarInfo(){

		showLoading(false);

		PostBarInfoRequest postBarInfoRequest = new PostBarInfoRequest();
		postBarInfoRequest.getTypedParam().setPostBarId(forumId);
		postBarInfoRequest.send(new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
                onInfoLoaded((PostBarInfoPojo) result);
			}

            public void onInfoLoaded(PostBarInfoPojo result) {

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }

			@Override
			public void onFailure(Exception e) {

                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = e;
                handler.sendMessage(msg);
            }
		});
	}

	/**
	 * Flag 1 adds one to the stored count and any other value subtracts one, so 3 becomes 2 after
	 * a quit; the result is then saved.
	 */
	public void updateJoinCount(int joinFlag){

		if(joinFlag == 1){
			userInfo.setJoinPostBarCount(userInfo.getJoinPostBarCount() + 1);
		}else{
			userInfo.setJoinPostBarCount(userInfo.getJoinPostBarCount() -1);
		}

		AvatarLoader.saveUserInfo(userInfo);
	}

    @Override
    public boolean handleMessage(Message msg) {

        dismissLoading();
        switch (msg.what){
            case 1: {
                PostBarIntroActivity.this.postBarInfo = (PostBarInfoPojo) msg.obj;
                PostBarIntroActivity.this.fillPostBarInfo();
                break;
            }

            case 2:
                showServerError((Exception)msg.obj);
                finish();
                break;

            case msgUploadHead:{
                PostBarIntroActivity.this.updateHeadIcon();
                break;
            }
            case msgUploadFail:
                showServerErrorWithMessage((Exception) msg.obj, getResString(R.string.pic_head_upload_fail));
                break;

            case msgSaveHeadSuccess:

                // uploadResult is set at this point, because this code is only reached through a
                // successful upload followed by a successful head update.
                EventBus.getDefault().post(new PostBarIconUploadedEvent(headImagePath,uploadResult.fileId));

                // Finishing here ends the back-confirm flow: after a successful save the user
                // leaves as they asked.
                finish();
                break;
            case msgSaveHeadFailure:{
                showServerError((Exception) msg.obj);
                break;
            }
            case msgIntroSuccess:{
                // Returns the layout to read mode and copies the saved text into the read-only
                // view.
                showToast(getResString(R.string.post_bar_intro_update_success));
                PostBarIntroActivity.this.introTextView.setVisibility(View.VISIBLE);
                PostBarIntroActivity.this.editIntroButton.setVisibility(View.VISIBLE);
                PostBarIntroActivity.this.introEditLayout.setVisibility(View.GONE);
                PostBarIntroActivity.this.finishEditIntroButton.setVisibility(View.GONE);
                PostBarIntroActivity.this.introTextView.setText(introEditText.getText());

                // Lets other screens pick up the new introduction without reloading it.
                EventBus.getDefault().post(new PostBarIntroSavedEvent(introEditText.getText().toString()));
                break;
            }
            case msgIntroFailure:{
                showServerError((Exception) msg.obj);
                break;
            }

            case msgJoinSuccess:
                postBarInfo.isJoin = 1;
                // Example: a bar with 12 members has 13 after joining; the quit branch below
                // lowers it back the same way.
                postBarInfo.currMembers = postBarInfo.currMembers + 1;

                showToastById(R.string.post_bar_join_success);
                joinExitButton.setText(getResString(R.string.post_bar_exit));

                EventBus.getDefault().post(new PostBarJoinEvent(postBarInfo.isJoin));

                PostBarIntroActivity.this.updateJoinCount(1);

                break;
            case msgJoinFail:
                showServerErrorWithMessage((Exception) msg.obj, getResString(R.string.post_bar_join_fail));
                break;
            case msgLogoutSuccess:
                postBarInfo.isJoin = 0;
                postBarInfo.currMembers = postBarInfo.currMembers - 1;

                showToastById(R.string.post_bar_logout_success);
                joinExitButton.setText(getResString(R.string.post_bar_join));

                EventBus.getDefault().post(new PostBarJoinEvent(postBarInfo.isJoin));

                PostBarIntroActivity.this.updateJoinCount(0);
                break;
            case msgLogoutFail:
                showServerErrorWithMessage((Exception) msg.obj, getResString(R.string.post_bar_logout_fail));
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Second step of the head save; it sends 0 as the image id if no upload result exists.
     */
    private void updateHeadIcon(){
        showLoading(true);
        UpdatePostBarHeadIconApi headIconApi = new UpdatePostBarHeadIconApi();
		long imageId = uploadResult != null ? uploadResult.fileId : 0;
        headIconApi.getTypedParam().setPostBarId(forumId);
        headIconApi.getTypedParam().setHeadIconId(imageId);
        headIconApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = msgSaveHeadSuccess;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = msgSaveHeadFailure;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the text as it is in the edit box when tapped; the views return to read mode only on
     * success.
     */
    private void updateIntroduction(){

        showLoading(true);
        UpdatePostBarIntroApi introApi = new UpdatePostBarIntroApi();

        introApi.getTypedParam().setPostBarId(forumId);
        introApi.getTypedParam().setIntroduction(introEditText.getText().toString());
        introApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = msgIntroSuccess;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = msgIntroFailure;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Click(R.id.edit_intro_btn)
    void toggleIntroEditMode(){

    	// A bar whose state is 0 cannot be edited yet, so only a message is shown; when info is
    	// null, edit mode opens.
    	if(postBarInfo != null && postBarInfo.state == 0){
    		showToast(getResString(R.string.post_bar_approving));
		}else {
			introTextView.setVisibility(View.GONE);
			editIntroButton.setVisibility(View.GONE);
			introEditLayout.setVisibility(View.VISIBLE);
			finishEditIntroButton.setVisibility(View.VISIBLE);
		}
    }

    @Click(R.id.finish_edit_intro_btn)
    void onSaveIntroduction(){
        updateIntroduction();
    }

	/**
	 * Presenters get the bottom picker popup for gallery or camera; others just view the current
	 * head image full size, if there is one.
	 */
	@Click(R.id.bar_head_round)
	void showHeadMenu(){

		if(postBarInfo != null){


			if(postBarInfo.isPresenter == 1){

			 	popupWindow = new PopupWindow(photoPickerView,DensityUtils.dpToPx(this,280),DensityUtils.dpToPx(this,160));
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.PopupAnimationSlideBottom);
                popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissPopup(false);
                    }
                });
			}else{
				if(!TextUtils.isEmpty(postBarInfo.headUrl)){
					PageNavigator.openShowBigImageEase(this,null,postBarInfo.headUrl,false);
				}
			}
		}

		// Runs in every branch so the keyboard does not overlap the popup or the image viewer.
		SoftInputUtils.hideSoftInputIfActive(this);

	}

	/**
	 * Pass true to close the popup from a click; false is used from the dismiss listener, which
	 * only needs the page alpha reset to 1.
	 */
	public void dismissPopup(boolean dismissWindow){

		if(popupWindow != null && dismissWindow){
			popupWindow.dismiss();
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {

		final int vid = v.getId();
		switch (vid) {
			case  R.id.use_photo_tv : {
				dismissPopup(true);
				// The picker base class returns the image through the crop callback set up in
				// initViews.
				super.openGallery(true);
			} break;

			case R.id.use_camera_tv : {
				dismissPopup(true);
				super.openCamera();
			} break;

			case R.id.cancel_tv : {
				dismissPopup(true);
			}break;

			case R.id.apply_presenter :{
				dismissPopup(true);
				PageNavigator.openApplyPostBarPresenter(this,forumId);
			}break;

			case R.id.join_exit_bar :{
				// The branch follows the current isJoin flag, so the label set in fillPostBarInfo
				// and the action stay in sync.
				if(postBarInfo.isJoin == 1){
					exitPostBar();
				}else{
					joinPostBar();
				}
				dismissPopup(true);
			}break;

			case R.id.name_presenter:{
				if(postBarInfo != null){
					// Several presenters open a web list page for this forum id; a single
					// presenter opens the creator's personal zone.
					if(postBarInfo.currPresenters > 1){

						Map<String, Object> args = new HashMap<String, Object>();
						args.put("forumId", forumId);
						PageNavigator.openWebUri(this, "大管家列表", "postBar_hostUser_list", args);

					}else{
						PageNavigator.openPersonalZoneNew(this,postBarInfo.createById);
					}
				}
			}break;
		}
	}
}
