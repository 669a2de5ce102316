/*
 * Collects a name, an introduction, one of four car types and a square-cropped head image, then
 * creates the post bar on the server in two steps. The submit menu item runs validateInput, shows
 * loading and calls uploadImage. The upload callback stores the FileInfo and posts message 4 to
 * `handler`, and handleMessage then calls submitPostBar. Its result comes back as message 6 or 7,
 * which opens the confirm dialog or shows an error. The crop callback, the type icons and the
 * upload callback fill the shared fields `selectedBitmap`, `headIconSelected`, `selectedType` and
 * `uploadedFile`, which are read later at submit time.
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
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AddPostBarApi;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EActivity
@OptionsMenu(R.menu.page_add_post_bar)
public class AddPostBarPage extends ImagePickerActivity implements View.OnClickListener {

    @ViewById(R.id.car_play)
    ImageView carPlayIcon;
    @ViewById(R.id.car_choose)
    ImageView carChooseIcon;
    @ViewById(R.id.name_text_edit)
    EditText nameEdit;
    @ViewById(R.id.name_text_count)
    TextView nameCountText;
    @ViewById(R.id.intro_text_edit)
    EditText introEdit;
    @ViewById(R.id.intro_text_count)
    TextView introCountText;

    private MainApp app;
    private FileInfo uploadedFile;
    private UserInfo userInfo;
    private String imagePath;
    private Bitmap selectedBitmap;
    private ImageView carIcon;
    private ImageView triangleIcon;
    private TextView hintText;
    private PopupWindow photoPopup;
    private View popupView;
    private MessageDialog confirmDialog;

    @OptionsMenuItem(R.id.submit)
    MenuItem submitItem;
    @ViewById(R.id.head_icon_layout)
    RelativeLayout headIconLayout;
    @ViewById(R.id.bar_head_round)
    ImageView headRoundIcon;
    @ViewById(R.id.bar_head_round_hint)
    TextView headRoundHint;
    @ViewById(R.id.car_maintenance)
    ImageView carMaintenanceIcon;
    @ViewById(R.id.car_drive)
    ImageView carDriveIcon;

    private final int TYPE_MAINTENANCE = 4;
    private final int TYPE_DRIVE = 5;
    private final int TYPE_PLAY = 6;
    private final int TYPE_CHOOSE = 7;

    /**
     * Parallel arrays indexed by the same position 0..3. Index i pairs the clickable icon, its
     * colour and grey drawables, its triangle marker and its hint text, and that same i becomes
     * `selectedType`.
     */
    private final int[] carIds = {R.id.car_maintenance, R.id.car_drive, R.id.car_play, R.id.car_choose};
    private final int[] carIconRes = {R.drawable.ic_car_maintenance, R.drawable.ic_car_drive, R.drawable.ic_car_play, R.drawable.ic_car_choose};
    private final int[] carIconGreyRes = {R.drawable.ic_car_maintenance_grey, R.drawable.ic_car_drive_grey, R.drawable.ic_car_play_grey, R.drawable.ic_car_choose_grey};
    private final int[] triangleIds = {R.id.ic_triangle_maintenance, R.id.ic_triangle_drive, R.id.ic_triangle_play, R.id.ic_triangle_choose};
    private final int[] hintIds = {R.id.maintenance_hint, R.id.drive_hint, R.id.play_hint, R.id.choose_hint};

    /**
     * Becomes true only in onCropResult. validateInput refuses to submit while it is false.
     */
    private boolean headIconSelected = false;
    /**
     * -1 means no type chosen yet; validateInput rejects that. Once a type is picked it holds the
     * array index 0..3 from selectCarType, and that index is what submitPostBar sends as the type.
     */
    private int selectedType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_post_bar);
        initViews();
    }

    public void initViews() {
        titleView.setText(getText(R.string.title_post_bar_add));
        getSupportActionBar().setTitle("");
        app = MainApp.getInstance();
        userInfo = app.getUserInfo();
        nameCountText.setText(getFormattedString(R.string.post_bar_title_text_count, introEdit.getText().length()));
        // Each watcher recomputes the count from the field's whole current text after every edit,
        // so pasted or deleted text is counted correctly.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameCountText.setText(getFormattedString(R.string.post_bar_title_text_count, nameEdit.getText().length()));
            }
        });
        introCountText.setText(getFormattedString(R.string.post_bar_intro_text_count, introEdit.getText().length()));
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                introCountText.setText(getFormattedString(R.string.post_bar_intro_text_count, introEdit.getText().length()));
            }
        });
        // The crop callback runs after the user picks a gallery or camera image. onCropStart fixes
        // a 1:1 aspect ratio. onCropResult shows the image in place of the hint, keeps the Uri as
        // the view tag and marks the head icon as chosen. It also hands the bitmap to
        // replaceBitmap, and that bitmap is what uploadImage later encodes.
        setNeedCrop(true);
        setActivityResultCallback(new CropListener() {
            @Override
            public void onCropStart() {
                setCropSize(1, 1);
            }

            @Override
            public void onCropResult(Bitmap userIcon, Uri uri) {
                headRoundHint.setVisibility(View.GONE);
                headRoundIcon.setVisibility(View.VISIBLE);
                headRoundIcon.setImageBitmap(userIcon);
                headRoundIcon.setTag(uri);
                headIconSelected = true;
                replaceBitmap(userIcon);
                imagePath = uri.getPath();
            }
        });
        // Inflated once and reused by every PopupWindow that showPhotoPopup creates. Its three
        // entries route to onClick in this class.
        popupView = LayoutInflater.from(this).inflate(R.layout.post_bar_select_img_item, null);
        popupView.findViewById(R.id.use_photo_tv).setOnClickListener(this);
        popupView.findViewById(R.id.use_camera_tv).setOnClickListener(this);
        popupView.findViewById(R.id.cancel_tv).setOnClickListener(this);

        carMaintenanceIcon.setOnClickListener(this);
        carDriveIcon.setOnClickListener(this);
        carChooseIcon.setOnClickListener(this);
        carPlayIcon.setOnClickListener(this);
    }

    /**
     * Keeps only the latest cropped bitmap. The previous one is recycled unless it is null or
     * already recycled, so a second crop releases the first one's pixels before the field is
     * overwritten.
     */
    void replaceBitmap(Bitmap bitmap) {
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
            selectedBitmap = null;
            System.gc();
        }
        selectedBitmap = bitmap;
    }

    @Click(R.id.head_icon_layout)
    void showPhotoPopup() {
        // 隐藏键盘。
        SoftInputUtils.hideSoftInputIfActive(this);
        //显示PopupWindow
        photoPopup = new PopupWindow(popupView, DensityUtils.dpToPx(this, 280.0f),
                DensityUtils.dpToPx(this, 160.0f));
        photoPopup.setFocusable(true);
        // A non-null background together with focusable lets a touch outside the popup, or the
        // back key, close it.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setAnimationStyle(R.style.PopupAnimationSlideBottom);
        photoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The activity window is dimmed to 0.7 alpha while the popup is open. The dismiss listener
        // restores it however the popup closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup(false);
            }
        });
    }

    /**
     * `dismiss` is true when a popup entry was tapped, so the popup is closed and the alpha reset.
     * The dismiss listener passes false, so it only resets the alpha and does not call dismiss()
     * again on a popup that is already closing.
     */
    public void dismissPopup(boolean dismiss) {
        if (photoPopup != null && dismiss) {
            photoPopup.dismiss();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Loading is shown only after validation passes. It stays up through both the upload and the
     * create request, and handleMessage or uploadImage's null branch takes it down.
     */
    @OptionsItem(R.id.submit)
    void onSubmitClick() {
        showToast("提交");
        if (validateInput()) {
            showLoading(false);
            uploadImage();
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // The checks run in a fixed order and only the first failure is reported. For example, an
        // empty name with no type chosen shows only the name message.
        boolean result = false;
        if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast(getResString(R.string.check_name_not_null));
        } else if (TextUtils.isEmpty(introEdit.getText())) {
            showToast(getResString(R.string.check_intro_not_null));
        } else if (selectedType == -1) {
            showToast(getResString(R.string.check_property_not_null));
        } else if (!headIconSelected) {
            showToast(getResString(R.string.check_head_icon_not_null));
        } else {
            result = true;
        }
        return result;
    }

    void showApplyPresenterDialog() {
        // Shown after the create request succeeds. Confirming opens the index page through
        // PageNavigator.
        confirmDialog = MessageDialog.newInstance(getResString(R.string.apply_presenter_alert_content));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openIndex(AddPostBarPage.this);
            }
        });
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 显示提交按钮。
     *
     * @param menu Menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Forces the submit item visible every time the menu is prepared.
        submitItem.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /********************************
     * 提交数据
     ********************************/
    private void uploadImage() {
        // A null bitmap means no message reaches handleMessage, so loading has to be dismissed
        // here.
        if (selectedBitmap == null) {
            showToast(getResString(R.string.pic_select_none));
            dismissLoading();
        } else {
            // The selected bitmap is encoded as a JPEG stream. Both outcomes are passed to
            // `handler` as messages, so the follow-up work runs in handleMessage.
            FileUploader.upload(ImageUtils.bitmapToJpegStream(selectedBitmap), "", new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    onUploaded((FileInfo) object);
                }

                public void onUploaded(FileInfo fileInfo) {
                    // Stored before the message is sent, so submitPostBar can read the uploaded
                    // file id when message 4 arrives.
                    uploadedFile = fileInfo;
                    Message msg = Message.obtain();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(Exception e) {
                    // The exception travels as msg.obj, and handleMessage casts it back for the
                    // error display.
                    Logger.debug("upload file error:" + e.getMessage());
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Reads the name, introduction and type at the time message 4 is handled, not at click time.
     * The head image id falls back to 0 if no upload result was stored.
     */
    private void submitPostBar() {
        AddPostBarApi api = new AddPostBarApi();
        api.getTypedParam().setTitle(nameEdit.getText().toString());
        api.getTypedParam().setIntroduce(introEdit.getText().toString());
        api.getTypedParam().setType(selectedType);
        long fileId = uploadedFile != null ? uploadedFile.fileId : 0L;
        api.getTypedParam().setHeadImgId(fileId);
        // Success posts 6 and failure posts 7 with the exception attached.
        api.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                Message msg = Message.obtain();
                msg.what = 6;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 7;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Message codes: 4 upload done (send the request), 5 upload failed, 6 created (show the
     * dialog), 7 create failed. The loading indicator is dismissed before the switch runs for
     * every code except 4, whose create request is still running.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 4) {
            dismissLoading();
        }
        switch (msg.what) {
            case 4:
                submitPostBar();
                break;
            case 5:
                dismissLoading();
                showServerErrorWithMessage(((Exception) msg.obj), getResString(R.string.pic_head_upload_fail));
                break;
            case 6:
                showApplyPresenterDialog();
                break;
            case 7:
                showServerError((Exception) msg.obj);
                dismissLoading();
                break;
        }
        // Every message, including codes 4 to 7, is also passed on to the base class.
        return super.handleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Walks all four positions, colouring the tapped icon and showing its triangle and hint, and
     * greying the rest. For example, tapping car_play matches index 2, so selectedType becomes 2
     * and the other three icons switch to their grey drawables. The carIcon, triangleIcon and
     * hintText fields serve only as loop variables here.
     */
    private void selectCarType(View view) {
        int length = carIds.length;
        for (int i = 0; i < length; i++) {
            carIcon = (ImageView) findViewById(carIds[i]);
            triangleIcon = (ImageView) findViewById(triangleIds[i]);
            hintText = (TextView) findViewById(hintIds[i]);
            if (view.getId() == carIds[i]) {
                selectedType = i;
                carIcon.setImageResource(carIconRes[i]);
                triangleIcon.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
            } else {
                carIcon.setImageResource(carIconGreyRes[i]);
                triangleIcon.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Popup entries close the popup and restore the window alpha before opening the gallery or
     * camera. The four car icons all go through selectCarType, which works out the index from the
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.use_photo_tv:
                dismissPopup(true);
                openGallery(true);
                break;
            case R.id.use_camera_tv:
                dismissPopup(true);
                super.openCamera();
                break;
            case R.id.cancel_tv:
                dismissPopup(true);
                break;
            case R.id.car_maintenance:
                selectCarType(view);
                break;
            case R.id.car_drive:
                selectCarType(view);
                break;
            case R.id.car_choose:
                selectCarType(view);
                break;
            case R.id.car_play:
                selectCarType(view);
                break;
            default:
                break;
        }
    }
}
