/*
 * Static methods that script running in a WebView calls to act on the native app, each reaching
 * the app through the WebView's Context. Most either pass their arguments to PageNavigator to open
 * a screen, or check the host Activity's type with instanceof, call a method on it, and throw an
 * Exception naming the bridge method when the host doesn't match. Dialog methods report the user's
 * choice back through a JsCallback, and several methods mark a callback permanent before handing
 * it to a host or listener that keeps it. The ask-question path chains network calls: a
 * question-state request, then for state 3 an occupy request polled every 3000 ms until it
 * succeeds, then the write-question page, with a loading indicator shown per request and dismissed
 * at the end or on failure. The class holds no fields, so all state lives in the host pages and
 * the callbacks.
 */
package com.nortalix.djcars.ui.webview.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetQaStateApi;
import com.nortalix.djcars.remote.api.QuestionOccupyStateRequest;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.remote.pojo.AskStatus;
import com.nortalix.djcars.remote.pojo.OccupyQaResponse;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.MallDialog;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.dialog.RuleDialog;
import com.nortalix.djcars.ui.frag.CheWenIndexFragment;
import com.nortalix.djcars.ui.frag.CheYanLunChannelFragment;
import com.nortalix.djcars.ui.frag.CommunityFrag;
import com.nortalix.djcars.ui.frag.IndexFrag;
import com.nortalix.djcars.ui.page.AnswerPage;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage;
import com.nortalix.djcars.ui.page.AskMePage;
import com.nortalix.djcars.ui.page.CategoryUserListPage;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.CheWenCommentHost;
import com.nortalix.djcars.ui.page.IndexTabHost;
import com.nortalix.djcars.ui.page.LabelScorePage;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.page.MyCollectPage;
import com.nortalix.djcars.ui.page.NoticeActivity;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.ui.page.PersonalZoneDetailPage;
import com.nortalix.djcars.ui.page.PersonalZonePage;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.QaAllDetailActivity;
import com.nortalix.djcars.ui.page.QaKolDetailActivity;
import com.nortalix.djcars.ui.page.QaOptionPage;
import com.nortalix.djcars.ui.page.SearchAllPage;
import com.nortalix.djcars.ui.page.SearchAtUserPage;
import com.nortalix.djcars.ui.page.SearchTopicPage;
import com.nortalix.djcars.ui.page.SelectPostBarPage;
import com.nortalix.djcars.ui.page.SmallVideoControlDetailPage;
import com.nortalix.djcars.ui.page.CommentMenuPage;
import com.nortalix.djcars.ui.page.base.AnswerCollectPage;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.base.CommentablePage;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.page.base.PostDetailActivity;
import com.nortalix.djcars.ui.page.base.QaBasePage;
import com.nortalix.djcars.ui.page.base.QuestionCollectPage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and none read or write fields, so calls from different WebViews share
 * nothing here; whatever a call changes belongs to the host page, the navigator or the callback it
 * was given. Host-specific methods cast getContext() after an instanceof test, while a few cast
 * without testing and fail with ClassCastException on the wrong host.
 */
public class UI {

    /**
     * 简单弹出一个时间很短的Toast消息，用于给用户及时信息反馈。
     *
     * 例如：点击按钮后，弹出一个短暂Toast提醒用户服务器已收到点击事件。
     *
     * @param webview
     * @param text String
     */
    public static void toast(WebView webview, String text) {
        // The WebView's own context is passed on, so the toast is shown through whatever Activity
        // or context currently hosts this view; the display length is left to ToastUtils.
        ToastUtils.showToast(webview.getContext(), text);
    }

    /**
     * 弹出一个时间适中的Toast消息，用于给用户及时信息反馈。
     *
     * 例如：点击按钮后，弹出一个短暂Toast提醒用户服务器已收到点击事件。
     *
     * @param webview
     * @param text String
     * @param longDuration Boolean 为true时，时间较长，false时间较短
     */
    public static void toast(WebView webview, String text, boolean longDuration) {
        // The boolean picks one of the two platform toast lengths: true gives Toast.LENGTH_LONG,
        // false gives Toast.LENGTH_SHORT; no other duration can be requested from script.
        int toastLength = (longDuration == true) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        ToastUtils.showToastWithDuration(webview.getContext(), text, toastLength);
    }

    /**
     * 简单弹出一个带有“确定”按钮的小对话框
     *
     * @param webview
     * @param content String
     */
    public static void alert(final WebView webview, String content) {
        // AlertDialog needs a window token, so the WebView has to be hosted by an Activity for the
        // dialog to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(webview.getContext());
        // The title is always the fixed tip string resource; script can only choose the message
        // text.
        builder.setTitle(webview.getContext().getString(R.string.dialog_title_tip));
        builder.setMessage(content);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button only dismisses; unlike confirm, nothing is reported back to the
                // script, so the page cannot tell when the user closed it.
                dialog.dismiss();
            }
        });
        // With cancelable off, the back key and touches outside don't close the dialog, leaving
        // the OK button as the only way out.
        builder.setCancelable(false);
        builder.create();
        // show() builds and displays the dialog in one step; nothing is returned to the script.
        builder.show();
    }

    /**
     * 跳转到车友会成员页面。
     *
     * @param webview
     */
    public static void go2CircleMemberPage(WebView webview, long cid) {
        // The circle id is forwarded unchanged; no check on zero or negative ids happens here.
        PageNavigator.openCircleMember(webview.getContext(), cid);
    }

    /**
     * 添加管理员
     *
     * @param webview
     */
    public static void go2Search2SetCircleManagerPage(WebView webview, long cid) {
        // Same pattern as go2CircleMemberPage: context plus circle id, nothing validated on this
        // side.
        PageNavigator.openSearch2SetCircleManager(webview.getContext(), cid);
    }

    /**
     * 跳转到“全部回复”或“回复详情”页面。
     * 点击主楼楼层则跳转到“全部回复”，点击楼中楼则跳转到“回复详情”。
     *
     * @param webview
     * @param pid
     * @param rid
     */
    public static void go2PostCommentDetailPage(WebView webview, long pid, long rid) {
        // Both ids go straight to openReplyDetails; which of the two screens opens is decided
        // there from pid and rid, not in this method.
        PageNavigator.openReplyDetails(webview.getContext(), pid, rid);
    }

    /**
     * 跳转到用户自己的“我的车友会”页面。
     *
     * @param webview
     */
    public static void go2MyCirclePage(WebView webview) {
        // Takes no id at all; only the context is forwarded.
        PageNavigator.openMyCircle(webview.getContext());
    }

    /**
     * 触发一键关注后选中关注优质用户的一轮JS回调。
     *
     * @param webview
     * @param selectCount
     */
    public static void oneKeyFollowUserCallback(WebView webview, int selectCount) {

    }

    /**
     * 跳转到其他粉丝列表，需要传递被查看用户的UID。
     *
     * @param webview
     * @param userId
     */
    public static void go2OtherFansPage(WebView webview, long userId) {
        // Like the other "Other" pages below, the viewed user's uid is passed through without any
        // login or range check here.
        PageNavigator.openOtherFans(webview.getContext(), userId);
    }

    /**
     * 跳转到其他关注列表，需要传递被查看用户的UID。
     *
     * @param webview
     * @param userId
     */
    public static void go2OtherFollowPage(WebView webview, long userId) {
        // Same forwarding as go2OtherFansPage, to the follow list instead of the fans list.
        PageNavigator.openOtherFollow(webview.getContext(), userId);
    }

    /**
     * 跳转到他人车友会页面，需要传递被查看用户的UID。
     *
     * @param webview
     * @param userId
     */
    public static void go2OtherCirclePage(WebView webview, long userId) {
        // Forwards the viewed user's uid to the circle list navigator.
        PageNavigator.openOtherCircle(webview.getContext(), userId);
    }

    /**
     * 跳转到他人车库页面，需要传递被查看用户的UID。
     *
     * @param webview
     * @param userId
     */
    public static void go2OtherGaragePage(WebView webview, long userId) {
        // Forwards the viewed user's uid to the garage navigator.
        PageNavigator.openOtherGarage(webview.getContext(), userId);
    }

    /**
     * 跳转到用户的粉丝列表页面。
     *
     * @param webview
     */
    public static void go2MyFansPage(WebView webview) {
        // Unlike the other-user variants, no uid is passed; only the context goes to
        // openMyFansIfLoggedIn.
        PageNavigator.openMyFansIfLoggedIn(webview.getContext());
    }

    /**
     * 跳转到用户关注列表页面。
     *
     * @param webview
     */
    public static void go2MyFollowPage(WebView webview) {
        // The follow list opens through openFollowListWeb, a differently named navigator from the
        // fans list above.
        PageNavigator.openFollowListWeb(webview.getContext());
    }

    /**
     * 跳转到用户的车库页面。
     *
     * @param webview
     */
    public static void go2MyGaragePage(WebView webview) {
        // Only the context is forwarded; the current user is not named in this call.
        PageNavigator.openMyGarage(webview.getContext());
    }

    /**
     * 进入“发现车友会”页面。
     *
     * @param webview
     */
    public static void go2DiscoverCirclePage(WebView webview) {
        // Context only; no parameters from script.
        PageNavigator.openDiscoverCircle(webview.getContext());
    }

    /**
     * 跳转到车友会二维码页面，需要传递车友会UID，车主名称，车主头像的URL以及标签的数组（JSON字符串）。
     *
     * @param webview
     * @param cid
     * @param ownerName
     * @param ownerPortrait
     * @param labels
     * @param freeScheme
     * @param badgeAttr
     */
    public static void go2CircleQRPage(WebView webview, long cid, String ownerName, String ownerPortrait, String labels, int freeScheme, int badgeAttr) {
        // All seven values, including the labels JSON string and the two int flags, are forwarded
        // as received; nothing is parsed here.
        PageNavigator.openCircleQR(webview.getContext(), cid, ownerName, ownerPortrait, labels, freeScheme, badgeAttr);
    }

    /**
     * 跳转到邀请成员页面。
     *
     * @param webview
     * @param cid
     */
    public static void go2SearchCircleMemberPage(WebView webview, long cid) {
        // The circle id is forwarded to the search-member navigator.
        PageNavigator.openSearchCircleMember(webview.getContext(), cid);
    }

    /**
     * 简单弹出一个带有“确定”和“取消”按钮的小对话框
     *
     * @param webview
     * @param content String
     */
    public static void confirm(WebView webview, String content, final JsCallback callback) {
        // The dialog is a fragment-based ConfirmDialog, not a platform AlertDialog, so it is shown
        // through the Activity's support fragment manager below.
        ConfirmDialog dialog = ConfirmDialog.newInstance(content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Confirm sends a single argument, true, to the script callback.
                    callback.apply(new Object[]{true});
                } catch (Exception e) {
                    // Failures while calling back into script are logged, not rethrown, so a
                    // broken callback cannot crash the click handler.
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancel sends false, so the script always receives exactly one boolean,
                    // whichever button was pressed.
                    callback.apply(new Object[]{false});
                } catch (Exception e) {
                    // Same logging-only handling as the confirm branch.
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
        });
        // The host is cast to AppCompatActivity without a check; a WebView in any other context
        // throws ClassCastException here. The callback is not marked permanent, whereas
        // confirmItem and the listener setters mark theirs.
        dialog.showDialog
                (((AppCompatActivity)webview.getContext()).getSupportFragmentManager());
    }

    /**
     * 点击车友会页面底部按钮进入车友会。
     *
     * @param webview
     * @param type 0刷新重试，1进入车友会
     */
    public static void joinCircle(WebView webview, int type) throws Exception {
        // Only a CircleIndexPage host can handle this; the type is turned into a boolean, so 0
        // gives enterCircle(true) and 1, or any other value, gives enterCircle(false).
        if (webview.getContext() instanceof CircleIndexPage) {
            ((CircleIndexPage)webview.getContext()).enterCircle(type == 0);
        } else {
            // The exception leaves the bridge method with a message that names the call and says
            // the page is unsupported; the same pattern recurs throughout the class.
            throw new Exception("joinCircle not support at this page");
        }
    }

    /**
     * 跳转到搜索车友会界面。
     *
     * @param webview
     */
    public static void go2SearchCirclePage(WebView webview) {
        // Context only; no search keyword is passed.
        PageNavigator.openSearchCircle(webview.getContext());
    }

    /**
     * 打开群组聊天界面。
     *
     * @param webview
     */
    public static void go2GroupChatPage(WebView webview) throws Exception {
        // On a CircleIndexPage host this calls quitCircle(); every other host gets an exception.
        if (webview.getContext() instanceof CircleIndexPage) {
            ((CircleIndexPage)webview.getContext()).quitCircle();
        } else {
            // Thrown for any host other than CircleIndexPage.
            throw new Exception("go2GroupChatPage not support at this page");
        }
    }

    /**
     * 弹出选项列表对话框，选中项通过回调返回。
     *
     * @param webview
     * @param items String的数组，以逗号分隔
     */
    public static void confirmItem(final WebView webview, String items, final JsCallback callback) {

        // String.split drops trailing empty entries, so "A,B,," gives two labels, while "A,,B"
        // keeps an empty middle label; no trimming is done, so " B" keeps its leading space.
        final String[] labels = items.split(",");
        // One SelectType is built per label so the dialog can show them as a list.
        ArrayList<SelectType> list = new ArrayList<>();

        // Walks the labels in order, so list position and array index stay equal.
        for (int i = 0; i < labels.length; i++) {
            SelectType type = new SelectType();
            // The id is the array index, which lets the selection handler map the chosen entry
            // back to labels[id]; for "Yes,No" the ids are 0 and 1.
            type.setId(i);
            type.setContent(labels[i]);
            list.add(type);
        }
        // Marked permanent before the dialog opens, because apply happens later in the selection
        // listener, after this bridge call has already returned.
        callback.setPermanent(true);
        // The dialog gets the whole list at once; nothing is preselected by this method.
        ReasonDialog dialog = ReasonDialog.newInstance(list);
        // The listener is set and the dialog shown in one chained expression, so the listener is
        // in place before any selection can happen.
        dialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            // Called by the dialog with the chosen SelectType.
            @Override
            public void onReasonSelected(View view, SelectType selectType) {
                // Only the apply is guarded; the label lookup above it runs outside the try block.
                try {
                    // The script receives the label text, not the index: with "Yes,No", picking
                    // the second entry sends "No".
                    callback.apply(new Object[]{
                            labels[selectType.getId()]
                    });
                } catch (JsCallback.JsCallbackException e) {
                    // Only JsCallbackException is caught here; other runtime exceptions from apply
                    // propagate out of the listener, unlike the broader catch in confirm.
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
        }).showDialog
                (((AppCompatActivity)webview.getContext()).getSupportFragmentManager());
    }

    /**
     * call from js，分享重回答列表，收藏列表界面， 收藏的重回答列表及收藏列表条目可以调用此方法。
     *
     * @param webview
     * @param shareContent 分享内容Json对象。 json对象key的值为 title, url, imgUrl, description
     * @param postId 问题列表条目Id
     * @param answerId 答案列表条目Id
     * @param userId 当前用户uid
     * @throws Exception
     */
    public static void showQuestionListBottomMenu(WebView webview, String shareContent, long postId, long answerId, int userId, JsCallback callback) throws Exception {
        // A collect page host shows the menu itself; its own context is passed back in along with
        // all the script values.
        if (webview.getContext() instanceof AnswerCollectPage) {
            ((AnswerCollectPage)webview.getContext()).showMenu(webview.getContext(), shareContent, postId, answerId, userId, callback);
        } else if (webview.getContext() instanceof MainTabActivity) {

            // For the main tab activity, the menu only opens when the first main tab is showing
            // and its index fragment has tab 21 selected.
            MainTabActivity context = (MainTabActivity) webview.getContext();
            // Any other main tab makes the call a silent no-op, with no exception thrown.
            if (context.getCurrentTabIndex() == 0) {
                // Fragment 0 is cast to IndexFrag without a check.
                IndexFrag frag = (IndexFrag) context.getFragment(0);
                // The same id 21 is both the selected-tab test and the lookup key below.
                if (frag.currentTabId() == 21) {
                    // The fragment found under id 21 is cast to QuestionCollectPage, so whatever
                    // sits at that id must satisfy this cast.
                    QuestionCollectPage page = (QuestionCollectPage) frag.getFragmentById(21);
                    // The page receives the same arguments as the collect-page branch above.
                    page.showMenu(webview.getContext(), shareContent, postId, answerId, userId, callback);
                }
            }
        } else {
            // Only hosts that are neither collect pages nor the main tab activity reach this.
            throw new Exception("showQuestionListBottomMenu not support at this page");
        }
    }

    /**
     * 车文和文章页面长按底部菜单
     *
     * @param webview
     * @param shareContent 分享内容Json对象。 json对象key的值为 title, url, imgUrl, description
     * @param postId 文章条目Id
     * @param qaUserId 作者uid
     * @param payload 精华，取消精华状态，置顶，取消置顶，是否关注帖子，收藏帖子
     * @throws Exception
     */
    public static void confirmPostItem(WebView webview, String shareContent, int postId, long qaUserId, JsCallback payload) throws Exception {
        // Only PostActionActivity hosts can show the post menu; note the WebView itself, not its
        // context, is passed to showPostMenu.
        if (webview.getContext() instanceof PostActionActivity) {
            ((PostActionActivity)webview.getContext()).showPostMenu(webview, shareContent, postId, qaUserId, payload);
        } else {
            // Thrown for any host that isn't a PostActionActivity.
            throw new Exception("confirmPostItem not support at this page");
        }

    }

    /**
     * 弹出带标题的确认对话框
     *
     * @param webview
     * @param title
     * @param content
     * @param type
     */
    public static void confirm(WebView webview, String title, String content, String type, final JsCallback callback) {
        // Same confirm/cancel contract as the one-argument confirm above; only the dialog
        // construction differs, taking title, content and type.
        ConfirmDialog dialog = ConfirmDialog.newInstance(title, content, type);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Confirm reports true.
                    callback.apply(new Object[]{true});
                } catch (Exception e) {
                    // Logged and swallowed, as in the shorter overload.
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancel reports false.
                    callback.apply(new Object[]{false});
                } catch (Exception e) {
                    // Logged and swallowed, as in the shorter overload.
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
        });
        // Needs an AppCompatActivity host, as in the other confirm; other contexts throw
        // ClassCastException.
        dialog.showDialog
                (((AppCompatActivity)webview.getContext()).getSupportFragmentManager());
    }

    /**
     * 监听WebView的滚动，滚动到距离底部distance时触发回调。
     *
     * @param webview
     * @param distance
     * @param callback
     */
    public static void setOnScrollBottomListener(WebView webview, int distance, JsCallback callback)  {
        // Permanent because the WebView stores the callback and can apply it on later scroll
        // events, long after this call returns; the WebView is then cast to BaseWebView without a
        // check.
        callback.setPermanent(true);
        ((BaseWebView) webview).setOnScrollBottomListener(distance, callback);
    }

    /**
     * 监听回答成功
     *
     * @param webview
     * @param payloadCallback
     * @throws Exception
     */
    public static void setOnAnswerSuccessListener(WebView webview, JsCallback payloadCallback) throws Exception {

        // Only the AskMePage host takes the listener.
        if (webview.getContext() instanceof AskMePage) {
            // The callback is made permanent only in the supported branch; on other hosts the
            // exception is thrown and nothing is stored.
            payloadCallback.setPermanent(true);
            ((AskMePage) webview.getContext()).setListener(payloadCallback);
        } else {
            // Thrown for any host that isn't an AskMePage.
            throw new Exception("setOnAnswerSuccessListener not support at this page");
        }
    }

    /**
     * 发送消息页面
     *
     * @param webview
     * @param uid
     * @param nickname
     */
    public static void go2SendMsgPage(WebView webview, long uid, String nickname)  {
        // The numeric uid is converted to its decimal string for the chat navigator, e.g. 42
        // becomes "42".
        PageNavigator.openChat(webview.getContext(), String.valueOf(uid), nickname);
    }

    /**
     * 加载初始TAB页
     *
     * @param webview
     * @param tabIndex
     */
    public static void setLoadedTabIndex(WebView webview, int tabIndex) throws Exception {
        // The same tabIndex means something different for each host type, and the first matching
        // instanceof wins, so the order of these tests decides which method runs if a host fits
        // several.
        if (webview.getContext() instanceof PersonalZonePage) {
            ((PersonalZonePage)webview.getContext()).setTargetTab(tabIndex);
        } else if (webview.getContext() instanceof CircleIndexPage) {
            ((CircleIndexPage)webview.getContext()).setSortOrder(tabIndex);
        } else if (webview.getContext() instanceof IndexTabHost) {
            ((IndexTabHost)webview.getContext()).setTabIndex(tabIndex);
        } else if (webview.getContext() instanceof LabelScorePage) {
            ((LabelScorePage)webview.getContext()).setTab(tabIndex);
        } else if (webview.getContext() instanceof MainTabActivity) {
            // For the main tab activity the index only reaches a fragment when main tab 0 is
            // current; otherwise the call does nothing and throws nothing.
            MainTabActivity context = (MainTabActivity) webview.getContext();
            if (context.getCurrentTabIndex() == 0) {
                // Fragment 0 is cast to IndexFrag without a check.
                IndexFrag frag =(IndexFrag) context.getFragment(0);
                // Fragment 21 is cast to CheWenIndexFragment here and to QuestionCollectPage in
                // showQuestionListBottomMenu, so the fragment at that id must satisfy both casts.
                CheWenIndexFragment page =(CheWenIndexFragment) frag.getFragmentById(21);
                // The raw tabIndex is handed to the fragment; its range is not checked here.
                page.setTab(tabIndex);
            }
        } else {
            // Reached only by hosts matching none of the five types above.
            throw new Exception("setLoadedTabIndex not support at this page,TODO: IndexPage not need");
        }
    }

    /**
     * 判断当前WebView页面是否存在垂直滚动条。
     *
     * @param webview
     * @return 存在返回true, 不存在返回false
     */
    public static boolean existVerticalScrollbar(WebView webview) {
        // The WebView is cast to BaseWebView; the returned boolean goes straight back to the
        // script.
        return ((BaseWebView)webview).hasVerticalScrollbar();
    }

    /**
     * 调用 API 加入群聊
     *
     * @param webview
     * @param groupKey
     * @return
     */
    public static boolean fastJoinQQGroup(WebView webview, String groupKey) {
        // The context both starts the external activity and supplies the failure message.
        Context ctx = webview.getContext();
        // Stays false unless startActivity returns normally.
        boolean started = false;
        // The intent carries only a data URI and no explicit action or component, so the system
        // resolves it by that URI alone.
        Intent intent = new Intent();
        // groupKey is appended as is with no encoding, so it must already be safe to place in a
        // URL query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
        // startActivity throws when no installed app handles the URI, which is the case this try
        // block catches.
        try {
            ctx.startActivity(intent);
            // Set after startActivity returns, so true means the intent was delivered, not that
            // the group was joined.
            started = true;
        } catch (Exception e) {
            // Any exception from startActivity lands here, not only a missing handler.
            started = false;
            // The user sees a failure toast and the script receives false.
            ToastUtils.showToast(ctx,ctx.getString(R.string.join_qtroop_failed));
        }
        // The boolean result is returned to the script.
        return started;
    }

    /**
     * 重新加载页面
     *
     * @param webview
     */
    public static void reloadPage(WebView webview) {
        // Reloads the current URL of this WebView only; host pages are not notified.
        webview.reload();
    }

    /**
     * 显示错误页面
     *
     * @param webview
     * @param code
     */
    public static void showErrorPage(WebView webview, int code){
        ((BaseWebView)webview).showErrorPage(code);
    }

    /**
     * 修改关注数量
     *
     * @param webview
     */
    public static void notifyFollowChange(WebView webview) throws  Exception {
        // Only the main tab activity can post the change event; other hosts throw.
        if (webview.getContext() instanceof MainTabActivity) {
            ((MainTabActivity)webview.getContext()).postNewsChangedEvent();
        }else {
            // Thrown for any host other than the main tab activity.
            throw new Exception("notifyFollowChange not support at this page");
        }
    }

    /**
     * 展示分享对话框
     *
     * @param webview
     * @param title
     * @param url
     */
    public static void showShareDialog(WebView webview, String title, String url, String shareDrawableId,String content) throws Exception {
        // URLDecoder.decode(String) uses the platform default charset and turns '+' into a space,
        // so "a+b%21" becomes "a b!"; a malformed escape such as "%G1" throws
        // IllegalArgumentException before any dialog appears.
        title = URLDecoder.decode(title);
        // Only title and url are decoded; shareDrawableId and content are passed on exactly as
        // received.
        url = URLDecoder.decode(url);
        // Decoding happens before the host check, so a bad escape fails even on an unsupported
        // host.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity) webview.getContext()).shareUrl(title, content, shareDrawableId, url);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("showShareDialog not support at this page");
        }
    }

    /**
     * 跳转到申请加入车友会审核界面。
     *
     * @param webview
     * @param cid
     */
    public static void go2ApplyAuditPage(WebView webview, long cid) {
        // The third argument is fixed to false; script cannot change it.
        PageNavigator.openApplyAudit(webview.getContext(), cid, false);
    }

    /**
     * 点击获取提问举报界面
     *
     * @param webview
     * @param pid
     * @param quesion
     * @throws Exception
     */
    public static void  showEditQuestionTitleDialog(WebView webview, long pid, String quesion) throws Exception {
        // On an AnswerPage host this opens showReportDialog with the post id and question text;
        // every other host gets an exception.
        if (webview.getContext() instanceof AnswerPage) {
            ((AnswerPage)webview.getContext()).showReportDialog(pid,quesion);
        } else {
            // Thrown for any host other than AnswerPage.
            throw new Exception("showEditQuestionTitleDialog not support at this page");
        }
    }

    /**
     * 确定登陆状态
     *
     * @param webview
     */
    public static boolean confirmLogin(WebView webview) {
        // The boolean from checkLoginIntercept is returned to the script as is, with its second
        // argument fixed to false.
        return  PageNavigator.checkLoginIntercept(webview.getContext(), false);
    }

    /**
     * 跳转到回答界面
     * @param webview
     * @param pid
     * @param uid
     */
    public static void go2AnswerPage(WebView webview, long pid, long uid) {
        // Post id and user id are forwarded in the same order they arrive.
        PageNavigator.openAnswer(webview.getContext(), pid, uid);
    }

    /**
     * 跳转到填写问题界面
     * @param webview
     */
    public static void go2AskPage(WebView webview, long uid, String nickName) {
        // A fresh Question carries the values into the ask page.
        Question question = new Question();
        // The uid from script becomes the question's qaUserId.
        question.setQaUserId(uid);
        // The nickname is stored in the question's title field, which is what openAskPage
        // receives.
        question.setTitle(nickName);
        PageNavigator.openAskPage(webview.getContext(),question);
    }

    /**
     * 跳转到提问确认界面
     *
     * @param webview
     * @param answerId
     */
    public static void go2WriteQuestionTitlePage(WebView webview, long answerId) {
        // The long passed in as answerId is used as qaUserId for the state request, which runs
        // asynchronously, so the page opens later, not before this call returns.
        sendGetQaStateRequest(webview.getContext(), answerId);
    }

    /**
     * Starts the question-state lookup for a target user: on success, state 3 chains into
     * sendOccupyQaStateRequest and any other state opens the write page on the UI thread; on
     * failure a BaseActivity host gets its loading dismissed and a server error shown. The loading
     * shown here is only dismissed by go2WriteQuestionTitlePage or by a failure handler.
     */
    public static void sendGetQaStateRequest(final Context context, final long qaUserId) {

        // Only BaseActivity hosts get a loading indicator; other contexts skip it and the request
        // still goes out.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showLoading(false);
        }

        // A new API object is built per call, so concurrent lookups don't share request state.
        GetQaStateApi api = new GetQaStateApi();
        // The target user id is the only parameter set on the request.
        api.getRequest().setQaUserId(qaUserId);
        // The callback below decides the next step from the response.
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to AskStatus, so the API must deliver that type.
                afterGetQaStateRequest((AskStatus) response);
            }

            // A helper on the anonymous callback, reachable only from onSuccess.
            public void afterGetQaStateRequest(final AskStatus askStatus) {
                // State 3 must first reserve a slot through the occupy request; any other state,
                // for example 0, goes straight to the write page with that state.
                if (askStatus.getAskState() == 3) {
                    // Called directly from the response callback, not posted to the UI thread;
                    // askStatus is carried along for the page opening at the end.
                    sendOccupyQaStateRequest(context, qaUserId, askStatus);
                } else {
                    // Posted to the UI thread because opening a page and dismissing the loading
                    // indicator touch views.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resolves to the Context/AskStatus/long overload below, not to the
                            // WebView bridge method of the same name.
                            go2WriteQuestionTitlePage(context,askStatus,qaUserId);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                // Failure handling also runs on the UI thread, for the same reason as the success
                // path.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-BaseActivity contexts get no feedback at all on failure.
                        if (context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            // Dismissed before the error so the indicator doesn't stay on top of
                            // it.
                            activity.dismissLoading();
                            // The exception itself goes to the host to present.
                            activity.showServerError(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends an occupy request with isOccupy 1 for the target user; result 1 opens the write page
     * on the UI thread, any other result schedules the same request again after 3000 ms, and a
     * failed request stops the loop with a server error. There is no retry counter, so polling
     * continues until result 1 or a failure.
     */
    public static void sendOccupyQaStateRequest(final Context context, final long qaUserId, final AskStatus askStatus) {

        // Runs on every retry, so each round asks a BaseActivity host to show loading again.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showLoading(false);
        }

        // A new request object is built for each round of the poll.
        QuestionOccupyStateRequest request = new QuestionOccupyStateRequest();
        request.typedParam().setQaUserId(qaUserId);
        // isOccupy is always 1 from this method.
        request.typedParam().setIsOccupy(1);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to OccupyQaResponse, so the request must deliver that type.
                afterOccupyRequest((OccupyQaResponse) response);
            }

            public void afterOccupyRequest(OccupyQaResponse response) {
                // Only a result of exactly 1 counts as success; 0 or any other value keeps
                // polling.
                if (response.getResult() == 1) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // askStatus from the state lookup, not the occupy response, provides
                            // the state and open time shown on the page.
                            go2WriteQuestionTitlePage(context,askStatus,qaUserId);
                        }
                    });
                } else {
                    // make a delay
                    ThreadUtil.postDelayed(3000L, new Runnable() {
                        @Override
                        public void run() {
                            // Re-enters this method 3000 ms later with the same arguments, so a
                            // fresh request is built and loading is shown again.
                            sendOccupyQaStateRequest(context, qaUserId, askStatus);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                // A failed round ends the polling, since only the success path reschedules.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-BaseActivity contexts get no feedback on failure.
                        if (context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            // Loading is dismissed before the error appears.
                            activity.dismissLoading();
                            // The host receives the exception to present.
                            activity.showServerError(e);
                        }
                    }
                });
            }
        });
    }


    /**
     * Final step of the ask-question chain and the only success path that dismisses loading; the
     * open-time text is formatted here and handed to the navigator together with the ask state
     * from the earlier lookup.
     */
    public static void go2WriteQuestionTitlePage(Context context,AskStatus askStatus, long qaUserId) {

        // Non-BaseActivity contexts have no indicator to dismiss.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.dismissLoading();
        }

        // getString with a format argument substitutes askStatus.getOpenTime() into the
        // qa_open_time_tip pattern, following String.format rules.
        String openTime = context.getResources().getString(R.string.qa_open_time_tip, askStatus.getOpenTime());
        // The raw ask state is forwarded, so the opened page can vary with it.
        PageNavigator.openWriteQuestionTitleDefault(context, qaUserId, askStatus.getAskState(), openTime);
    }

    /**
     * 跳转到搜索界面。
     *
     * @param webview
     * @param keyword
     * @param type 1,帖子搜索结果 2原创口碑 3问答搜索结果 4搜索用户
     */
    public static void go2SearchPage(WebView webview, String keyword, int type) {

        // The context is read once and reused by every branch.
        Context context = webview.getContext();
        // The code handles types 0 through 7, each mapped to its own navigator call; any other
        // value, for example 9, falls to default and does nothing.
        switch (type) {
            case 0:
                // Type 0 opens the combined search page and ignores the keyword.
                PageNavigator.openSearchAllNew(context);
                break;
            case 1:
                // From here on each case passes the keyword unchanged.
                PageNavigator.openSearchPost(context, keyword);
                break;
            case 2:
                PageNavigator.openSearchPublicPraise(context, keyword);
                break;
            case 3:
                PageNavigator.openSearchQa(context, keyword);
                break;
            case 4:
                PageNavigator.openSearchUser(context, keyword);
                break;
            case 5:
                PageNavigator.openSearchProduct(context, keyword);
                break;
            case 6:
                PageNavigator.openSearchCar(context, keyword);
                break;
            case 7:
                PageNavigator.openSearchCheYanLun(context, keyword);
                break;
            default:
                // Unknown types are dropped silently, with no exception and no feedback to the
                // script.
                break;
        }
    }

    /**
     * 跳转到个人空间。
     *
     * @param webview
     * @param uid
     */
    public static void go2PersonalZonePage(WebView webview, long uid) {
        // The two-argument form opens the zone without choosing a tab.
        PageNavigator.openPersonalZoneNew(webview.getContext(), uid);
    }


    /**
     * Overload that also picks a tab; type is forwarded unchanged to openPersonalZoneTab.
     */
    public static void go2PersonalZonePage(WebView webview, long uid, int type) {
        PageNavigator.openPersonalZoneTab(webview.getContext(), uid,type);
    }

    /**
     * Fetches another user's profile for uid as seen by viewUid, then opens the personal zone
     * detail on the UI thread with the fetched name, avatar and state flags. type picks the tab
     * and must be 1, 2 or 3, since it indexes a three-entry array.
     */
    private static void sendGetOtherUserInfoRequest(final Context context, final long uid, long viewUid, final int type) {

        // Loading shows only for BaseActivity hosts.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showLoading(false);
        }
        UserInfoRequest request = new UserInfoRequest();
        // uid is the profile to fetch.
        request.getUserInfoParam().setUid(uid);
        // viewUid is the viewer whose perspective the server uses.
        request.getUserInfoParam().setViewUid(viewUid);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to UserInfo, so the request must deliver that type.
                afterGetOtherUserInfoRequest((UserInfo) response);
            }

            public void afterGetOtherUserInfoRequest(final UserInfo userInfo) {
                // Page opening touches views, so it is posted to the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is dismissed before the page opens.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity)context).dismissLoading();
                        }

                        // Maps the 1-based type onto tab values: type 1 gives 2, type 2 gives 0,
                        // type 3 gives 1.
                        int[] types = {2, 0, 1};
                        // The two states are turned into booleans by comparing with 1; a type
                        // outside 1 to 3 throws ArrayIndexOutOfBoundsException inside this
                        // runnable, after loading was dismissed.
                        PageNavigator.openPersonalZoneDetail(context, uid, userInfo.getNickName(), userInfo.getAvatarUrl(), userInfo.getActivityState() == 1, userInfo.getQaState() == 1, types[type - 1]);

                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                // Failure feedback also runs on the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A BaseActivity host gets loading dismissed and the server error shown.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity)context).dismissLoading();
                            ((BaseActivity)context).showServerError(e);
                        } else {
                            // Other contexts get a plain failure toast instead.
                            ToastUtils.showToast(context, context.getString(R.string.state_jump_fail));
                        }

                    }
                });
            }
        });
    }

    /**
     * 内置浏览器打开界面。
     *
     * @param webview
     * @param url
     */
    public static void go2WebAppPage(WebView webview, String title, String url) {
        // Tests run in order: the substring marker first, then the ".mp4" suffix, then the generic
        // web app; a URL matching both, e.g. one containing the marker and ending ".mp4", goes to
        // the mall page.
        if (url != null && url.contains("youzan")) {
            PageNavigator.openYouzanMall(webview.getContext(), url);
        } else if (url != null && url.endsWith(".mp4")) {
            PageNavigator.openVideoPlay(webview.getContext(), url, title);
        } else {
            // A null URL skips both tests and reaches openWebApp as null.
            PageNavigator.openWebApp(webview.getContext(), title, url);
        }
    }

    /**
     * 设置最后一页已经加载完成，禁止在加载更多.
     *
     * @param webview
     */
    public static void setLastPageIsLoad(WebView webview) throws Exception {
        // Tells a CommentablePage host that paging has ended; every other host gets an exception.
        if (webview.getContext() instanceof CommentablePage) {
            ((CommentablePage)webview.getContext()).setLastPageLoaded();
        } else {
            // Thrown for any host that isn't a CommentablePage.
            throw new Exception("setLastPageIsLoad not support at this page");
        }
    }

    /**
     * 跳转到新品情报列表页面。
     *
     * @param webview
     * @param cateName
     * @param brandId
     * @param carId
     * @param sort
     */
    public static void go2ProductListPage(WebView webview, String cateName, int brandId, int carId, int sort) {
        // All four filters are forwarded as received.
        PageNavigator.openProductList(webview.getContext(), cateName, brandId, carId, sort);
    }

    /**
     * 跳转到系列页面。
     *
     * @param webview
     * @param id
     * @param seriesName
     * @param hot
     */
    public static void go2CarListPage(WebView webview, int id, String seriesName, int hot) {
        // Series id, name and hot flag are forwarded unchanged.
        PageNavigator.openCarList(webview.getContext(), id, seriesName, hot);
    }

    /**
     * 精华帖子页面
     *
     * @param webview
     * @param forumId
     * @param forumName
     */
    public static void go2BestPostListPage(WebView webview, int forumId, String forumName) {
        // Route parameters for the web page travel in a string-keyed map; the int is boxed to
        // Integer.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("forumId", forumId);
        // The forum name becomes the page title and "post_bestList" names the web route opened.
        PageNavigator.openWebUri(webview.getContext(), forumName, "post_bestList", attrs);
    }

    /**
     * 帖子分区列表页面
     *
     * @param webview
     * @param categoryId
     * @param categoryName
     */
    public static void go2PostBarCategoryListPage(WebView webview, int categoryId, String categoryName) {
        // Same map-based route pattern, keyed by categoryId.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("categoryId", categoryId);
        // The category name is the title for the "postBar_category" route.
        PageNavigator.openWebUri(webview.getContext(), categoryName,  "postBar_category", attrs);
    }

    /**
     * 帖子子分区列表页面
     *
     * @param webview
     * @param categoryId
     * @param subCategoryId
     * @param subCategoryName
     */
    public static void go2PostBarSubCategoryListPage(WebView webview, int categoryId, int subCategoryId, String subCategoryName) {
        // Both the category and its subcategory travel in the map, so the route receives two keys.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("categoryId", categoryId);
        attrs.put("subCategoryId", subCategoryId);
        // The subcategory name is used as the title.
        PageNavigator.openWebUri(webview.getContext(), subCategoryName, "postBar_category_sub", attrs);
    }


    /**
     * 帖子点赞页面
     *
     * @param webview
     * @param forumId
     * @param postId
     */
    public static void go2LikePostUserListPage(WebView webview, int forumId, long postId) {
        // Boxed int forumId and long postId sit together in the same map.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("forumId", forumId);
        attrs.put("postId", postId);
        // Unlike the neighbouring routes, the title is a fixed string literal rather than a script
        // value.
        PageNavigator.openWebUri(webview.getContext(), "喜欢的用户",  "post_list_user_list", attrs);
    }

    /**
     * 帖子成员列表页面
     *
     * @param webview
     * @param forumId
     * @param forumName
     */
    public static void go2PosBarMemberListPage(WebView webview, int forumId, String forumName) {
        // Route keyed by forumId only.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("forumId", forumId);
        // The forum name is the title for the member list route.
        PageNavigator.openWebUri(webview.getContext(), forumName, "postBar_user_list", attrs);
    }

    /**
     * 跳转到帖子相关阅读。
     *
     * @param webview
     * @param forumId
     * @param postId
     * @param title
     */
    public static void go2PostRelevantReadPage(WebView webview, int forumId, long postId, String title) {
        // Both ids go into the map; the long postId is boxed to Long.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("forumId", forumId);
        attrs.put("postId", postId);
        // The script-supplied title labels the related-reading route.
        PageNavigator.openWebUri(webview.getContext(), title, "post_detail_relevantRead", attrs);
    }

    /**
     * 跳转到问答设置页面。
     *
     * @param webview
     */
    public static void go2QaSettingPage(WebView webview) {
        // Context only; no parameters.
        PageNavigator.openQaSetting(webview.getContext());
    }

    /**
     * 使用浏览器打开第三方网页
     *
     * @param webview
     * @param url
     */
    public static void openThirdBrowser(WebView webview, String url) {
        // Uri.parse does not validate, so a string with no scheme still parses, with a null
        // scheme.
        Uri uri = Uri.parse(url);
        // Only http and https URIs leave the app; any other scheme, or none, is logged and
        // dropped.
        if (!isWebUri(uri)) {
            // The rejected scheme is logged, so a null scheme prints as "null".
            Logger.error("openThirdBrowser unsupported uri scheme: " + uri.getScheme());
            // Returns without feedback to the script.
            return;
        }
        // ACTION_VIEW with a web URI lets the system pick an external browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE limits resolution to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Unlike fastJoinQQGroup, no exception is caught here, so a missing handler propagates to
        // the caller.
        webview.getContext().startActivity(intent);
    }

    /**
     * Accepts a URI only when its scheme is http or https, ignoring case.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // The literal is the receiver, so a null scheme simply yields false; "HTTPS" passes too
        // because the comparison ignores case.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 跳转到评论菜单
     *
     * @param webview
     * @param pid
     * @param rid
     * @throws Exception
     */
    public static void openCommentMenu(WebView webview, long pid, long rid, int isAuthor, long posterId)  throws Exception {
        // CommentablePage is tested first, so a host that is both types takes the showCommentMenu
        // branch.
        if (webview.getContext() instanceof CommentablePage) {
            ((CommentablePage)webview.getContext()).showCommentMenu(pid, rid, isAuthor, posterId);

        } else if (webview.getContext() instanceof CommentMenuPage) {
            ((CommentMenuPage)webview.getContext()).openCommentMenu(pid, rid, isAuthor, posterId);
        } else {
            // Thrown when the host is neither type.
            throw new Exception("openCommentMenu not support at this page");
        }
    }

    /**
     * kol
     *
     * @param webview
     * @param condition
     */
    public static void go2KolListPage(WebView webview, int condition) {
        // The condition value is forwarded unchanged.
        PageNavigator.openKolList(webview.getContext(), condition);
    }

    /**
     * 车研论频道
     *
     * @param webview
     * @param keyWordId
     */
    public static void go2CheYanLunPage(WebView webview, int keyWordId) {
        // Opens index tab 24 and leaves keyWordId in the intent under that key; setKeywordId later
        // reaches the fragment at the same id.
        go2IndexTabOrder(webview, 24, "keyWordId", keyWordId);
    }

    /**
     * Switches the index fragment to tabId. Inside the main tab activity this only happens when
     * main tab 0 is current, otherwise nothing happens; from any other host the index page is
     * opened at main tab 0 with that tab selected.
     */
    private static void go2IndexTabOrder(WebView webview, int tabId) {
        if (webview.getContext() instanceof MainTabActivity) {
            MainTabActivity context = (MainTabActivity) webview.getContext();
            if (context.getCurrentTabIndex() == 0) {
                // Fragment 0 is cast to IndexFrag without a check.
                IndexFrag frag = (IndexFrag) context.getFragment(0);
                frag.selectTab(tabId);
            }
        } else {
            // The trailing false is passed unchanged to the navigator.
            PageNavigator.openIndexAtTabAndId(webview.getContext(),0,tabId, false);
        }
    }

    /**
     * Keyed variant of the tab switch: the value is written into the main activity's intent before
     * the switch, or carried to openIndexWithValue when launching from another host, so the target
     * tab can read it under key.
     */
    private static void go2IndexTabOrder(WebView webview, int tabId, String key, int value) {
        if (webview.getContext() instanceof MainTabActivity) {
            MainTabActivity context = (MainTabActivity) webview.getContext();
            // Runs even when tab 0 isn't current, so the extra stays in the activity's intent for
            // whatever reads it later; e.g. go2SmallVideoListPage(webview, 2) stores "tab"=2.
            context.getIntent().putExtra(key,value);
            if (context.getCurrentTabIndex() == 0) {
                IndexFrag frag = (IndexFrag) context.getFragment(0);
                // The selected tab id is the same one the extra belongs to.
                frag.selectTab(tabId);
            }
        } else {
            // From other hosts the key and value travel with the launch instead.
            PageNavigator.openIndexWithValue(webview.getContext(),0, tabId, key, value, false);
        }
    }


    /**
     * 短视频列表
     *
     * @param webview
     * @param tab
     */
    public static void go2SmallVideoListPage(WebView webview, int tab) {
        // Tab 20 receives its tab value under the key "tab".
        go2IndexTabOrder(webview, 20, "tab", tab);
    }

    /**
     * 车文的指定回复楼层
     *
     * @param webview
     * @param pid
     * @param parentUid
     * @param uid
     * @param cmtId
     * @throws Exception
     */
    public static void showCheWenCommentBottomMenu(WebView webview, long pid, long parentUid,long uid,long cmtId,int isAuthor) throws Exception {
        // PostDetailActivity is tested first; both hosts take the same five arguments.
        if (webview.getContext() instanceof PostDetailActivity) {
            ((PostDetailActivity)webview.getContext()).showCommentMenu(pid, parentUid, uid, cmtId, isAuthor);
        } else if (webview.getContext() instanceof CheWenCommentHost) {
            ((CheWenCommentHost)webview.getContext()).showCommentMenu(pid, parentUid, uid, cmtId, isAuthor);
        } else {
            // Thrown when the host is neither type.
            throw new Exception("showCheWenCommentBottomMenu not support at this page");
        }
    }

    /**
     * 车研论keyword切换
     *
     * @param webview
     * @param keyWordId
     * @throws Exception
     */
    public static void setKeywordId(WebView webview, int keyWordId) throws Exception {
        // Main tab activity only; other hosts throw.
        if (webview.getContext() instanceof MainTabActivity) {
            MainTabActivity context = (MainTabActivity) webview.getContext();
            // When another main tab is current the call does nothing and throws nothing.
            if (context.getCurrentTabIndex() == 0) {
                IndexFrag frag = (IndexFrag) context.getFragment(0);
                // Fragment 24 is the same id go2CheYanLunPage selects, cast here to
                // CheYanLunChannelFragment.
                CheYanLunChannelFragment fragment = (CheYanLunChannelFragment) frag.getFragmentById(24);
                // The new keyword id goes straight to the fragment.
                fragment.setKeyWordId(keyWordId);
            }
        } else {
            // Thrown for any host other than the main tab activity.
            throw new Exception("setKeywordId not support at this page");
        }
    }


    /**
     * 跳转到at界面
     *
     * @param webview
     * @param uid
     * @param uname
     * @param userface
     * @param type
     * @param isKOL
     * @throws Exception
     */
    public static void onAtUserItemClicked(WebView webview, long uid, String uname, String userface,int type, int isKOL) throws Exception {
        // Only the at-user search page can take the selection; all five values are passed back to
        // it.
        if (webview.getContext() instanceof SearchAtUserPage) {
            ((SearchAtUserPage)webview.getContext()).onAtUserSelected(uid,uname,userface,type,isKOL);
        } else {
            // Thrown for any host other than SearchAtUserPage.
            throw new Exception("onAtUserItemClicked not support at this page");
        }
    }

    /**
     * 跳转到topic
     * @param webview
     * @param tid
     * @param tname
     */
    public static void onTopicItemClicked(WebView webview, long tid, String tname) throws Exception {
        // The topic page receives the chosen id and name through finishWithTopic.
        if (webview.getContext() instanceof SearchTopicPage) {
            ((SearchTopicPage)webview.getContext()).finishWithTopic(tid, tname);
        } else {
            // Thrown for any host other than SearchTopicPage.
            throw new Exception("onTopicItemClicked not support at this page");
        }
    }

    /**
     * 跳转到播放语音
     *
     * @param webview
     * @param id
     * @param playPath
     * @param voiceCallback
     * @throws Exception
     */
    public static void playVoice(WebView webview, int id, String playPath, JsCallback voiceCallback) throws Exception {
        // Takes an int id and calls startVoiceTask; playListVoice below takes a long id and calls
        // startVoiceTaskById.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).startVoiceTask(id, playPath, voiceCallback);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("playVoice not support at this page");
        }
    }

    /**
     * 跳转到播放列表语音
     *
     * @param webview
     * @param id
     * @param playPath
     * @param voiceCallback
     * @throws Exception
     */
    public static void playListVoice(WebView webview, long id, String playPath, JsCallback voiceCallback) throws Exception {
        // Same host check as playVoice, but a long id and a different host method.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).startVoiceTaskById(id, playPath, voiceCallback);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("playListVoice not support at this page");
        }
    }

    /**
     * 设置车友会的子tab的滑动阈值。
     * @param webview
     * @param threshold
     */
    public static void setCircleIndexHeadHeight(WebView webview, int threshold) {
        // Other hosts are ignored silently, unlike joinCircle, which throws on the same test.
        if (webview.getContext() instanceof CircleIndexPage) {
            ((CircleIndexPage)webview.getContext()).setScrollThreshold(threshold);
        }
    }

    /**
     * 跳转到帖子详情
     *
     * @param webview
     * @param forumId
     * @param postId
     */
    public static void go2PostDetailPage(WebView webview, int forumId, long postId) {
        // Forum and post ids are forwarded in order.
        PageNavigator.openPostDetail(webview.getContext(), forumId, postId);
    }

    /**
     * Variant of go2PostDetailPage that also passes a circle-side id and the post title.
     */
    public static void go2CircleActivityPostDetailPage(WebView webview, long id, int forumId, long postId, String postTitle) {
        // All four values plus the context go to openPostDetailInCircle.
        PageNavigator.openPostDetailInCircle(webview.getContext(), id, forumId, postId, postTitle);
    }

    /**
     * 所有问答推荐了问题
     *
     * @param webview
     * @param qid
     * @param uid
     * @param answId
     * @param price
     */
    public static void go2AskAllPromotedPage(WebView webview, long qid, long uid,long answId, long price) {
        // The four ids and price are forwarded unchanged.
        PageNavigator.openAskAllAnswerDetail(webview.getContext(), qid, uid, answId, price);
    }

    /**
     * 今日分享详情
     *
     * @param webview
     * @param readilyShareId
     * @param forumId
     */
    public static void go2ReadilyShareDetailPage(WebView webview, int readilyShareId, long forumId) {
        // The share id and forum id are forwarded in order.
        PageNavigator.openReadilyDetail(webview.getContext(), readilyShareId, forumId);
    }

    /**
     * 跳转到KOL问答详情
     *
     * @param webview
     * @param qid
     * @param uid
     * @param userName
     * @param answId
     * @param sort
     */
    public static void go2AskKolDetailPage(WebView webview, long qid, long uid, long userName, long answId, int sort) {
        // userName is a long here and goes to the navigator unchanged.
        PageNavigator.openAskKolDetailTab(webview.getContext(), qid, uid, userName, answId, sort);
    }

    /**
     * 跳转到全部问答详情
     *
     * @param webview
     * @param qid
     * @param answId
     * @param sort
     */
    public static void go2AskAllDetailPage(WebView webview, long qid, long answId, int sort) {
        // Forwards question id, answer id and sort.
        PageNavigator.openAskAllDetailTab(webview.getContext(), qid, answId, sort);
    }

    /**
     * 车型的细分类型子分类
     *
     * @param webview
     * @param segmentId
     * @param segmentName
     * @param type
     */
    public static void go2NewLabelDetailPage(WebView webview, int segmentId,String segmentName,int type, int parentId, int SubCategory) {
        // Five values forwarded; SubCategory is passed as received.
        PageNavigator.openLabelDetail(webview.getContext(), segmentId, segmentName, type, parentId, SubCategory);
    }

    /**
     * 跳转到播放界面
     *
     * @param webview
     * @param url
     */
    public static void go2PlayVideoPage(WebView webview, String url) {
        // Opens the default player for the given URL.
        PageNavigator.openVideoPlayDefault(webview.getContext(), url);
    }

    /**
     * 跳转到绑定手机号界面
     *
     * @param webview
     */
    public static void go2BindPhonePage(WebView webview) {
        // The two arguments after the context are fixed, 2 and false; script only triggers the
        // call.
        PageNavigator.openVerifyPhone(webview.getContext(), 2, false);
    }

    /**
     * 看帖子简介
     * @param webview
     * @param forumId
     */
    public static void go2PostBarIntroducePage(WebView webview, int forumId) {
        // Forum id only.
        PageNavigator.openPostBarIntroduceDefault(webview.getContext(), forumId);
    }

    /**
     * 跳转到指定车友会
     *
     * @param webview
     * @param cid
     * @param inviteCode
     */
    public static void go2CircleIndexPage(WebView webview, long cid, String inviteCode) {
            // Only the circle id goes to the navigator.
            PageNavigator.openCircleIndexDefault(webview.getContext(), cid);
    }

    /**
     * 跳转到邀请成员界面
     *
     * @param webview
     */
    public static void go2InviteFriendsPage(WebView webview, long cid, String desc, String tlt,int typeId, int autoFollow) {
        // All five script values are forwarded in order.
        PageNavigator.openInviteFriends(webview.getContext(), cid, desc, tlt, typeId, autoFollow);
    }

    /**
     * 从消息界面进入车文标题,文章,问答 回复回复外链调用
     *
     * @param webview
     * @param type
     * @param ruid
     * @param quid
     * @param content
     * @throws Exception
     */
    public static void replyPostComment(WebView webview, int type, long ruid, long quid, String content, JsCallback payload) throws Exception {
        // The host type tested is NoticePage_, not NoticePage.
        if (webview.getContext() instanceof NoticePage_) {
            ((NoticePage_)webview.getContext()).showReply(type, ruid, quid, content, payload);
        } else {
            // Thrown for any host other than NoticePage_.
            throw new Exception("replyPostComment not support at this page");
        }
    }

    /**
     * 进入我的收藏页面或者车文详情页面
     *
     * @param webview
     * @param payload
     * @throws Exception
     */
    public static void setCommentCallback(WebView webview, JsCallback payload) throws Exception {
        // Only MyCollectPage hosts accept this callback.
        if (webview.getContext() instanceof MyCollectPage) {
            // Permanent, because the page keeps the callback after this call returns.
            payload.setPermanent(true);
            ((MyCollectPage)webview.getContext()).setFavoriteHelper(payload);
        } else {
            // Thrown for any host other than MyCollectPage; nothing is stored then.
            throw new Exception("setCommentCallback not support at this page");
        }
    }

    /**
     * 个人空间点击我要关注回调
     *
     * @param webview
     * @param isShow
     * @param payload
     * @throws Exception
     */
    public static void onClickedNotifyMeBtn(WebView webview, boolean isShow, JsCallback payload) throws Exception {
        // The boolean and callback go to requestNotifyMe.
        if (webview.getContext() instanceof PersonalZoneDetailPage) {
            ((PersonalZoneDetailPage)webview.getContext()).requestNotifyMe(isShow, payload);
        } else {
            // Thrown for any host other than PersonalZoneDetailPage.
            throw new Exception("onClickedNotifyMeBtn not support at this page");
        }
    }

    /**
     * 申请kol
     *
     * @param webview
     */
    public static void onApplySuccess(WebView webview) throws Exception {
        // The main tab activity shows its first-ask tip; no arguments come from script.
        if (webview.getContext() instanceof MainTabActivity) {
            ((MainTabActivity)webview.getContext()).showFirstAskTip();
        } else {
            // Thrown for any host other than the main tab activity.
            throw new Exception("onApplySuccess not support at this page");
        }
    }

    /**
     * 车文和文章模式显示折叠引导
     *
     * @param webview
     */
    public static void showViewFloorGuide(WebView webview) throws  Exception {
        // Only PostDetailPage hosts show the guide.
        if (webview.getContext() instanceof PostDetailPage) {
            ((PostDetailPage)webview.getContext()).showViewFloorGuide();
        } else {
            // Thrown for any host other than PostDetailPage.
            throw new Exception("showViewFloorGuide not support at this page");
        }
    }

    /**
     * 问答确认公开
     *
     * @param webview
     */
    public static void onPublicClicked(WebView webview, boolean  isPublic)  throws  Exception {
        // The flag is forwarded to AnswerPage.setPublic.
        if (webview.getContext() instanceof AnswerPage) {
            ((AnswerPage)webview.getContext()).setPublic(isPublic);
        } else {
            // Thrown for any host other than AnswerPage.
            throw new Exception("onPublicClicked not support at this page");
        }
    }

    /**
     * 重点分享回复
     *
     * @param webview
     * @param type
     * @param ruid
     * @param quid
     * @param content
     */
    public static void onReplyReadilyBtnClicked(WebView webview, int type, long ruid, long quid, String content) throws Exception {
        // All four reply values go to sendCommentReply.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).sendCommentReply(type, ruid, quid, content);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("onReplyBtnClicked not support at this page");
        }
    }

    /**
     * 评论滚动加载
     *
     * @param webview
     */
    public static void onScrollCommentRegion( WebView webview) throws Exception {
        // Only resets the comment icon on a CommentablePage; the scroll itself is handled by the
        // page's script.
        if (webview.getContext() instanceof CommentablePage) {
            ((CommentablePage)webview.getContext()).resetCommentIcon();
        } else {
            // Thrown for any host that isn't a CommentablePage.
            throw new Exception("onScrollCommentRegion not support at this page");
        }
    }

    /**
     * 回复成功回调
     *
     * @param webview
     * @param payload
     * @throws Exception
     */
    public static void setOnCommentSuccessListener(WebView webview, JsCallback payload) throws Exception {
        // Stored through setPayloadCallback; the callback is not marked permanent here.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).setPayloadCallback(payload);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("setOnCommentSuccessListener not support at this page");
        }
    }

    /**
     * 在楼层回复成功回调
     *
     * @param webview
     * @param payload
     * @throws Exception
     */
    public static void setOnCommentSuccessAppendListener(WebView webview, JsCallback payload) throws Exception {
        // Same host test as above but stored through setEventCallback, so the two listeners are
        // kept separately.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).setEventCallback(payload);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("setOnCommentSuccessListener not support at this page");
        }
    }

    /**
     * 回复分享成功回调
     *
     * @param webview
     * @param payload
     * @throws Exception
     */
    public static void setOnShareSuccessListener(WebView webview, JsCallback payload) throws Exception {
        // BaseActivity is tested first, so the NoticeActivity branch only runs for a host that is
        // not a BaseActivity.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).setShareCallback(payload);
        } else if (webview.getContext() instanceof NoticeActivity) {
            ((NoticeActivity)webview.getContext()).setShareCallback(payload);
        } else {
            // Thrown when the host is neither type.
            throw new Exception("setOnShareSuccessListener not support at this page");
        }
    }

    /**
     * 选择弹框
     *
     * @param webview
     * @param desc
     * @param links
     */
    public static void openSelectMallDialog(WebView webview, String desc,String links) {
        // This cast is to FragmentActivity, looser than the AppCompatActivity casts used by the
        // confirm dialogs.
        MallDialog.newInstance(desc, links).showDialog(((FragmentActivity) webview.getContext()).getSupportFragmentManager());
    }

    /**
     * 打开回答对话框
     *
     * @param webview
     * @throws Exception
     */
    public static void openAnswerDialog(WebView webview) throws Exception {
        // The two Qa detail hosts open the answer dialog through differently named methods.
        if (webview.getContext() instanceof QaKolDetailActivity) {
            ((QaKolDetailActivity)webview.getContext()).onReplyClick();
        } else if (webview.getContext() instanceof QaAllDetailActivity) {
            ((QaAllDetailActivity)webview.getContext()).replyToQuestion();
        } else {
            // Thrown when the host is neither Qa detail type.
            throw new Exception("openAnswerDialog not support at this page");
        }
    }

    /**
     * 打开超时回复对话框
     *
     * @param webview
     * @throws Exception
     */
    public static void openOvertimeReplyDialog(WebView webview) throws Exception {
        // Only the KOL detail host has the reward dialog.
        if (webview.getContext() instanceof QaKolDetailActivity) {
            ((QaKolDetailActivity)webview.getContext()).showRewardDialog();
        } else {
            // Thrown for any host other than QaKolDetailActivity.
            throw new Exception("openOvertimeReplyDialog not support at this page");
        }
    }

    /**
     * 设置问答页面选项是否可见
     *
     * @param webview
     * @param optionEnable
     */
    public static void setQaPageOptionVisible(WebView webview, boolean optionEnable) throws Exception {
        // The boolean controls option visibility on a QaOptionPage.
        if (webview.getContext() instanceof QaOptionPage) {
            ((QaOptionPage)webview.getContext()).setOptionVisible(optionEnable);
        } else {
            // Thrown for any host other than QaOptionPage.
            throw new Exception("setQaPageOptionVisible not support at this page");
        }
    }

    /**
     * 偷听回答
     *
     * @param webview
     * @param consumePoints
     * @param actionType
     * @param categoryId
     * @param questionId
     * @throws Exception
     */
    public static void eavesdrop(WebView webview,int consumePoints,  int actionType, long categoryId, long questionId) throws Exception {
        // The four order values go straight to placeOrder; no point or id check happens here.
        if (webview.getContext() instanceof QaBasePage) {
            ((QaBasePage)webview.getContext()).placeOrder(consumePoints, actionType, categoryId, questionId);
        } else {
            // Thrown when the host is not a QaBasePage.
            throw new Exception("eavesdrop not support at this page");
        }
    }

    /**
     * 跳转到评论详情页
     *
     * @param webview
     * @param postId
     * @param commentId
     * @param contentType
     * @param position
     * @param haveBest
     */
    public static void go2PostReplyDetailPage(WebView webview, int postId, long commentId, long contentType, int position, int haveBest) {
        // postId is an int and contentType a long, forwarded as received.
        PageNavigator.openPostCommentDetail(webview.getContext(), postId, commentId, contentType, position, haveBest);
    }

    /**
     * 社区首页排序后调用
     * @param webview
     * @param type
     */
    public static void setSortType(WebView webview, int type) throws  Exception {
        // Main tab activity only; other hosts throw.
        if (webview.getContext() instanceof MainTabActivity) {
            MainTabActivity context = (MainTabActivity) webview.getContext();
            // With any main tab other than 0 current, the call does nothing.
            if (context.getCurrentTabIndex() == 0) {
                IndexFrag frag =(IndexFrag) context.getFragment(0);
                // Fragment 22 is the id go2CommunityIndexPage selects, cast here to CommunityFrag.
                CommunityFrag fragment = (CommunityFrag) frag.getFragmentById(22);
                // The sort type goes straight to the fragment.
                fragment.setSort(type);
            }
        } else {
            // Thrown for any host other than the main tab activity.
            throw new Exception("setSortType not support at this page");
        }
    }

    /**
     * 进入车文回复详情页面
     *
     * @param webview
     * @param rid
     * @param cid
     * @param position
     */
    public static void go2CheWenCommentDetailPage(WebView webview, long rid, long cid, long userId, int position, int haveBest) {
        // Five values forwarded in order.
        PageNavigator.openCheWenCommentDetail(webview.getContext(), rid, cid, userId, position, haveBest);
    }

    /**
     * 帖子列表栏内小回复按钮
     *
     * @param webview
     * @param type
     * @param fid
     * @param tid
     * @param content
     */
    public static void onReplyArticleBtnClicked(WebView webview, int type, long fid, long tid, String content) throws Exception {
        // Post replies use sendPostReply; the comment and ask variants call other host methods.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).sendPostReply(type, fid, tid, content);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("onReplyBtnClicked not support at this page");
        }
    }

    /**
     * 问答列表栏内小回复按钮
     *
     * @param webview
     * @param type
     * @param fid
     * @param tid
     * @param quoteUid
     * @param userName
     */
    public static void onReplyAskBtnClicked(WebView webview, int type, long fid, long tid, long quoteUid, String userName) throws Exception {
        // Passes the quoted user id and name along with the ids.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).sendReply(type, fid, tid, quoteUid, userName);
        } else {
            // Thrown when the host is not a BaseActivity.
            throw new Exception("onReplyBtnClicked not support at this page");
        }
    }

    /**
     * 问答首页车文
     *
     * @param webview
     * @param payloadCallback
     */
    public static void setClickCommentBtnCallback(WebView webview, JsCallback payloadCallback) {
        // CommentablePage is tested first; a host matching neither type is ignored without an
        // exception.
        if (webview.getContext() instanceof CommentablePage) {
            // Marked permanent because the page keeps the callback for later comment clicks.
            payloadCallback.setPermanent(true);
            ((CommentablePage)webview.getContext()).setCommentCallback(payloadCallback);
        } else if (webview.getContext() instanceof PostDetailActivity) {
            // Same permanent marking on the post-detail branch.
            payloadCallback.setPermanent(true);
            ((PostDetailActivity)webview.getContext()).setCommentCallback(payloadCallback);
        }
    }

    /**
     * 退出问答停止语音
     *
     * @param webview
     */
    public static void stopPlayCheWenVoice(WebView webview) throws Exception {
        // Stops voice playback on a QaBasePage host.
        if (webview.getContext() instanceof QaBasePage) {
            ((QaBasePage) webview.getContext()).stopVoice();
        } else {
            // Thrown when the host is not a QaBasePage.
            throw new Exception("stopPlayCheWenVoice not support at this page");
        }
    }

    /**
     * Selects index tab 21 and stores type under "tab"; 21 is also the fragment id that
     * setLoadedTabIndex and showQuestionListBottomMenu look up.
     */
    public static void go2CheWenIndexPage(WebView webview, int type) {
        // Uses the keyed tab switch, so the value is recorded even when tab 0 isn't current.
        go2IndexTabOrder(webview, 21, "tab", type);
    }

    /**
     * 问答首页分类的二级分页
     *
     * @param webview
     * @param type
     * @param id
     * @param name
     */
    public static void go2QuestionCategoryDetailPage(WebView webview, int type, int id, String name) {
        // Three values forwarded in order.
        PageNavigator.openQuestionCategoryDetail(webview.getContext(), type, id, name);
    }

    /**
     * 分类下所有问答
     *
     * @param webview
     * @param id
     * @param type
     * @param name
     */
    public static void go2CategoryUserListPage(WebView webview, int id,int type,  String name) {
        // The parameter order here is id, type, name, and it is kept in the navigator call.
        PageNavigator.openCategoryUserList(webview.getContext(), id, type, name);
    }

    /**
     * play cheWen voice
     *
     * @param webview
     * @param filePath
     * @param voiceCallback
     */
    public static void playCheWenVoice(WebView webview, String filePath, JsCallback voiceCallback) throws Exception {
        // The file path and callback go to the QaBasePage's playVoice.
        if (webview.getContext() instanceof QaBasePage) {
            ((QaBasePage)webview.getContext()).playVoice(filePath, voiceCallback);
        } else {
            // Thrown when the host is not a QaBasePage.
            throw new Exception("playCheWenVoice not support at this page");
        }
    }

    /**
     * 偷听跳转个人空间
     *
     * @param webview
     * @param uid
     * @param uname
     * @param userface
     * @param isById
     * @param hasQa
     * @param sort
     */
    public static void go2PersonalZoneDetailPage(WebView webview,long uid,String uname,String userface,int isById,int hasQa, int sort) {
        // Both ints become booleans only when exactly 1: isById 1 gives true, while 0 or 2 gives
        // false.
        PageNavigator.openPersonalZoneDetail(webview.getContext(), uid, uname, userface, isById == 1, hasQa == 1, sort);
    }

    /**
     * 复制
     *
     * @param webview
     * @param payload
     */
    public static void copyToClipboard(WebView webview, String payload) {
        // Non-BaseActivity hosts are ignored silently.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).copyToClipboard(payload);
        }
    }

    /**
     * 帖子分区选择
     * @param webview
     * @param forumId
     * @param forumName
     */
    public static void selectPostBar(WebView webview, int forumId, String forumName) {
        // Other hosts are ignored without an exception.
        if (webview.getContext() instanceof SelectPostBarPage) {
            ((SelectPostBarPage) webview.getContext()).selectPostBar(forumId, forumName);
        }
    }

    /**
     * 防止外层ScrollView拦截TouchMove事件，把当前WebView交给宿主页面。
     *
     * @param webview
     */
    public static void preventHostViewTouchMove(WebView webview) {
        // Cast without a check, so a non-BaseActivity host throws ClassCastException.
        BaseActivity activity = (BaseActivity)webview.getContext();
        // Only the first WebView to call registers; a later call from another WebView leaves the
        // earlier one in place.
        if (activity.getWebView() == null) {
            // The WebView is cast to BaseWebView as it is stored.
            activity.setWebView((BaseWebView) webview);
        }
    }

    /**
     * 调用关注回调方法，更新页面关注状态，刷新页面
     *
     * @param webview
     * @param uid
     */
    public static void followUserCallback(WebView webview, int uid) {
        // The uid is an int here, and other hosts are ignored.
        if (webview.getContext() instanceof BaseActivity) {
            ((BaseActivity)webview.getContext()).updateFollowCount(uid);
        }
    }

    /**
     * 我的请求列表
     *
     * @param webview
     * @param flag
     * @param uid
     * @param type
     */
    public static void go2ApplicationListPage(WebView webview, int flag, long uid, int type) {
        // Arguments reach the navigator as uid, flag, type, a different order from the bridge's
        // flag, uid, type.
        PageNavigator.openApplicationList(webview.getContext(), uid, flag, type);
    }

    /**
     * 查看大图片
     *
     * @param webview
     * @param thumbPath
     */
    public static void viewImage(WebView webview, String thumbPath) {
        // The null is cast to Uri so the call resolves to the overload that takes a Uri first;
        // only the thumb path is real data.
        PageNavigator.openShowBigImageEase(webview.getContext(), (Uri) null, thumbPath, false);
    }

    /**
     * 显示车文和文章大图片
     *
     * @param webview
     * @param rid
     * @param quid
     * @param uid
     * @param position
     */
    public static void viewPostImage(WebView webview, int rid, long quid,long uid, int position) {
        // Four values forwarded in order.
        PageNavigator.openShowPostImage(webview.getContext(), rid, quid, uid, position);
    }

    /**
     * 问答查看大图回复
     *
     * @param webview
     * @param pid
     * @param qaId
     * @param questionUid
     * @param position
     */
    public static void viewQaImage(WebView webview, long pid,long qaId, long questionUid, int position) {
        // Four values forwarded in order.
        PageNavigator.openShowQaImage(webview.getContext(), pid, qaId, questionUid, position);
    }

    /**
     * 车文答案大图回复
     * @param webview
     * @param pid
     * @param quid
     * @param position
     */
    public static void viewCheWenImage(WebView webview, long pid, long quid, int position) {
        // Three values forwarded in order.
        PageNavigator.openShowQaAnswerImage(webview.getContext(), pid, quid, position);
    }

    /**
     * 答案大图查看
     *
     * @param webview
     * @param pid
     * @param rid
     * @param position
     */
    public static void viewQuestionImage(WebView webview, long pid, long rid,  int position) {
        // Three values forwarded in order.
        PageNavigator.openShowQuestionImage(webview.getContext(), pid, rid, position);
    }

    /**
     * 所有的搜索传结果
     * @param webview
     * @param pid
     * @param user
     * @param qa
     * @param post
     */
    public static void setSearchResultCount(WebView webview, int pid, int user, int qa, int post) {
        ((SearchAllPage)webview.getContext()).updateTabCounts(pid, user, qa, post);
    }

    /**
     * 删除楼层
     *
     * @param webview
     * @param rid
     * @param fid
     * @param tid
     */
    public static void deletePost(WebView webview, int rid, long fid, long tid) {
        // Other hosts are ignored silently.
        if (webview.getContext() instanceof PostDetailPage) {
            ((PostDetailPage)webview.getContext()).deletePost(rid, fid, tid);
        }
    }

    /**
     * 热门话题H5
     *
     * @param webview
     */
    public static void go2AllHotTopic(WebView webview) {
        // Context only.
        PageNavigator.openTopicAll(webview.getContext());
    }

    /**
     * 话题搜索
     *
     * @param webview
     * @param tid
     * @param tname
     */
    public static void go2TopicDetails(WebView webview, long tid, String tname) {
        // Topic id and name are forwarded.
        PageNavigator.openTopicDetail(webview.getContext(), tid, tname);
    }

    /**
     * 话题更多
     *
     * @param webview
     * @param tid
     * @param tname
     */
    public static void go2TopicCollectionDetail(WebView webview, long tid, String tname) {
        // Topic id and name are forwarded.
        PageNavigator.openTopicCollectionDetail(webview.getContext(), tid, tname);
    }

    /**
     * 专栏页面
     *
     * @param webview
     * @param ccId
     * @param effectWord
     */
    public static void go2ColumnDetailPage(WebView webview, long ccId, String effectWord) {
        // Column id and word are forwarded.
        PageNavigator.openColumnDetail(webview.getContext(), ccId, effectWord);
    }

    /**
     * 确认选择KOL数据
     *
     * @param webview
     * @param uid
     * @param cost
     */
    public static void askKol(WebView webview, long uid, float cost) {
        // Only CategoryUserListPage hosts receive the selection; others ignore it.
        if (webview.getContext() instanceof CategoryUserListPage) {
            ((CategoryUserListPage)webview.getContext()).onAnswererSelected(uid, cost);
        }
    }

    /**
     * 列表也填写
     *
     * @param webview
     * @param uid
     * @param cost
     */
    public static void go2AddShotPage(WebView webview, long uid, float cost) {
        // The type argument is fixed to 7 before uid and cost.
        PageNavigator.openAskForQuestionWithPrice(webview.getContext(), 7, uid, cost);
    }

    /**
     * 曝光台
     *
     * @param webview
     * @param title
     * @param id
     */
    public static void go2AddOthersPage(WebView webview, final String title, final int id) {
        // The host must be a BaseActivity, because the dialog uses its strings and its getSupportFragmentManager().
        final BaseActivity activity = (BaseActivity) webview.getContext();
        // Drafts of type 8 decide whether the user is asked first; the same 8 is the type opened
        // below.
        if (PostDao.hasPostOfType(8)) {
            // All three dialog strings come from the host's resources.
            ConfirmDialog dialog = ConfirmDialog.newInstance(activity.getString(R.string.post_prompt_others_exist_tip), activity.getString(R.string.post_new), activity.getString(R.string.control_confirm));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm deletes the existing type-8 drafts before opening, so the new page
                    // starts without them.
                    PostDao.deletePostsOfType(8);
                    // Both buttons open the same page; only confirm clears drafts first.
                    PageNavigator.openAskForQuestionWithContent(activity, 8, title, id);
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the drafts and still opens the page.
                    PageNavigator.openAskForQuestionWithContent(activity, 8, title, id);
                }
            });
            // Shown through the BaseActivity's fragment manager.
            dialog.showDialog
                    (activity.getSupportFragmentManager());
        } else {
            // With no existing draft the page opens directly, with no dialog.
            PageNavigator.openAskForQuestionWithContent(webview.getContext(), 8, title, id);
        }
    }

    /**
     * 车文
     *
     * @param webview
     * @param forumId
     */
    public static void go2AddPostPage(WebView webview, int forumId) {
        // Only the forum id comes from script; the other two values are fixed to 0L and 0.
        PageNavigator.openAddPostWithCircle(webview.getContext(), forumId, 0L, 0);
    }

    /**
     * 商品分享页面
     *
     * @param webview
     * @param pid
     */
    public static void go2GoodsSharePage(WebView webview, int pid) {
        // Product id forwarded.
        PageNavigator.openProductShare(webview.getContext(), pid);
    }

    /**
     * 添加车辆
     *
     * @param webview
     */
    public static void go2AddCarPage(WebView webview) {
        // Context only.
        PageNavigator.openAddCarLabel(webview.getContext());
    }

    /**
     * 商品添加
     * @param webview
     */
    public static void go2AddProductPage(WebView webview) {
        // Context only.
        PageNavigator.openAddSpecialLabel(webview.getContext());
    }

    /**
     * KOL首页
     *
     * @param webview
     */
    public static void go2KolIndexPage(WebView webview) {
        // Selects index tab 23 with no extra value.
        go2IndexTabOrder(webview, 23);
    }

    /**
     * 社区首页
     *
     * @param webview
     * @param order
     */
    public static void go2CommunityIndexPage(WebView webview, int order) {
        // Tab 22 receives the order under key "sort"; setSortType reaches the fragment at the same
        // id.
        go2IndexTabOrder(webview, 22, "sort", order);
    }

    /**
     * 标签列表页面
     *
     * @param webview
     * @param keywordId
     * @param keywordName
     */
    public static void go2LabelListPage(WebView webview, int keywordId, String keywordName) {
        // Keyword id and name forwarded.
        PageNavigator.openLabelList(webview.getContext(), keywordId, keywordName);
    }

    /**
     * 专题频道
     *
     * @param webview
     */
    public static void go2SpecialChannelPage(WebView webview) {
        // Selects index tab 25 with no extra value.
        go2IndexTabOrder(webview, 25);
    }

    /**
     * 开通问答
     *
     * @param webview
     */
    public static void go2QaOpenPage(WebView webview) {
        // The context must be a BaseActivity, because the dialog is shown through its getSupportFragmentManager().
        final Context context = webview.getContext();
        // The dialog is created before its listener is attached and shown.
        RuleDialog dialog = RuleDialog.newAnnounceInstance();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener can receive clicks from several views, so the view id decides.
                switch (v.getId()) {

                    case R.id.confirm_tv:
                        // Only a click on confirm_tv opens the Qa open page.
                        PageNavigator.openQaOpen(context);
                        break;
                    default:
                        // Any other view id does nothing.
                        break;

                }
            }
        });

        // The context is cast to BaseActivity here, so other hosts throw ClassCastException.
        dialog.showDialog
                (((BaseActivity)context).getSupportFragmentManager());
    }

    /**
     * 有品
     *
     * @param webview
     */
    public static void go2YouPinPage(WebView webview) {
        // The same mall navigator go2WebAppPage uses, here with no caller URL.
        PageNavigator.openYouzanMall(webview.getContext(), "");
    }

    /**
     * 首页中的问答分区选择
     *
     * @param webview
     * @param order
     */
    public static void go2QaPage(WebView webview,  int order) {
        // Order forwarded unchanged.
        PageNavigator.openQaTabOnly(webview.getContext(), order);
    }

    /**
     * 车型评论h5调用
     * @param webview
     * @param avScore
     */
    public static void setLabelAvgScore(WebView webview, float avScore) {
        // Other hosts are ignored.
        if (webview.getContext() instanceof LabelScorePage) {
            ((LabelScorePage)webview.getContext()).setShareScore(avScore);
        }
    }

    /**
     * 视频详情页面
     *
     * @param webview
     * @param pid
     * @param fid
     */
    public static void go2SmallVideoDetailPage(WebView webview, int pid, long fid) {
        // Post id and forum id forwarded.
        PageNavigator.openSmallVideoControlDetail(webview.getContext(), pid, fid);
    }

    /**
     * 添加视频页面
     *
     * @param webview
     */
    public static void go2AddSmallVideoPage(WebView webview) {
        // The navigator name covers both the permission step and the recording page.
        PageNavigator.openSmallVideoRecordWithPermission(webview.getContext());
    }

    /**
     * 设置小视频播放回调
     * @param webview
     * @param scriptMethod
     */
    public static void setOnSmallVideoListener(WebView webview, JsCallback scriptMethod) {
        // The callback is stored without being marked permanent; other hosts are ignored.
        if (webview.getContext() instanceof SmallVideoControlDetailPage) {
            ((SmallVideoControlDetailPage)webview.getContext()).setJsCallback(scriptMethod);
        }
    }

    /**
     * 我的讲座优惠
     *
     * @param webview
     */
    public static void go2MyLisenCouponPage(WebView webview) {
        // The flag is fixed to false.
        PageNavigator.openMyListenCoupon(webview.getContext(), false);
    }

    /**
     * 1. 邀请回答时调用，代表此时已经邀请完成。
     * 2.回答选择好各个功能标签确定按钮点击事件
     * @param webview
     */
    public static void inviteToAnswer(WebView webview) {
        // A QaAllDetailActivity host reloads; others ignore the call.
        if (webview.getContext() instanceof QaAllDetailActivity) {
            ((QaAllDetailActivity)webview.getContext()).reloadPage();
        }
    }

    /**
     * 0 代表未回答
     * 1 代表已回答
     * @param webview
     * @param type
     */
    public static void isMultiAnswer(WebView webview, int type) {
        // The int type goes straight to setReadOnly unchanged.
        if (webview.getContext() instanceof AskAllAnswerDetailPage) {
            ((AskAllAnswerDetailPage)webview.getContext()).setReadOnly(type);
        }
    }
}
