/*
 * Shows the signed-in user's profile and lets each field be edited, from avatar, gender, birthday,
 * region and text fields to third-party account links and the Q&A section. Views are filled once
 * from the shared user object in initViews, and that same object is updated and persisted after
 * each successful change. Server calls run through ResponseCallback, and each callback posts a
 * message with an MSG_* code to the inherited handler, so all view updates happen in
 * handleMessage. Text edits come back through onActivityResult, and EventBus events refresh parts
 * of the screen when other pages change the data.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AskSettingsSavedEvent;
import com.nortalix.djcars.event.AvatarAcceptedEvent;
import com.nortalix.djcars.event.PhoneChangedEvent;
import com.nortalix.djcars.event.FollowedSeriesChangedEvent;
import com.nortalix.djcars.event.NicknameChangedEvent;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AddConcernCarApi;
import com.nortalix.djcars.remote.api.BindOpenPlatformRequest;
import com.nortalix.djcars.remote.api.ChangeBindOpenPlatformRequest;
import com.nortalix.djcars.remote.api.UnbindPlatformApi;
import com.nortalix.djcars.remote.api.UpdateAvatarApi;
import com.nortalix.djcars.remote.api.UpdateBirthdayApi;
import com.nortalix.djcars.remote.api.UserGenderRequest;
import com.nortalix.djcars.remote.api.UserLocationRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.GenderDialog;
import com.nortalix.djcars.ui.dialog.RuleDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.pickerview.PickerTypes;
import com.nortalix.djcars.ui.widget.pickerview.ThreeLevelPickerView;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PhoneUtils;
import com.nortalix.djcars.util.RegionData;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 个人设置
 */
@EActivity
public class EditInfoActivity extends ImagePickerActivity {
    /**
     * Values that come back in the "edit_type" result extra; onActivityResult switches on them to
     * decide which field the returned text belongs to.
     */
    public static final int EDIT_NICKNAME_CODE = 200;
    public static final int EDIT_INTRO_CODE = 201;
    public static final int EDIT_PHONE_CODE = 203;
    public static final int EDIT_RANK_CODE = 204;
    private static final String PACKAGE_SCHEME = "package:";

    @ViewById(R.id.avatar_iv)
    ImageView avatarImage;
    @ViewById(R.id.name_tv)
    TextView nameTv;
    @ViewById(R.id.intro_tv)
    TextView introTv;
    @ViewById(R.id.location_tv)
    TextView locationTv;
    @ViewById(R.id.gender_tv)
    TextView genderTv;
    @ViewById(R.id.birthday_tv)
    TextView birthdayTv;
    @ViewById(R.id.phone_tv)
    TextView phoneTv;
    @ViewById(R.id.register_date_tv)
    TextView registerDateTv;
    @ViewById(R.id.avatar_tv)
    TextView avatarTv;
    @ViewById(R.id.qq_iv)
    ImageView qqIcon;
    @ViewById(R.id.weibo_iv)
    ImageView weiboIcon;
    @ViewById(R.id.weixin_iv)
    ImageView weixinIcon;
    @ViewById(R.id.open_qa_tv)
    TextView openQaTv;
    @ViewById(R.id.qa_rank_tv)
    TextView qaRankTv;
    @ViewById(R.id.qa_cash_tv)
    TextView qaCashTv;
    @ViewById(R.id.qa_cash_rl)
    RelativeLayout qaCashLayout;
    @ViewById(R.id.qa_rank_rl)
    RelativeLayout qaRankLayout;

    /**
     * Pickers and the gender dialog are created lazily on the first tap of their row and reused
     * after that.
     */
    private PickerTypes birthdayPicker;
    private GenderDialog genderDialog;
    private ThreeLevelPickerView cityPicker;
    /**
     * The shared profile object; every successful edit writes into it and then persists it with
     * AvatarLoader.saveUserInfo.
     */
    private UserInfo user;
    private ConfirmDialog selectDialog;

    /**
     * Crop output location, held from crop result until the avatar is accepted so it can travel in
     * AvatarAcceptedEvent.
     */
    private Uri avatarUri;
    private UMShareAPI shareApi;
    private final int REQUEST_EDIT_CODE = 200;

    /**
     * Message codes posted by the async callbacks; each OK/FAIL pair belongs to one request, and
     * handleMessage dispatches on them.
     */
    private final int MSG_AVATAR_OK = 0;
    private final int MSG_AVATAR_FAIL = 1;
    private final int MSG_GENDER_OK = 2;
    private final int MSG_GENDER_FAIL = 3;
    private final int MSG_LOCATION_OK = 4;
    private final int MSG_LOCATION_FAIL = 5;
    private final int MSG_BIRTHDAY_OK = 6;
    private final int MSG_BIRTHDAY_FAIL = 7;
    private final int MSG_CONCERN_OK = 8;
    private final int MSG_CONCERN_FAIL = 9;
    private final int MSG_BIND_OK = 10;
    private final int MSG_BIND_FAIL = 11;
    private final int MSG_UNBIND_OK = 12;
    private final int MSG_UNBIND_FAIL = 13;
    private final int MSG_THIRD_BIND_OK = 14;
    private final int MSG_THIRD_BIND_FAIL = 15;

    /**
     * Passed through authorize into fetchPlatformInfo to choose between a fresh bind request and a
     * change-bind request.
     */
    private final int AUTH_BIND = 101;
    private final int AUTH_LOGIN = 102;

    /**
     * Bundle keys for MSG_BIND_FAIL, which needs both the platform and the exception and so cannot
     * use the single obj slot.
     */
    private final String SHARE_MEDIA_KEY = "share_media";
    private final String EXCEPTION_KEY = "exception";
    /**
     * Seeded from the user's list in initViews; a successful add replaces its contents with the
     * single chosen series.
     */
    private ArrayList<CarSeries> concernCars = new ArrayList<>();

    /**
     * 问答功能
     */
    private void refreshQaViews() {
        // A value of 1 means Q&A is enabled: the "open" entry is hidden and the rank and cash rows
        // are shown; any other value does the reverse.
        if (user.getIsOpenQa() == 1) {//已经开通
            openQaTv.setVisibility(View.GONE);
            qaCashLayout.setVisibility(View.VISIBLE);
            qaRankLayout.setVisibility(View.VISIBLE);
            qaRankTv.setText(user.getQaRank());
            // Cash is turned into a string before formatting, so a value of 12 is passed to
            // num_piece as "12".
            qaCashTv.setText(getString(R.string.num_piece, user.getQaCash() +""));
        } else {
            openQaTv.setVisibility(View.VISIBLE);
            qaCashLayout.setVisibility(View.GONE);
            qaRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Event handler for refresh user information
     */
    public void onEventMainThread(AskSettingsSavedEvent event) {
        // Reloads the user from MainApp rather than reusing the held object, then redraws only the
        // Q&A rows.
        user = MainApp.getInstance().getUserInfo();
        refreshQaViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_edit_info);
        // The share API must exist before initViews and any platform click, since the bind flow
        // and install checks use it.
        shareApi = UMShareAPI.get(this);
        initViews();
    }

    /**
     * By EventBus naming convention, onEventMainThread handlers are delivered on the main thread,
     * so they can touch views directly.
     */
    public void onEventMainThread(FollowedSeriesChangedEvent event) {
        if (user.getConcernCars() != null) {
            joinSeriesNames(user.getConcernCars());
        }
    }

    public void onEventMainThread(PhoneChangedEvent event) {
        // Reads the phone from the held user object without reloading it from MainApp, unlike the
        // settings handler above.
        phoneTv.setText(PhoneUtils.formatPhone(user.getBindPhone()));
        showToast(getResString(R.string.account_phone_bind_success));
    }

    protected void initViews() {
        titleView.setText(R.string.title_info_change);
        // Takes the current user from MainApp; the rest of the activity reads and writes this same
        // reference.
        user = MainApp.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            ImageLoadUtils.loadUrl(this, user.getAvatarUrl(), avatarImage);
        }
        nameTv.setText(user.getNickName());

        // Gender 0 is treated as unset and shown as an empty tip in the accent color; 2 shows the
        // girl label and any other value the boy label.
        if (user.getGender() == 0) {
            genderTv.setText(getResString(R.string.info_other_empty_tip));
            genderTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            genderTv.setText(user.getGender() == 2 ? R.string.account_girl : R.string.account_boy);
        }

        if (TextUtils.isEmpty(user.getIntroduction())) {
            introTv.setText(getResString(R.string.info_intro_empty_tip));
        } else {
            introTv.setText(user.getIntroduction());
        }
        // Province and city are joined with one space, so an empty city name leaves a trailing
        // space.
        locationTv.setText(user.getProvinceName() + " " + user.getCityName());

        // A null list from the user is skipped, so concernCars stays empty rather than failing on
        // addAll.
        if (user.getConcernCars() != null) {
            concernCars.addAll(user.getConcernCars());
        }
        joinSeriesNames(concernCars);


        // Each empty field follows the same pattern: show the empty tip and switch the text to the
        // accent color to invite input.
        if (TextUtils.isEmpty(user.getBirthday())) {
            birthdayTv.setText(getResString(R.string.info_other_empty_tip));
            birthdayTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            birthdayTv.setText(user.getBirthday());
        }

        registerDateTv.setText(user.getRegisterDate());

        if (!TextUtils.isEmpty(user.getBindPhone())) {
            phoneTv.setText(PhoneUtils.formatPhone(user.getBindPhone()));
        } else {
            phoneTv.setText(getResString(R.string.info_other_empty_tip));
            phoneTv.setTextColor(getResources().getColor(R.color.main_color));
        }

        // For each platform, a flag of 1 selects the "bound" icon; any other value selects the
        // "unbound" one.
        if (user.getIsBindQQ() == 1) {
            qqIcon.setImageResource(R.drawable.ic_qq_bind);
        } else {
            qqIcon.setImageResource(R.drawable.ic_qq_unbind);
        }

        if (user.getIsBindSina() == 1) {
            weiboIcon.setImageResource(R.drawable.ic_weibo_bind);
        } else {
            weiboIcon.setImageResource(R.drawable.ic_weibo_unbind);
        }

        if (user.getIsBindWeiXin() == 1) {
            weixinIcon.setImageResource(R.drawable.ic_weixin_bind);
        } else {
            weixinIcon.setImageResource(R.drawable.ic_weixin_unbind);
        }

        //截图
        setNeedCrop(true);
        // Enables cropping for images picked through the base class and registers what happens
        // around each crop.
        setActivityResultCallback(new CropListener() {
            @Override
            public void onCropStart() {
                // Forces a square 1:1 crop before the crop screen starts.
                setCropSize(1, 1);
            }

            @Override
            public void onCropResult(Bitmap bmp, Uri imagePath) {
                // Kept for the AvatarAcceptedEvent posted once the server accepts the new avatar.
                avatarUri = imagePath;
                uploadAvatar(bmp);
            }

        });

        refreshQaViews();
    }


    /**
     * Two-stage avatar change: upload the JPEG bytes, then register the returned file id with the
     * user account in saveAvatarId.
     */
    private void uploadAvatar(final Bitmap bitmap) {
        // The loading indicator shown here stays up across both stages; handleMessage dismisses it
        // whenever either stage reports back.
        showLoading(false);

        FileUploader.upload(ImageUtils.bitmapToJpegStream(bitmap), "", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                final FileInfo fileInfo = ((FileInfo) data);
                saveAvatarId(fileInfo, bitmap);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed upload and a failed id registration both end as MSG_AVATAR_FAIL, so the
                // user sees one error path.
                Message msg = Message.obtain();
                msg.what = MSG_AVATAR_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    private void saveAvatarId(final FileInfo fileInfo, Bitmap bitmap) {
        UpdateAvatarApi updateApi = new UpdateAvatarApi();
        updateApi.getParams().setAvatarId(fileInfo.fileId);
        updateApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The local avatar URL and persisted profile change only after the server accepts
                // the new id, before the view is told to reload.
                user.setAvatarUrl(fileInfo.fileUrl);
                AvatarLoader.saveUserInfo(user);

                Message msg = Message.obtain();
                msg.what = MSG_AVATAR_OK;
                msg.obj = fileInfo.fileUrl;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_AVATAR_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every result message, success or failure, first hides the loading indicator, which each
        // request showed before it started.
        dismissLoading();
        switch (message.what) {
            case MSG_AVATAR_OK:
                avatarImage.setVisibility(View.VISIBLE);
                avatarTv.setVisibility(View.GONE);
                // The image is reloaded from the server URL carried in the message, not from the
                // local cropped bitmap.
                ImageLoadUtils.loadUrl(this, (String) message.obj, avatarImage);
                showToast(getResString(R.string.state_update_avatar_success));

                // Other screens learn of the new avatar through this event, which carries the crop
                // location saved in onCropResult.
                de.greenrobot.event.EventBus.getDefault().post(new AvatarAcceptedEvent(avatarUri));
                break;

            case MSG_AVATAR_FAIL:
                Exception ex = (Exception) message.obj;
                showServerError(ex);
                break;

            case MSG_GENDER_OK:
                // The label chosen in the dialog arrives as the message object, and the color is
                // reset from the accent tip color to normal gray.
                genderTv.setText((String) message.obj);
                genderTv.setTextColor(getResources().getColor(R.color.text_color_gray_75));
                showToast(getResString(R.string.state_update_gender_success));
                break;
            case MSG_GENDER_FAIL:
                showServerError((Exception) message.obj);
                break;
            case MSG_LOCATION_OK:
                // Rebuilt from the user fields, already updated in the success callback, instead
                // of from the message object.
                locationTv.setText(user.getProvinceName() + " " + user.getCityName());
                showToast(getResString(R.string.state_update_location_success));
                break;
            case MSG_LOCATION_FAIL:
                showServerError((Exception) message.obj);
                break;

            case MSG_BIRTHDAY_OK:
                birthdayTv.setText((String) message.obj);
                birthdayTv.setTextColor(getResources().getColor(R.color.text_color_gray_75));
                showToast(getResString(R.string.state_update_birthday_success));
                break;
            case MSG_BIRTHDAY_FAIL:
                showServerError((Exception) message.obj);
                break;

            case MSG_CONCERN_OK:
                // Uses the user's list, which the add-car callback has just replaced with the new
                // series.
                joinSeriesNames(user.getConcernCars());
                showToast(getResString(R.string.state_add_concern_car_success));
                break;
            case MSG_CONCERN_FAIL:
                showServerError((Exception) message.obj);
                break;

            case MSG_BIND_OK: {
                onBindResult(true, (SHARE_MEDIA) message.obj);
            }
            break;
            case MSG_BIND_FAIL: {
                // Bind failures carry a Bundle instead of obj, because the platform and the
                // exception are both needed here.
                Bundle data = message.getData();
                SHARE_MEDIA media = (SHARE_MEDIA) data.getSerializable(SHARE_MEDIA_KEY);
                String name = getPlatformLabel(media);

                Exception exception = (Exception) data.getSerializable(EXCEPTION_KEY);
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    // Server status 5000156 maps to the cannot-unbind message and 5000157 to a tip
                    // that names the platform and a masked form of the server message; other API
                    // errors use the generic server error display.
                    if (apiException.statusCode == 5000156) {
                        showToast(getResString(R.string.info_can_not_unbind));
                    } else if (apiException.statusCode == 5000157) {
                        showToast(getFormattedString(R.string.state_account_unbind_fail_tip,
                                new Object[]{name, maskText(apiException.getMessage())}));
                    } else {
                        showServerError(exception);
                    }
                } else {
                    // Errors that are not ApiException go to onBindResult, which tells a network
                    // outage apart from a plain bind failure.
                    onBindResult(false, media);
                }
            }
            break;
            case MSG_UNBIND_OK: {
                SHARE_MEDIA media = (SHARE_MEDIA) message.obj;
                // Any platform other than QQ and Sina is treated as WeChat here, matching
                // getPlatformLabel and onBindResult.
                if (media == SHARE_MEDIA.QQ) {
                    qqIcon.setImageResource(R.drawable.ic_qq_unbind);
                    user.setIsBindQQ(0);
                } else if (media == SHARE_MEDIA.SINA) {
                    weiboIcon.setImageResource(R.drawable.ic_weibo_unbind);
                    user.setIsBindSina(0);
                } else {
                    weixinIcon.setImageResource(R.drawable.ic_weixin_unbind);
                    user.setIsBindWeiXin(0);
                }
                showToast(getFormattedString(R.string.state_account_unbind_success, new Object[]{
                        getPlatformLabel(media)}));
            }
            break;
            case MSG_UNBIND_FAIL: {
                SHARE_MEDIA media = (SHARE_MEDIA) message.obj;
                showServerMessage(getFormattedString(R.string.state_account_unbind_fail, new Object[]{
                        getPlatformLabel(media)}));
            }
            break;
            case MSG_THIRD_BIND_OK:
                onBindResult(true, (SHARE_MEDIA) message.obj);
                break;
            case MSG_THIRD_BIND_FAIL:
                onBindResult(false, (SHARE_MEDIA) message.obj);
                break;
        }
        // The base class still gets every message after the local switch has handled it.
        return super.handleMessage(message);
    }

    /**
     * Keeps only the first character and, for texts longer than three, the last one: "ab" becomes
     * "a***" and "hello" becomes "h***o"; an empty string gives "".
     */
    private String maskText(String text) {
        if (text.length() <= 0) {
            return "";
        } else if (text.length() >= 1 && text.length() <= 3) {
            return text.substring(0, 1) + "***";
        } else {
            return text.substring(0, 1) + "***" + text.substring(text
                    .length() - 1, text.length());
        }
    }

    /**
     * QQ and Sina have their own labels; every other platform falls through to the WeChat label.
     */
    private String getPlatformLabel(SHARE_MEDIA media) {
        String label;
        if (media == SHARE_MEDIA.QQ) {
            label = getResString(R.string.share_item_qq);
        } else if (media == SHARE_MEDIA.SINA) {
            label = getResString(R.string.info_weibo);
        } else {
            label = getResString(R.string.share_item_we_chat);
        }
        return label;
    }

    private void initBirthdayPicker() {
        // Year-month-day picker limited to years 1900–2100, opening on today's date and closable
        // by cancel.
        birthdayPicker = new PickerTypes(this, PickerTypes.TimeType.YEAR_MONTH_DAY);
        birthdayPicker.setTitle(getResString(R.string.info_select_birthday));
        birthdayPicker.setRange(1900, 2100);
        birthdayPicker.setTime(new Date());
        birthdayPicker.setCancelable(true);
        birthdayPicker.setOnTimeSelectListener(new PickerTypes.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen day is converted to text before the request, and that same text is
                // stored locally and shown on success.
                final String birthday = formatDate(date);
                updateBirthday(birthday);
            }
        });
    }

    private void updateBirthday(final String birthday) {
        showLoading(false);
        UpdateBirthdayApi updateBirthdayApi = new UpdateBirthdayApi();
        // Sends the birthday as a string in the form produced by formatDate.
        updateBirthdayApi.getParams().setBirthday(birthday);
        updateBirthdayApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The user object is updated and persisted only after the server confirms, so a
                // failed request leaves local data unchanged.
                user.setBirthday(birthday);
                AvatarLoader.saveUserInfo(user);
                Message msg = Message.obtain();
                msg.what = MSG_BIRTHDAY_OK;
                msg.obj = birthday;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_BIRTHDAY_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    private String formatDate(Date date) {
        // Produces a four-digit year, two-digit month and two-digit day joined by hyphens, built
        // with a new formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private void initCityPicker() {
        cityPicker = new ThreeLevelPickerView(this);
        cityPicker.setTitle(getResString(R.string.info_city));
        cityPicker.setCancelable(true);

        // The instance call, made with the provinces and cities raw resources, comes before the
        // static getters below; its return value is not kept.
        RegionData.getInstance(this, R.raw.provinces, R.raw.cities);
        final ArrayList<String> primaryNames = RegionData.getPrimaryNames();
        final ArrayList<ArrayList<String>> secondaryGroups = RegionData.getSecondaryGroups();
        // Two levels only: the first wheel lists primary names and the second lists the group at
        // the same index.
        cityPicker.setPicker(primaryNames, secondaryGroups, true);
        // Opens on the first entry of each wheel.
        cityPicker.setSelectOptions(0, 0);

        cityPicker.setOnOptionsSelectListener(new ThreeLevelPickerView.OnCitySelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes primaryNames and option2 indexes the group at options1; the
                // third index is ignored. Ids are looked up by name rather than by position.
                final String cityName = secondaryGroups.get(options1).get(option2);
                final String provinceName = primaryNames.get(options1);
                final int cityId = RegionData.getSecondaryId(secondaryGroups.get(options1).get
                        (option2));
                final int provinceId = RegionData.getPrimaryId(primaryNames.get(options1));
                updateCity(cityId, provinceId, provinceName, cityName);
            }
        });

        cityPicker.setCyclic(false);
    }


    /**
     * Request for update the user's city location
     */
    private void updateCity(final int cityId, final int provinceId, final String provinceName,
            final String cityName) {
        showLoading(false);
        UserLocationRequest request = new UserLocationRequest();
        // Both ids are sent in one request; the names are kept only for the local update on
        // success.
        request.typedParam().setCityId(cityId);
        request.typedParam().setProvinceId(provinceId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Local fields change only after the server accepts the update; handleMessage then
                // rebuilds the region text from them.
                user.setCityId(cityId);
                user.setCityName(cityName);
                user.setProvinceName(provinceName);
                AvatarLoader.saveUserInfo(user);
                Message msg = Message.obtain();
                msg.what = MSG_LOCATION_OK;
                msg.obj = provinceName;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_LOCATION_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 问答公告
     */
    public void showQaDialog() {
        // Only a click on confirm_tv opens the Q&A activation page; any other id reaching the
        // listener does nothing.
        RuleDialog ruleDialog = RuleDialog.newAnnounceInstance();
        ruleDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm_tv:
                        //立即开通
                        PageNavigator.openQaOpen(context);
                        break;
                }
            }
        });
        ruleDialog.showDialog(getSupportFragmentManager());
    }

    @Click({R.id.avatar_rl, R.id.name_rl, R.id.gender_rl, R.id.intro_rl, R.id.location_rl, R.id
            .birthday_rl, R.id.qq_iv, R.id.open_qa_tv,
            R.id.weibo_iv, R.id.weixin_iv, R.id.phone_rl, R.id.qa_rank_rl, R.id.qa_cash_rl})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_rl://头像
                // Opens the base class gallery picker; because cropping was enabled in initViews,
                // the result arrives through onCropResult.
                openGallery(true);
                break;
            case R.id.gender_rl://性别
                if (genderDialog == null) {
                    // Built once, seeded with the gender current at the first tap; later taps
                    // reuse the same dialog.
                    genderDialog = GenderDialog.newInstance(user.getGender());
                    genderDialog.setGenderListener(new GenderDialog.GenderSelectListener() {
                        @Override
                        public void onGenderSelected(String genderLabel, int value) {
                            // The dialog hands back both the display label and the numeric value;
                            // only the value is sent to the server.
                            updateGender(value, genderLabel);
                        }
                    });
                }
                genderDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.birthday_rl://生日
                if (birthdayPicker == null) {
                    initBirthdayPicker();
                }
                birthdayPicker.show();
                break;
            case R.id.location_rl://地区
                if (cityPicker == null) {
                    initCityPicker();
                }
                cityPicker.show();
                break;
            case R.id.name_rl://昵称
                // Text-edit screens are all started with request code 200; the "edit_type" extra
                // in the result then says which field was edited.
                PageNavigator.openEditNameForResult(this, user.getNickName(),
                        EDIT_NICKNAME_CODE);
                break;
            case R.id.intro_rl://简介
                PageNavigator.openEditIntroForResult(this, user.getIntroduction(),
                        EDIT_NICKNAME_CODE);
                break;
            case R.id.phone_rl://手机号
                // With no bound phone, the verify flow opens in bind mode; otherwise the page
                // showing the current binding opens.
                if (TextUtils.isEmpty(user.getBindPhone())) {
                    PageNavigator.openVerifyPhoneForResult(this, PhoneVerifyActivity.TYPE_BIND_PHONE, EDIT_NICKNAME_CODE, false);
                } else {
                    PageNavigator.openBindPhoneInfo(this);
                }
                break;
            case R.id.qq_iv://QQ
                // Each platform icon goes through the same handler, which decides between starting
                // authorization and telling the user it cannot unbind.
                handlePlatformClick(SHARE_MEDIA.QQ);//跳转到授权页面
                break;
            case R.id.weibo_iv://微博
                handlePlatformClick(SHARE_MEDIA.SINA);
                break;
            case R.id.weixin_iv://微信
                handlePlatformClick(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qa_cash_rl:            //我的现金
                PageNavigator.openEditQaCash(context);
                break;
            case R.id.qa_rank_rl:           //我的排名
                // Rank name editing also uses request code 200 and is told apart by its returned
                // edit type.
                PageNavigator.openEditQaRankNameForResult(this, user.getQaRank(),
                        EDIT_NICKNAME_CODE);
                break;
            case R.id.open_qa_tv:
                showQaDialog();
                break;
        }
    }

    private void handlePlatformClick(SHARE_MEDIA media) {
        // Reads the bind flag for the tapped platform; any platform other than Sina or QQ is
        // checked against the WeChat flag.
        boolean isBinded = false;
        if (media == SHARE_MEDIA.SINA) {
            isBinded = user.getIsBindSina() == 1;
        } else if (media == SHARE_MEDIA.QQ) {
            isBinded = user.getIsBindQQ() == 1;
        } else {
            isBinded = user.getIsBindWeiXin() == 1;
        }

        if (!isBinded) {
            //是否安装了微信或者QQ客户端
            if ((media == SHARE_MEDIA.WEIXIN && shareApi.isInstall(EditInfoActivity.this, SHARE_MEDIA
                    .WEIXIN)) || (media == SHARE_MEDIA.QQ && shareApi.isInstall
                    (EditInfoActivity.this, SHARE_MEDIA.QQ)) || media
                    == SHARE_MEDIA.SINA) {
                //授权
                authorize(media, AUTH_BIND);
            } else {
                showToast(getFormattedString(R.string.state_account_uninstall_tip, new Object[]{
                        getPlatformLabel(media)}));
            }
        } else {
            // An already bound platform is never unbound from here; the user only gets the
            // cannot-unbind message.
            showToast(getResString(R.string.info_can_not_unbind));
        }
    }

    private void unbindPlatform(final SHARE_MEDIA media) {
        showLoading(false);
        UnbindPlatformApi unbindPlatformApi = new UnbindPlatformApi();
        // The platform is sent by the enum's string form, unlike the bind requests, which use
        // AvatarLoader.platformName.
        unbindPlatformApi.getParams().setPlatformName(media.toString());
        unbindPlatformApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Message msg = Message.obtain();
                msg.what = MSG_UNBIND_OK;
                // Both outcomes carry the platform, so handleMessage can reset the right icon or
                // name the platform in the error.
                msg.obj = media;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_UNBIND_FAIL;
                msg.obj = media;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * First step of binding: OAuth authorization, then profile fetch, then the bind or change-bind
     * request chosen by authType.
     */
    private void authorize(final SHARE_MEDIA media, final int authType) {
        showLoading(false);
        shareApi.doOauthVerify(this, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String>
                    data) {
                Logger.info("get platform information complete ");
                showToast(getResString(R.string.account_authorize_success));
                // The uid from the authorization data is passed on because the profile fetch for
                // QQ is completed with it.
                fetchPlatformInfo(media, authType, data.get("uid"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.info("get platform information error ");
                // onBindResult dismisses loading as well; a cancel only hides the indicator and
                // shows no message.
                onBindResult(false, media);
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.info("get platform information cancel ");
                dismissLoading();
            }
        });
    }


    private void fetchPlatformInfo(final SHARE_MEDIA media, final int authType, final String
            uid) {
        // Fetches the platform profile map that is sent as the bind payload.
        shareApi.getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> o) {
                if (o != null) {
                    if (media == SHARE_MEDIA.QQ) {
                        // For QQ only, the uid from the authorization step is written into the
                        // profile map before it is sent.
                        o.put("uid", uid);
                    }
                    //执行第三方绑定
                    if (authType == AUTH_BIND) {
                        bindPlatform(media, o);
                    } else if (authType == AUTH_LOGIN) {
                        changeBindPlatform(media, o);
                    }
                } else {
                    // A null profile counts as failure: the OAuth grant is removed so the next
                    // attempt starts fresh, and the failure toast is shown.
                    Logger.error("get platform info " + getText(R.string.state_error_happens) + i);
                    removeOauth(media);
                    onBindResult(false, media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancels here only hide loading and log; no failure message reaches
                // the user.
                dismissLoading();
                Logger.error("get platform info error:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoading();
                Logger.debug("get platform cancel");
            }
        });
    }


    /**
     * Same shape as bindPlatform but for the change-bind request, with results sent as
     * MSG_THIRD_BIND_OK or MSG_THIRD_BIND_FAIL carrying only the platform.
     */
    private void changeBindPlatform(final SHARE_MEDIA media, final Map<String, String>
            accountInfoData) {
        showLoading(false);
        //提交个人资料
        ChangeBindOpenPlatformRequest request = new ChangeBindOpenPlatformRequest();
        request.getChangeBindOpenPlatformParam().setPlatformName(AvatarLoader.platformName(media));
        request.getChangeBindOpenPlatformParam().setPlatformInfo(accountInfoData);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Message msg = Message.obtain();
                msg.what = MSG_THIRD_BIND_OK;
                msg.obj = media;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_THIRD_BIND_FAIL;
                msg.obj = media;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the platform name and fetched profile to the server; success posts MSG_BIND_OK with
     * the platform.
     */
    private void bindPlatform(final SHARE_MEDIA media, final Map<String, String> accountInfoData) {
        showLoading(false);
        //提交个人资料
        BindOpenPlatformRequest request = new BindOpenPlatformRequest();
        request.getBindOpenPlatformParam().setPlatformName(AvatarLoader.platformName(media));
        request.getBindOpenPlatformParam().setPlatformInfo(accountInfoData);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Message msg = Message.obtain();
                msg.what = MSG_BIND_OK;
                msg.obj = media;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_BIND_FAIL;
                // The failure message packs platform and exception into a Bundle under the two
                // keys read by MSG_BIND_FAIL.
                Bundle bundle = new Bundle();
                bundle.putSerializable(SHARE_MEDIA_KEY, media);
                bundle.putSerializable(EXCEPTION_KEY, e);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Hides loading first because the delete callbacks below only log and never touch the UI.
     */
    private void removeOauth(final SHARE_MEDIA media) {
        dismissLoading();
        shareApi.deleteOauth(this, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                //退出第三方授权
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.debug("delete oauth error");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * Shared by every bind outcome; it updates the icon and flag on success, picks the failure
     * message, and always persists the user and hides loading.
     */
    private void onBindResult(boolean success, SHARE_MEDIA media) {
        String platformName = getPlatformLabel(media);
        if (success) {
            //绑定成功
            //refresh the UI
            if (media == SHARE_MEDIA.QQ) {
                qqIcon.setImageResource(R.drawable.ic_qq_bind);
                user.setIsBindQQ(1);
            } else if (media == SHARE_MEDIA.SINA) {
                weiboIcon.setImageResource(R.drawable.ic_weibo_bind);
                user.setIsBindSina(1);
            } else {
                weixinIcon.setImageResource(R.drawable.ic_weixin_bind);
                user.setIsBindWeiXin(1);
            }
            showToast(getFormattedString(R.string.state_account_bind_success, new Object[]{
                    platformName}));
        } else {
            // On failure the network is checked first, so an outage gets its own message instead
            // of the bind-failed tip.
            if (!DeviceUtils.isNetworkAvailable()) {
                showToast(getResString(R.string.state_network_unavailable));
            } else {
                showToast(getFormattedString(R.string.state_account_bind_fail, new Object[]{
                        platformName}));
            }
        }
        //save user data
        AvatarLoader.saveUserInfo(user);
        dismissLoading();
    }

    private void updateGender(final int gender, final String genderLabel) {
        showLoading(false);
        UserGenderRequest request = new UserGenderRequest();
        request.typedParam().setGender(gender);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The numeric gender is stored only after the server confirms; the label travels
                // in the message for display.
                user.setGender(gender);
                AvatarLoader.saveUserInfo(user);
                Message msg = Message.obtain();
                msg.what = MSG_GENDER_OK;
                msg.obj = genderLabel;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_GENDER_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open city picker first, then an open birthday picker, and only then
        // leaves the page.
        if (cityPicker != null && cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else if (birthdayPicker != null && birthdayPicker.isShowing()) {
            birthdayPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled child screens change nothing.
        if (-1 == resultCode) {
            if (requestCode == 100) {//Concern car
                // The chosen series comes back under "selected_car_model" and is sent to the
                // server straight away.
                CarSeries carSeries = data.getParcelableExtra("selected_car_model");
                addConcernCar(carSeries);
            }
            if (requestCode == EDIT_NICKNAME_CODE) {
                // The edit type defaults to 0, which matches no case, so only the save below runs.
                int editCode = data.getIntExtra("edit_type", 0);
                String content = data.getStringExtra("edit_content");
                switch (editCode) {
                    case EDIT_NICKNAME_CODE://nick name
                        nameTv.setText(content);
                        user.setNickName(content);
                        showToast(getResString(R.string.state_update_nickname_success));
                        // Nickname, introduction and rank changes all post NicknameChangedEvent so
                        // other screens can refresh profile text.
                        de.greenrobot.event.EventBus.getDefault().post(new NicknameChangedEvent());
                        break;
                    case EDIT_INTRO_CODE://introduction
                        introTv.setText(content);
                        user.setIntroduction(content);
                        showToast(getResString(R.string.state_update_intro_success));
                        de.greenrobot.event.EventBus.getDefault().post(new NicknameChangedEvent());
                        break;
                    case EDIT_PHONE_CODE://bind new phone
                        phoneTv.setText(PhoneUtils.formatPhone(content));
                        // A newly bound phone also resets the accent tip color and sets the bind
                        // flag to 1.
                        phoneTv.setTextColor(getResources().getColor(R.color.text_color_gray_75));
                        user.setBindPhone(content);
                        user.setIsBindPhone(1);
                        showToast(getResString(R.string.account_phone_bind_success));
                        break;
                    case EDIT_RANK_CODE://问答--修改排名名称
                        qaRankTv.setText(content);
                        user.setQaRank(content);
                        showToast(getResString(R.string.state_update_rankname_success));
                        de.greenrobot.event.EventBus.getDefault().post(new NicknameChangedEvent());
                        break;
                }
                // Runs after any edit result, saving whatever the switch changed.
                AvatarLoader.saveUserInfo(user);
            }
        }
    }


    private void addConcernCar(final CarSeries carSeries) {
        showLoading(false);
        AddConcernCarApi addConcernCarApi = new AddConcernCarApi();
        addConcernCarApi.getRequest().setBrandId(carSeries.getBrandId());
        addConcernCarApi.getRequest().setSeriesId(carSeries.getSeriesId());
        addConcernCarApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // On success the local list is replaced by the single new series before being
                // assigned to the user and persisted.
                concernCars.clear();
                concernCars.add(carSeries);
                user.setConcernCars(concernCars);
                AvatarLoader.saveUserInfo(user);
                Message msg = Message.obtain();
                msg.what = MSG_CONCERN_OK;
                msg.obj = carSeries;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_CONCERN_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });

    }

    private void joinSeriesNames(List<CarSeries> carSeries) {
        StringBuilder nameBuilder = new StringBuilder();
        // Joins series names with " ; " between them, so A, B and C give "A ; B ; C"; an empty
        // list gives an empty string.
        for (int i = 0; i < carSeries.size(); i++) {
            nameBuilder.append(carSeries.get(i).getSeriesName());
            if (i < carSeries.size() - 1) {
                nameBuilder.append(" ; ");
            }
        }
    }
}
