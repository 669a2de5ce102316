/*
 * Shared base for the app's fragments: it reports page start and end to StatService under
 * getPageName(), keeps the host Activity between onAttach and onDetach, and offers helpers for
 * toasts, resource strings, error messages, a login prompt and the host's loading indicators. One
 * lazily built local-broadcast receiver forwards every action passed to registerAction into
 * onBroadcastReceived and is unregistered in onDestroyView. handler sends its messages to
 * handleMessage on the thread that created the fragment, so subclasses can post network results to
 * it from callbacks and update views there.
 */
package com.nortalix.djcars.ui.frag.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ToastUtils;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

    /**
     * Built on the first registerAction call and kept for the fragment's lifetime; onDestroyView
     * unregisters it but does not clear it, so a later registerAction reuses the same object.
     */
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Set false in onDestroyView() after the receiver is unregistered, and set true again in onResume().
     */
    private boolean visible = true;
    protected Activity hostActivity;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment and routes
     * every message to handleMessage below, which subclasses override.
     */
    protected Handler handler = new Handler(this);
    protected Handler delayHandler = new Handler();

    private ConfirmDialog loginTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here, so registerAction and onDestroyView depend on onCreate having run first.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity. It is reset to null in onDetach(),
        // after which the instanceof checks below make the loading helpers do nothing.
        hostActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;

        // Paired with onPageEnd in onPause; both call getPageName(), so start and end match only
        // if it returns the same name each time.
        StatService.onPageStart(hostActivity, getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(hostActivity, getPageName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }

        visible = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    /**
     * Every call registers the same single receiver with a filter for one more action; all actions
     * arrive in onBroadcastReceived.
     */
    protected void registerAction(String action) {
        ensureReceiver();

        broadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }

    private void ensureReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(context, intent);
                }
            };
        }
    }

    protected void onBroadcastReceived(Context context, Intent intent) {

    }

    protected boolean isVisibleToUser() {
        return visible;
    }

    /**
     * Removes the view from its current parent, if it has one, so it can be returned from
     * onCreateView again; the parent is cast to ViewGroup, and a null view comes back as null.
     */
    protected View detachFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    /**
     * 获得父activity的ActionBar
     */
    protected android.support.v7.app.ActionBar getActionBarCompat() {
        // Throws ClassCastException when the host is not an AppCompatActivity, and
        // NullPointerException when getActivity() returns null.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * 界面网络请求失败时的提示
     */
    protected void showNetworkError() {
        // No network gives the network-unavailable text; otherwise the server-down text.
        boolean isNetworkOk = DeviceUtils.isNetworkAvailable();
        if (!isNetworkOk) {
            showToast(getResString(R.string.state_network_unavailable));
        } else {
            showToast(getResString(R.string.state_server_is_down));
        }
    }

    /**
     * 界面网络请求失败时的提示
     */
    protected void showError(Exception ex) {
        // The empty default makes the last branch of the overload below fall back to the
        // server-down text.
        showError(ex, "");
    }

    protected void showError(Exception ex, String defaultError) {
        // The checks run in this order: no network wins over everything, then an ApiException
        // shows its own message, then a non-empty defaultError, else server-down. Example: an
        // IOException with the network up and defaultError "" shows state_server_is_down.
        boolean isNetworkOk = DeviceUtils.isNetworkAvailable();
        if (!isNetworkOk) {
            showToast(getResString(R.string.state_network_unavailable));
        } else if (ex instanceof ApiException) {
            showToast(ex.getMessage());
        } else {
            if (!TextUtils.isEmpty(defaultError)) {
                showToast(defaultError);
            } else {
                showToast(getResString(R.string.state_server_is_down));
            }
        }
    }

    protected void showToast(String text) {
        // Uses the application context, so toasts still work while the fragment is detached and
        // hostActivity is null.
        ToastUtils.showToast(MainApp.getInstance(), text);
    }

    /**
     * 获取字符串
     */
    public String getResString(int resId) {
        // Reads the application's resources, not getActivity()'s, so it works whether or not the
        // fragment is attached.
        return MainApp.getInstance().getResources().getString(resId);
    }

    /**
     * 获取格式化字符串
     */
    public String getFormattedString(int resId, Object... formatArgs) {
        return MainApp.getInstance().getResources().getString(resId, formatArgs);
    }

    public abstract String getPageName();

    /**
     * 给界面顶部留出标题栏高度的空白
     */
    protected void applyTitlePadding(View rootView) {
        if (rootView != null) {
            // Overwrites all four paddings: the top becomes comment_title_height truncated to int,
            // and the other three become 0.
            rootView.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.comment_title_height), 0, 0);
        }
    }

    /**
     * 检查用户的登录状态，未登录时弹出登录提示并返回true
     */
    public boolean checkLogin(final Context context, final boolean isReinitPush) {
        boolean isLoggedIn = false;

        // Only an Activity context gets the prompt; with any other context, or when logged in,
        // nothing is shown and false is returned.
        if (!MainApp.getInstance().isLoggedIn() && context instanceof Activity) {
            // The dialog and its listener are built on the first call only, so later calls keep
            // the context and isReinitPush captured then.
            if (loginTip == null) {
                loginTip = ConfirmDialog.newInstance(context.getText(R.string.state_not_login).toString());
                loginTip.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openLogin(context, isReinitPush);
                    }
                });
            }

            isLoggedIn = true;
            loginTip.showDialog(getFragmentManager());
        }

        return isLoggedIn;
    }

    /**
     * 开启或关闭进度加载
     */
    public void setLoading(boolean on) {
        // A host that is not a BaseActivity gets no loading indicator.
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showLoading(on);
        }
    }

    public void setLoadMoreState(boolean show, boolean isHidden) {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showLoadingWithFlags(show, isHidden);
        }
    }

    public void hideLoading() {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).dismissLoading();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler the message was not consumed; subclasses override
        // this.
        return false;
    }
}
