/*
 * Shows a bottom sheet of share targets and passes the chosen platform to a ShareHelper that holds
 * the share content and options. Fluent setters fill the helper before the dialog is shown.
 * onCreate gives the helper the activity, and onCreateView builds and caches the panel, hiding or
 * reordering entries according to the listener and direct-share settings. onActivityCreated fills
 * any still-empty content with app defaults and installs a loading dialog in the shared Config.
 * The show methods decide whether share counting is on and can attach post or answer ids plus a JS
 * callback; onDestroy clears the shared loading dialog.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.util.ShareHelper;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享的dialog
 */

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Created in the constructor, so the setters can fill it before the fragment is attached.
     */
    private ShareHelper shareConfig;
    private View.OnClickListener qrClickListener;
    private View.OnClickListener inviteClickListener;
    /**
     * canceledOnTouchSet records whether setCanceledOnTouch was called, so the dialog keeps its
     * own outside-touch behavior when it was not.
     */
    private boolean canceledOnTouch;
    private boolean canceledOnTouchSet;
    /**
     * 缓存view 复用
     */
    private View shareView;

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    public ShareDialog() {
        shareConfig = new ShareHelper();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available by this point, so the helper gets its activity as soon as the
        // fragment is created.
        shareConfig.setActivity(getActivity());
        setStyle(0, R.style.mine_dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only the first time; later calls reuse the cached view, so listener
        // or direct-share settings changed after that first creation are not applied again.
        if (shareView == null) {
            shareView = inflater.inflate(R.layout.dialog_share, container, false);
            bindViews(shareView);
        }
        // A cached view that is still attached to an earlier parent is detached first, because a
        // view can have only one parent.
        if (shareView != null && shareView.getParent() != null) {
            ((ViewGroup) shareView.getParent()).removeView(shareView);
        }
        return shareView;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.circle_linear)
            .setOnClickListener(this);
        view.findViewById(R.id.we_chat_linear)
            .setOnClickListener(this);
        view.findViewById(R.id.sina_linear)
            .setOnClickListener(this);
        view.findViewById(R.id.qq_space_linear)
            .setOnClickListener(this);
        view.findViewById(R.id.qq_linear)
            .setOnClickListener(this);
        view.findViewById(R.id.cancel_tv)
            .setOnClickListener(this);
        // With a QR listener, the extra row and the QR entry are made visible and the entry is
        // wired to that listener.
        if (qrClickListener != null) {
            view.findViewById(R.id.ll_qr)
                .setVisibility(View.VISIBLE);
            view.findViewById(R.id.qr_space_linear)
                .setVisibility(View.VISIBLE);
            view.findViewById(R.id.qr_space_linear)
                .setOnClickListener(qrClickListener);
        }
        // When only an invite listener is set, the invite entry is shown, the QR entry is removed
        // from layout, and si_blank is made invisible rather than gone, so it still takes its
        // space.
        if (inviteClickListener != null) {
            view.findViewById(R.id.ll_qr)
                .setVisibility(View.VISIBLE);
            view.findViewById(R.id.invite_friends)
                .setVisibility(View.VISIBLE);
            view.findViewById(R.id.invite_friends)
                .setOnClickListener(inviteClickListener);
            if (qrClickListener == null) {
                view.findViewById(R.id.qr_space_linear)
                    .setVisibility(View.GONE);
                view.findViewById(R.id.si_blank)
                    .setVisibility(View.INVISIBLE);
            }
        }
        // Direct share moves the three other entries to the end of ll_share in a fixed order and
        // makes them invisible, so they still take space but cannot be seen or tapped.
        if (shareConfig.isAutoCount()) {
            //直接分享的情况
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_share);
            View sinaView = view.findViewById(R.id.sina_linear);
            View QZoneView = view.findViewById(R.id.qq_space_linear);
            View QQView = view.findViewById(R.id.qq_linear);
            ll.removeView(sinaView);
            ll.removeView(QZoneView);
            ll.removeView(QQView);
            ll.addView(sinaView);
            ll.addView(QQView);
            ll.addView(QZoneView);
            sinaView.setVisibility(View.INVISIBLE);
            QQView.setVisibility(View.INVISIBLE);
            QZoneView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Animation and bottom gravity are set once the dialog exists; the outside-touch flag is
        // applied only when a caller chose one.
        getDialog().getWindow()
           .setWindowAnimations(R.style.PopupAnimationSlideBottom);
        getDialog().getWindow()
           .setGravity(Gravity.BOTTOM);
        if (canceledOnTouchSet) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouch);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each fallback fills only an empty value, so anything set earlier through the fluent
        // setters is kept; the title is trimmed before the check, so a blank description also gets
        // the default.
        if (TextUtils.isEmpty(shareConfig.getContent())) {
            shareConfig.setContent(getActivity().getString(R.string.app_name));
        }
        if (TextUtils.isEmpty(shareConfig.getTargetUrl())) {
            shareConfig.setTargetUrl(getActivity().getString(R.string.app_down));
        }
        if (TextUtils.isEmpty(shareConfig.getTitle()
                                         .trim())) {
            shareConfig.setTitle(getActivity().getString(R.string.app_desc));
        }
        if (shareConfig.getImage() == null) {
            shareConfig.setImage(new UMImage(activity, R.drawable.ic_app_logo));
        }
        //添加进度条
        Config.dialog = new LoadingDialog(activity, false);
        // Permissions are requested last, after the content defaults and the loading dialog are in
        // place.
        shareConfig.requestPermissions();
    }

    @Override
    public void onDestroy() {
        // Config.dialog is a static setting shared by the share library, so it is cleared here and
        // no longer refers to this dialog's LoadingDialog after the fragment is destroyed.
        Config.dialog = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied after super.onResume: full width and wrapped height, on top of the bottom
        // gravity set in onViewCreated.
        WindowManager.LayoutParams params = getDialog().getWindow()
                                               .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow()
           .setAttributes(params);
    }

    public void setShareListener(UMShareListener mShareListener) {
        shareConfig.setShareListener(mShareListener);
    }

    /**
     * Stores the choice for onViewCreated, so calling it after the view is created does not change
     * the current dialog.
     */
    public ShareDialog setCanceledOnTouch(boolean canceledOnTouch) {
        this.canceledOnTouch = canceledOnTouch;
        this.canceledOnTouchSet = true;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each platform row maps to one SHARE_MEDIA constant; cancel and any other id only
        // dismiss.
        switch (v.getId()) {
            case R.id.circle_linear:
                shareConfig.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq_linear:
                shareConfig.shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.qq_space_linear:
                shareConfig.shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.sina_linear:
                shareConfig.shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.we_chat_linear:
                shareConfig.shareTo(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
        // dismissAllowingStateLoss closes the dialog even if the fragment state has already been
        // saved.
        dismissAllowingStateLoss();
    }


    /**
     * The setter names do not match the helper fields: setTitle sets the helper's content, and
     * setDescription sets the helper's title.
     */
    public ShareDialog setTitle(String title) {
        shareConfig.setContent(title);
        return this;
    }

    public ShareDialog setUrl(String url) {
        shareConfig.setTargetUrl(url);
        return this;
    }

    public ShareDialog setDescription(String description) {
        shareConfig.setTitle(description);
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        // An empty URL leaves the current image unchanged, so the logo default in
        // onActivityCreated can still apply.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareConfig.setImage(new UMImage(activity, imageUrl));
        }
        return this;
    }

    public ShareDialog setImageResource(int res) {
        shareConfig.setImageResourceId(res);
        return this;
    }

    public ShareDialog setQrClickListener(View.OnClickListener qrClickListener) {
        this.qrClickListener = qrClickListener;
        return this;
    }

    public ShareDialog setInviteClickListener(View.OnClickListener inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
        return this;
    }

    /**
     * 直接分享
     */
    public ShareDialog setDirectShare() {
        // Read in bindViews to rearrange the panel, so it must be set before the view is first
        // created.
        shareConfig.setAutoCount(true);
        return this;
    }

    public ShareDialog setLinkUrl(String url) {
        shareConfig.setAlternateUrl(url);
        return this;
    }

    public ShareDialog setLinkText(String link) {
        shareConfig.setAlternateLink(link);
        return this;
    }

    public ShareDialog setAutoDismiss() {
        // Only sets the helper's useAlternate flag; nothing in this method dismisses the dialog.
        shareConfig.setUseAlternate(true);
        return this;
    }

    @Override
    public void showDialog(FragmentManager fm) {
        super.showDialog(fm);
        // The plain show turns share counting off; the two show methods below turn it on and
        // attach ids and a JS callback instead.
        shareConfig.setCountEnabled(false);
    }

    public void showForPost(FragmentManager fm, int postBarId, long postId, JsCallback callback) {
        super.showDialog(fm);
        // Sets the post bar id and post id, turns counting on, and stores the callback in the
        // helper as its task.
        shareConfig.setPostBarId(postBarId);
        shareConfig.setPostId(postId);
        shareConfig.setCountEnabled(true);
        shareConfig.setTask(callback);
    }

    public void showForAnswer(FragmentManager fm, long questionId, long questionerId, long answererId, long qaId, JsCallback
        callback) {
        super.showDialog(fm);
        // Works like showForPost but records question, questioner, answerer and qa ids.
        shareConfig.setQuestionId(questionId);
        shareConfig.setQuestionerId(questionerId);
        shareConfig.setAnswererId(answererId);
        shareConfig.setQaId(qaId);
        shareConfig.setCountEnabled(true);
        shareConfig.setTask(callback);
    }
}
