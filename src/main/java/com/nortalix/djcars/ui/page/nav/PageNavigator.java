/*
 * Gathers most of the app's screen launches behind static methods. Each method builds an Intent
 * for one page class and attaches the extras that page reads by string key. It then hands the
 * intent to startIntent, or to startIntentForResult, which asks for a result only when the Context
 * is an Activity. Many variants only fill fixed defaults and delegate to a fuller overload. The
 * posting and personal methods first call checkLoginIntercept, which can stop the launch when a
 * BaseActivity shows its login dialog. The small-video entry point adds a runtime permission
 * request and a check for a stored post before any page opens.
 */
package com.nortalix.djcars.ui.page.nav;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.remote.pojo.PostBarInfoPojo;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.AboutPage_;
import com.nortalix.djcars.ui.page.AddCircleTagPage_;
import com.nortalix.djcars.ui.page.AddCommentNewPage_;
import com.nortalix.djcars.ui.page.AddLabelPage;
import com.nortalix.djcars.ui.page.AddLabelPage_;
import com.nortalix.djcars.ui.page.AddPostBarPage_;
import com.nortalix.djcars.ui.page.AddPostNew2Page_;
import com.nortalix.djcars.ui.page.AddPostNewPreview2Page_;
import com.nortalix.djcars.ui.page.AddReadilyCommentPage_;
import com.nortalix.djcars.ui.page.AddReadilyPostPage_;
import com.nortalix.djcars.ui.page.AddReplyQaPreviewPage_;
import com.nortalix.djcars.ui.page.AddSmallVideoPostPage_;
import com.nortalix.djcars.ui.page.AllCircleFollowsPage_;
import com.nortalix.djcars.ui.page.AnswerInvitePage;
import com.nortalix.djcars.ui.page.AnswerPage_;
import com.nortalix.djcars.ui.page.ApplicationListPage;
import com.nortalix.djcars.ui.page.ApplyAuditPage_;
import com.nortalix.djcars.ui.page.ApplyPostBarPresenterPage_;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage_;
import com.nortalix.djcars.ui.page.AskAllDetailPage_;
import com.nortalix.djcars.ui.page.AskAllForQuestionPage;
import com.nortalix.djcars.ui.page.AskKolDetailPage_;
import com.nortalix.djcars.ui.page.AskKolForQuestionPage_;
import com.nortalix.djcars.ui.page.AskKolListPage;
import com.nortalix.djcars.ui.page.AskMePage;
import com.nortalix.djcars.ui.page.AskPage_;
import com.nortalix.djcars.ui.page.AddPostPage;
import com.nortalix.djcars.ui.page.AtListPage;
import com.nortalix.djcars.ui.page.AvatarDetailPage_;
import com.nortalix.djcars.ui.page.BindBalanceAccountPage_;
import com.nortalix.djcars.ui.page.BindPhoneInfoPage_;
import com.nortalix.djcars.ui.page.BindWxPage_;
import com.nortalix.djcars.ui.page.CarBrandPage;
import com.nortalix.djcars.ui.page.CarClassifyPage_;
import com.nortalix.djcars.ui.page.CarListPage_;
import com.nortalix.djcars.ui.page.CategoryUserListPage;
import com.nortalix.djcars.ui.page.ChangeBindPhonePage_;
import com.nortalix.djcars.ui.page.ChatPage_;
import com.nortalix.djcars.ui.page.CheWenCommentDetailPage_;
import com.nortalix.djcars.ui.page.CheWenIndexPage_;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.CircleJoinConditionPage_;
import com.nortalix.djcars.ui.page.CircleMemberPage;
import com.nortalix.djcars.ui.page.CircleQRPage_;
import com.nortalix.djcars.ui.page.CircleSettingPage_;
import com.nortalix.djcars.ui.page.ColumnDetailPage_;
import com.nortalix.djcars.ui.page.CommunityChannelPage_;
import com.nortalix.djcars.ui.page.CreateCirclePage_;
import com.nortalix.djcars.ui.page.DisapprovePage_;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.page.EditContentPage_;
import com.nortalix.djcars.ui.page.EditInfoPage_;
import com.nortalix.djcars.ui.page.EditIntroPage_;
import com.nortalix.djcars.ui.page.EditNamePage_;
import com.nortalix.djcars.ui.page.EditQaCashPage_;
import com.nortalix.djcars.ui.page.EditQaRankNamePage_;
import com.nortalix.djcars.ui.page.FeedbackPage_;
import com.nortalix.djcars.ui.page.FollowListWebPage_;
import com.nortalix.djcars.ui.page.GroupChatPage_;
import com.nortalix.djcars.ui.page.GuidePage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.InviteCodePage;
import com.nortalix.djcars.ui.page.InviteFriendsPage;
import com.nortalix.djcars.ui.page.JoinApplyPage_;
import com.nortalix.djcars.ui.page.KeyWordPage;
import com.nortalix.djcars.ui.page.KolChannelPage_;
import com.nortalix.djcars.ui.page.KolListPage;
import com.nortalix.djcars.ui.page.LabelDetailPage_;
import com.nortalix.djcars.ui.page.LabelListPage_;
import com.nortalix.djcars.ui.page.LoginPage_;
import com.nortalix.djcars.ui.page.MsgSettingPage_;
import com.nortalix.djcars.ui.page.MyCarSeriesAttentionPage;
import com.nortalix.djcars.ui.page.MyCirclePage_;
import com.nortalix.djcars.ui.page.MyCollectPage_;
import com.nortalix.djcars.ui.page.MyFansPage_;
import com.nortalix.djcars.ui.page.MyGaragePage_;
import com.nortalix.djcars.ui.page.MyListenCouponPage_;
import com.nortalix.djcars.ui.page.MyPostPage_;
import com.nortalix.djcars.ui.page.MyRemarkPostPage_;
import com.nortalix.djcars.ui.page.MySmallVideoPage_;
import com.nortalix.djcars.ui.page.MyWalletPage_;
import com.nortalix.djcars.ui.page.NoticeActivity;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.ui.page.OtherCirclePage;
import com.nortalix.djcars.ui.page.OtherFansPage;
import com.nortalix.djcars.ui.page.OtherFollowPage;
import com.nortalix.djcars.ui.page.OtherGaragePage;
import com.nortalix.djcars.ui.page.PersonalZoneDetailPage;
import com.nortalix.djcars.ui.page.PersonalZoneNewPage_;
import com.nortalix.djcars.ui.page.PostBarIntroducePage_;
import com.nortalix.djcars.ui.page.PostCommentDetailPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.ProductClassifyPage_;
import com.nortalix.djcars.ui.page.ProductListPage_;
import com.nortalix.djcars.ui.page.ProductSharePage_;
import com.nortalix.djcars.ui.page.QRScanPage;
import com.nortalix.djcars.ui.page.QaCashHelpPage_;
import com.nortalix.djcars.ui.page.QaOpenPage_;
import com.nortalix.djcars.ui.page.QaPage_;
import com.nortalix.djcars.ui.page.QaSettingPage_;
import com.nortalix.djcars.ui.page.QuestionCategoryDetailPage;
import com.nortalix.djcars.ui.page.QuicklyPostActivity;
import com.nortalix.djcars.ui.page.ReadilyDetailPage;
import com.nortalix.djcars.ui.page.RegisterPage_;
import com.nortalix.djcars.ui.page.RejectReasonPage;
import com.nortalix.djcars.ui.page.ReplyDetailsPage;
import com.nortalix.djcars.ui.page.ReportCausePage_;
import com.nortalix.djcars.ui.page.Search2SetCircleManagerPage;
import com.nortalix.djcars.ui.page.SearchAllPage_;
import com.nortalix.djcars.ui.page.SearchAtUserPage;
import com.nortalix.djcars.ui.page.SearchCircleMemberPage;
import com.nortalix.djcars.ui.page.SearchCirclePage;
import com.nortalix.djcars.ui.page.SearchFriendsPage_;
import com.nortalix.djcars.ui.page.SearchTopicPage;
import com.nortalix.djcars.ui.page.SelectCarsPage_;
import com.nortalix.djcars.ui.page.SelectLabelPage_;
import com.nortalix.djcars.ui.page.SelectLabelsPostBarPage_;
import com.nortalix.djcars.ui.page.SetCanAskTimePage_;
import com.nortalix.djcars.ui.page.SetCircleManagePage;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.ShowBigImagePage;
import com.nortalix.djcars.ui.page.SmallVideoControlDetailPage;
import com.nortalix.djcars.ui.page.SmallVideoListPage;
import com.nortalix.djcars.ui.page.SpecialChannelPage_;
import com.nortalix.djcars.ui.page.TaobaoMallPage;
import com.nortalix.djcars.ui.page.TopicAllPage_;
import com.nortalix.djcars.ui.page.TopicCollectionDetailPage_;
import com.nortalix.djcars.ui.page.TopicDetailPage_;
import com.nortalix.djcars.ui.page.UpdateCircleNamePage_;
import com.nortalix.djcars.ui.page.UpdateLabelPage_;
import com.nortalix.djcars.ui.page.UpdateNoticePage_;
import com.nortalix.djcars.ui.page.VerifyPasswordPage_;
import com.nortalix.djcars.ui.page.VerifyPhonePage_;
import com.nortalix.djcars.ui.page.VideoPlayActivity;
import com.nortalix.djcars.ui.page.VideoPreviewActivity;
import com.nortalix.djcars.ui.page.VideoRecorderActivity;
import com.nortalix.djcars.ui.page.WebPageActivity;
import com.nortalix.djcars.ui.page.WebAppPage_;
import com.nortalix.djcars.ui.page.WebUriPage;
import com.nortalix.djcars.ui.page.WriteQuestionTitlePage_;
import com.nortalix.djcars.ui.page.YouzanMallPage2;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.easeui.EaseShowBigImageActivity;
import com.nortalix.djcars.ui.page.search.SearchAllNewPage;
import com.nortalix.djcars.ui.page.search.SearchCarPage;
import com.nortalix.djcars.ui.page.search.SearchCheYanLunPage;
import com.nortalix.djcars.ui.page.search.SearchPostPage;
import com.nortalix.djcars.ui.page.search.SearchProductPage;
import com.nortalix.djcars.ui.page.search.SearchPublicPraisePage;
import com.nortalix.djcars.ui.page.search.SearchQaPage;
import com.nortalix.djcars.ui.page.search.SearchUserPage;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields and only static methods, so callers use it without an instance from any Context
 * that can start activities.
 */
public class PageNavigator {

	/**
	 * Lowest-level launcher that every non-chooser path ends in. With isNewTask true it adds
	 * FLAG_ACTIVITY_NEW_TASK on top of any flags the caller already set, so an earlier setFlags or
	 * addFlags call keeps its effect. Android expects that flag when the Context is not an
	 * Activity, so callers holding only an application or service context should pass true.
	 */
	public static void startIntent(Context context, Intent intent, boolean isNewTask) {
		if (isNewTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Picks the launch style by the runtime type of context. An Activity gets
	 * startActivityForResult, so its onActivityResult later sees requestCode. Any other Context
	 * falls through to startIntent: no result ever comes back and requestCode is ignored. Every
	 * "ForResult" caller therefore depends on being called from an Activity to receive anything.
	 */
	public static void startIntentForResult(Context context, Intent intent, int requestCode, boolean isNewTask) {
		if (context instanceof Activity) {
			// The new-task flag is added before the launch, so both branches honour isNewTask in
			// the same way.
			if (isNewTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, requestCode);
		} else {
			startIntent(context, intent, isNewTask);
		}
	}

	/**
	 * Sends only circleId. isNewTask lets a caller outside an Activity, such as a notification
	 * handler, start the page.
	 */
	public static void openJoinApply(Context context, long circleId, boolean isNewTask) {
		Intent intent = new Intent(context, JoinApplyPage_.class);
		intent.putExtra("circleId", circleId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Same page and circleId key as openJoinApply, plus a message id under msg_id. It is launched
	 * in the current task because isNewTask is the literal false.
	 */
	public static void openJoinApplyWithMsg(Context context, long circleId, String msgId) {
		Intent intent = new Intent(context, JoinApplyPage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("msg_id", msgId);
		startIntent(context, intent, false);
	}

	/**
	 * Result-returning variant of openApplyAudit below. The extras are identical; only the launch
	 * path differs, so the audit page must not depend on being started for a result.
	 */
	public static void openApplyAuditForResult(Context context, long circleId, int requestCode, boolean isNewTask) {
		Intent intent = new Intent(context, ApplyAuditPage_.class);
		intent.putExtra("circleId", circleId);
		startIntentForResult(context, intent, requestCode, isNewTask);
	}

	public static void openApplyAudit(Context context, long circleId, boolean isNewTask) {
		Intent intent = new Intent(context, ApplyAuditPage_.class);
		intent.putExtra("circleId", circleId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens circle search with no extras; the page starts from its own defaults.
	 */
	public static void openSearchCircle(Context context) {
		Intent intent = new Intent(context, SearchCirclePage.class);
		startIntent(context, intent, false);
	}

	/**
	 * Sends typeId 0 together with circleId. openSearch2SetCircleManager sends typeId 1 under the
	 * same keys to its own page class.
	 */
	public static void openSearchCircleMember(Context context, long circleId) {
		Intent intent = new Intent(context, SearchCircleMemberPage.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("typeId", 0);
		startIntent(context, intent, false);
	}

	/**
	 * The answerer id goes under the key mAnswererId, the same key the answer composer and the
	 * answer image viewer use. Receivers therefore share one name for it.
	 */
	public static void openRejectReason(Context context, long qaId, long answererId) {
		Intent intent = new Intent(context, RejectReasonPage.class);
		intent.putExtra("qaId", qaId);
		intent.putExtra("mAnswererId", answererId);
		startIntent(context, intent, false);
	}

	/**
	 * Opens manager settings for the circle. The id goes under circleId, like every circle launch
	 * in this class.
	 */
	public static void openSetCircleManage(Context context, long circleId, boolean isNewTask) {
		Intent intent = new Intent(context, SetCircleManagePage.class);
		intent.putExtra("circleId", circleId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Sends the current tags as a parcelable list under selected_tags, so the page can preselect
	 * them. The updated choice returns under requestCode when context is an Activity.
	 */
	public static void openUpdateLabelForResult(Context context, long circleId, ArrayList<TagPojo> selectedTags, int requestCode) {
		Intent intent = new Intent(context, UpdateLabelPage_.class);
		intent.putParcelableArrayListExtra("selected_tags", selectedTags);
		intent.putExtra("circleId", circleId);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Shares the selected_tags key with openUpdateLabelForResult and openAddCircleTag. It sends
	 * postType where those send a circle id or name.
	 */
	public static void openSelectLabelForResult(Context context, ArrayList<TagPojo> selectedTags, int postType, int requestCode) {
		Intent intent = new Intent(context, SelectLabelPage_.class);
		intent.putParcelableArrayListExtra("selected_tags", selectedTags);
		intent.putExtra("postType", postType);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Passes the current name so the page can prefill its editor. The edited value returns only on
	 * the Activity path of startIntentForResult.
	 */
	public static void openUpdateCircleName(Context context, long circleId, String circleName, int requestCode, boolean isNewTask) {
		Intent intent = new Intent(context, UpdateCircleNamePage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circleName", circleName);
		startIntentForResult(context, intent, requestCode, isNewTask);
	}

	/**
	 * The same pattern as openUpdateCircleName, with the circle notice text under noticeName.
	 */
	public static void openUpdateNotice(Context context, long circleId, String noticeName, int requestCode, boolean isNewTask) {
		Intent intent = new Intent(context, UpdateNoticePage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("noticeName", noticeName);
		startIntentForResult(context, intent, requestCode, isNewTask);
	}

	/**
	 * The current join condition travels under joinCondition. A non-Activity context gets no
	 * result back.
	 */
	public static void openCircleJoinCondition(Context context, long circleId, String condition, int requestCode, boolean isNewTask) {
		Intent intent = new Intent(context, CircleJoinConditionPage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("joinCondition", condition);
		startIntentForResult(context, intent, requestCode, isNewTask);
	}

	/**
	 * Picker mode of the invite page. is_for_result true plus the caller's current selection lets
	 * the page return an updated list under requestCode.
	 */
	public static void openInviteFriendsForResult(Context context, ArrayList<FriendsInfoPojo> inviteFriends, int requestCode) {
		Intent intent = new Intent(context, InviteFriendsPage.class);
		intent.putParcelableArrayListExtra("invite_friends", inviteFriends);
		intent.putExtra("is_for_result", true);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Display mode of the same page. is_for_result is false and the circle's name, avatar, audit
	 * and host state are attached. circleNeedAudit and isHost are ints, not booleans.
	 */
	public static void openInviteFriends(Context context, long circleId, String circleName, String avatarUrl, int circleNeedAudit, int isHost) {
		Intent intent = new Intent(context, InviteFriendsPage.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circleName", circleName);
		intent.putExtra("avatar_url", avatarUrl);
		intent.putExtra("is_for_result", false);
		intent.putExtra("is_need_audit", circleNeedAudit);
		intent.putExtra("is_host", isHost);
		// An empty list rather than a missing extra keeps invite_friends present in both modes, so
		// the page reads it the same way either time.
		intent.putParcelableArrayListExtra("invite_friends", new ArrayList<FriendsInfoPojo>());
		startIntent(context, intent, false);
	}

	/**
	 * Sends both the reply id and its content id; the page needs the pair to find the reply.
	 */
	public static void openReplyDetails(Context context, long id, long contentId) {
		Intent intent = new Intent(context, ReplyDetailsPage.class);
		intent.putExtra("id", id);
		intent.putExtra("contentId", contentId);

		startIntent(context, intent, false);
	}

	/**
	 * Opens the user's own circles with no extras.
	 */
	public static void openMyCircle(Context context) {
		Intent intent = new Intent(context, MyCirclePage_.class);

		startIntent(context, intent, false);
	}

	/**
	 * Opens circle discovery with no extras.
	 */
	public static void openDiscoverCircle(Context context) {
		Intent intent = new Intent(context, DiscoverCirclePage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * report_type 0 marks a post report. forumId is sent under the key postBarId, the key the
	 * comment report also uses.
	 */
	public static void openReportPost(Context context, int forumId, long postId) {
		Intent intent = new Intent(context, ReportCausePage_.class);
		intent.putExtra("postBarId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("report_type", 0);
		startIntent(context, intent, false);
	}

	/**
	 * report_type 1 marks a comment report: the post keys of openReportPost plus commentId.
	 */
	public static void openReportComment(Context context, int forumId, long postId, long commentId) {
		Intent intent = new Intent(context, ReportCausePage_.class);
		intent.putExtra("postBarId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("report_type", 1);
		startIntent(context, intent, false);
	}

	/**
	 * Question reports use report_type 2 with question and questioner ids, plus a caller-supplied
	 * type that is passed on unchanged.
	 */
	public static void openReportQuestion(Context context, long questionId, long questionerId, int type) {
		Intent intent = new Intent(context, ReportCausePage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("report_type", 2);
		intent.putExtra("type", type);

		startIntent(context, intent, false);
	}

	/**
	 * Also report_type 2, exactly like openReportQuestion. Only the extra commentId separates a
	 * question-comment report from a question report.
	 */
	public static void openReportQuestionComment(Context context, long questionId, long questionerId, long commentId, int type) {
		Intent intent = new Intent(context, ReportCausePage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("report_type", 2);
		intent.putExtra("type", type);
		startIntent(context, intent, false);
	}

	/**
	 * Passes both the id and the loaded circle info, so the settings page can show data without
	 * fetching it first. Changes come back under requestCode.
	 */
	public static void openCircleSettingForResult(Context context, long circleId, CircleInfoPojo circleInfoPojo, int requestCode) {
		Intent intent = new Intent(context, CircleSettingPage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("mCircleInfoPojo", circleInfoPojo);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Opens password verification with no extras.
	 */
	public static void openVerifyPassword(Context context) {
		Intent intent = new Intent(context, VerifyPasswordPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Sends the circle id and the current invite list. The search page returns its choice under
	 * requestCode on the Activity path.
	 */
	public static void openSearchFriendsForResult(Context context, long circleId, ArrayList<FriendsInfoPojo> inviteFriends, int requestCode) {
		Intent intent = new Intent(context, SearchFriendsPage_.class);
		intent.putExtra("circleId", circleId);
		intent.putParcelableArrayListExtra("invite_friends", inviteFriends);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * FLAG_ACTIVITY_NO_ANIMATION makes the mall page appear without a transition. startIntent only
	 * adds flags, so this flag stays set even when a new task is requested.
	 */
	public static void openYouzanMall(Context context, String uri) {
		Intent intent = new Intent(context, YouzanMallPage2.class);
		intent.putExtra("flexible_url", uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startIntent(context, intent, false);
	}

	/**
	 * Uses the same flexible_url key as the other mall page but keeps the default window
	 * transition.
	 */
	public static void openTaobaoMall(Context context, String uri) {
		Intent intent = new Intent(context, TaobaoMallPage.class);
		intent.putExtra("flexible_url", uri);
		startIntent(context, intent, false);
	}

	/**
	 * is_input is forwarded unchanged. The picked user returns under requestCode when context is
	 * an Activity.
	 */
	public static void openAtList(Context context, int requestCode, boolean isInput) {
		Intent intent = new Intent(context, AtListPage.class);
		intent.putExtra("is_input", isInput);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Sends the column id and a display name, so the page can show a title before its data loads.
	 */
	public static void openColumnDetail(Context context, long columnId, String columnName) {
		Intent intent = new Intent(context, ColumnDetailPage_.class);
		intent.putExtra("columnId", columnId);
		intent.putExtra("columnName", columnName);
		startIntent(context, intent, false);
	}

	/**
	 * Hands the whole Question model under one question extra rather than separate ids.
	 */
	public static void openAskPage(Context context, Question data) {
	    Intent intent = new Intent(context, AskPage_.class);
		intent.putExtra("question", data);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the index without tab_pos, which leaves the tab choice to the page. openIndexTab and
	 * the methods after it pass an explicit position.
	 */
	public static void openIndex(Context context) {
		Intent intent = new Intent(context, IndexPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * typeId 1 distinguishes this launch from openSearchCircleMember, which sends 0 under the same
	 * key.
	 */
	public static void openSearch2SetCircleManager(Context context, long circleId) {
		Intent intent = new Intent(context, Search2SetCircleManagerPage.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("typeId", 1);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the member list for circleId.
	 */
	public static void openCircleMember(Context context, long circleId) {
		Intent intent = new Intent(context, CircleMemberPage.class);
		intent.putExtra("circleId", circleId);
		startIntent(context, intent, false);
	}

	/**
	 * Result-returning twin of openVerifyPhone. type is forwarded unchanged, so the page picks its
	 * flow from the caller's value.
	 */
	public static void openVerifyPhoneForResult(Context context, int type, int requestCode, boolean isNewTask) {
		Intent intent = new Intent(context, VerifyPhonePage_.class);
		intent.putExtra("type", type);
		startIntentForResult(context, intent, requestCode, isNewTask);
	}

	/**
	 * Same type extra without requesting a result.
	 */
	public static void openVerifyPhone(Context context, int type, boolean isNewTask) {
		Intent intent = new Intent(context, VerifyPhonePage_.class);
		intent.putExtra("type", type);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens the phone rebinding page with no extras.
	 */
	public static void openChangeBindPhone(Context context) {
		Intent intent = new Intent(context, ChangeBindPhonePage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Returns early when checkLoginIntercept reports that a login dialog was shown. The settings
	 * page therefore opens only when no dialog was needed or the context is not a BaseActivity.
	 */
	public static void openSettingIfLoggedIn(Context context) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, SettingPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Opens feedback with no extras.
	 */
	public static void openFeedback(Context context) {
		Intent intent = new Intent(context, FeedbackPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * isNewTask lets callers with a non-Activity context, such as after a session ends, reach the
	 * login page.
	 */
	public static void openLogin(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, LoginPage_.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens profile editing with no extras.
	 */
	public static void openEditInfo(Context context) {
		Intent intent = new Intent(context, EditInfoPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Guarded the same way as openSettingIfLoggedIn: nothing is built or started while the login
	 * dialog is up.
	 */
	public static void openMyCollectIfLoggedIn(Context context) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, MyCollectPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Login-guarded launch of the fans page in the current task.
	 */
	public static void openMyFansIfLoggedIn(Context context) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, MyFansPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Same login check and page as openMyFansIfLoggedIn, but the caller chooses whether to start a
	 * new task.
	 */
	public static void openMyFans(Context context, boolean isNewTask) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, MyFansPage_.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * The installed version code is read from DeviceUtils at call time and sent under vc.
	 */
	public static void openAbout(Context context) {
		Intent intent = new Intent(context, AboutPage_.class);
		intent.putExtra("vc", DeviceUtils.getPackageInfo().versionCode);
		startIntent(context, intent, false);
	}

	/**
	 * Generic web page launch with optional typed extras taken from a map. The title and URI are
	 * put first; map entries follow and can overwrite them.
	 */
	public static void openWebUri(Context context, String title, String uri, Map<String, Object> params) {
		Intent intent = new Intent(context, WebUriPage.class);
		intent.putExtra("title", title);
		intent.putExtra("flexible_uri", uri);
		// A null or empty map skips the loop, leaving only title and flexible_uri in the intent.
		if (params != null && !params.isEmpty()) {
			// Each value picks the putExtra overload of its runtime type. For example, {"page": 2,
			// "uid": 9L, "tab": "hot"} yields an int, a long and a String extra. A null value, or
			// any other type such as Boolean or Double, matches no branch: it is logged and left
			// out. A key equal to title or flexible_uri replaces that extra, because it is put
			// later.
			for (String key : params.keySet()) {
				if (params.get(key) instanceof Integer) {
					intent.putExtra(key, (Integer)params.get(key));
				} else if (params.get(key) instanceof Long) {
					intent.putExtra(key, (Long)params.get(key));
				} else if (params.get(key) instanceof String) {
					intent.putExtra(key, (String)params.get(key));
				} else {
					Logger.error("wrong param type");
				}
			}
		}
		startIntent(context, intent, false);
	}

	/**
	 * The tab index is forwarded unchanged, so the page opens on the requested tab.
	 */
	public static void openCheWenIndex(Context context, int tab) {
		Intent intent = new Intent(context, CheWenIndexPage_.class);
		intent.putExtra("tab", tab);
		startIntent(context, intent, false);
	}

	/**
	 * Routes through openWebAppWithStat with an empty title, so both title and statisticsName
	 * arrive empty.
	 */
	public static void openWebUrl(Context context, String url) {
	    openWebAppWithStat(context, "", url, false);
	}

	/**
	 * Carries category, keyword id and a display title for the category detail page.
	 */
	public static void openQuestionCategoryDetail(Context context, int categoryId, int keyWordId, String labelName) {
		Intent intent = new Intent(context, QuestionCategoryDetailPage.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("title", labelName);
		startIntent(context, intent, false);
	}

	/**
	 * The keyword id is sent under the key typeId here. openQuestionCategoryDetail sends the same
	 * argument under keyWordId.
	 */
	public static void openCategoryUserList(Context context, int categoryId, int keyWordId, String labelName) {
		Intent intent = new Intent(context, CategoryUserListPage.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("typeId", keyWordId);
		intent.putExtra("title", labelName);
		startIntent(context, intent, false);
	}

	/**
	 * Ask mode of the category user list. Besides the listing extras it carries the draft question
	 * text, its type under qaType, and the anonymity flag. keyWordId goes under typeId and
	 * accepterId under keyWordId.
	 */
	public static void openCategoryUserListForAsk(Context context, String askContent, int postType, boolean isAnonymous, int categoryId, int keyWordId, String labelName, int accepterId) {
		Intent intent = new Intent(context, CategoryUserListPage.class);
		intent.putExtra("isAnonymous", isAnonymous);
		intent.putExtra("askContent", askContent);
		intent.putExtra("qaType", postType);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("typeId", keyWordId);
		intent.putExtra("title", labelName);
		intent.putExtra("keyWordId", accepterId);
		startIntent(context, intent, false);
	}

	/**
	 * Sends the same extras with the same key mapping as openCategoryUserListForAsk, but to
	 * AskKolListPage.
	 */
	public static void openAskKolList(Context context, String askContent, int postType, boolean isAnonymous, int categoryId, int keyWordId, String labelName, int accepterId) {
		Intent intent = new Intent(context, AskKolListPage.class);
		intent.putExtra("isAnonymous", isAnonymous);
		intent.putExtra("askContent", askContent);
		intent.putExtra("qaType", postType);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("typeId", keyWordId);
		intent.putExtra("title", labelName);
		intent.putExtra("keyWordId", accepterId);
		startIntent(context, intent, false);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openWebApp(Context context, String title, String url) {
		openWebAppWithStat(context, title, url, false);
	}

	/**
	 * title doubles as statisticsName, so the page's statistics label always equals its title. An
	 * empty title gives an empty label.
	 */
	public static void openWebAppWithStat(Context context, String title, String url, boolean isNewTask) {
		Intent intent = new Intent(context, WebAppPage_.class);
		intent.putExtra("title", title);
		intent.putExtra("flexible_url", url);
		intent.putExtra("statisticsName", title);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * This and the three launches after it send the viewed user's id under the shared key vid.
	 */
	public static void openOtherFans(Context context, long vid) {
		Intent intent = new Intent(context, OtherFansPage.class);
		intent.putExtra("vid", vid);
		startIntent(context, intent, false);
	}

	/**
	 * Follow list of the user given by vid.
	 */
	public static void openOtherFollow(Context context, long vid) {
		Intent intent = new Intent(context, OtherFollowPage.class);
		intent.putExtra("vid", vid);
		startIntent(context, intent, false);
	}

	/**
	 * Circle list of the user given by vid.
	 */
	public static void openOtherCircle(Context context, long vid) {
		Intent intent = new Intent(context, OtherCirclePage.class);
		intent.putExtra("vid", vid);
		startIntent(context, intent, false);
	}

	/**
	 * Garage of the user given by vid.
	 */
	public static void openOtherGarage(Context context, long vid) {
		Intent intent = new Intent(context, OtherGaragePage.class);
		intent.putExtra("vid", vid);
		startIntent(context, intent, false);
	}

	/**
	 * Returns true when the caller should stop launching. Only a BaseActivity can block, and it
	 * decides through its showLoginDialogIfNeeded. Any other Context returns false, so the launch
	 * goes ahead without a login check.
	 */
	public static boolean checkLoginIntercept(Context context, boolean isNewTask) {
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) context;
			return baseActivity.showLoginDialogIfNeeded(context, false);
		}
		return false;
	}


	/**
	 * Shortcut to openWriteQuestionTitle that always marks the question as new.
	 */
	public static void openWriteQuestionTitleDefault(Context context, long qaUserId, int askState, String cookStartedAt) {
		openWriteQuestionTitle(context, qaUserId, askState, cookStartedAt, true);
	}

	/**
	 * The day array is wrapped in a Bundle and merged with putExtras, which puts it under qa_day
	 * just as a direct putExtra would. cookStartedAt is sent under qa_start_time, and the edited
	 * schedule returns under requestCode.
	 */
	public static void openSetCanAskTime(Context context, int[] sUserSetting_qaTime, String cookStartedAt, int requestCode) {
		Intent intent = new Intent(context, SetCanAskTimePage_.class);
		intent.putExtra("qa_start_time", cookStartedAt);
		Bundle args = new Bundle();
		args.putIntArray("qa_day", sUserSetting_qaTime);
		intent.putExtras(args);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * cookStartedAt travels under open_time_tip here, not under the qa_start_time key that
	 * openSetCanAskTime uses.
	 */
	public static void openWriteQuestionTitle(Context context, long qaUserId, int askState, String cookStartedAt, boolean isNew) {
		Intent intent = new Intent(context, WriteQuestionTitlePage_.class);
		intent.putExtra("qaUserId", qaUserId);
		intent.putExtra("ask_state", askState);
		intent.putExtra("open_time_tip", cookStartedAt);
		intent.putExtra("is_new_question", isNew);       // 新建问题
		startIntent(context, intent, false);
	}

	/**
	 * The home tab is position 0, passed down through openIndexTab and openIndexAtTab.
	 */
	public static void openIndexHome(Context context) {
		openIndexTab(context, 0);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openIndexTab(Context context, int tabPos) {
		openIndexAtTab(context, tabPos, false);
	}

	/**
	 * Only tab_pos is sent. Use openIndexAtTabAndId when the page also needs a tab id.
	 */
	public static void openIndexAtTab(Context context, int tabPos, boolean isNewTask) {
		Intent intent = new Intent(context, IndexPage_.class);
		intent.putExtra("tab_pos", tabPos);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Sends both a tab position and a tab id, so the page can select an inner tab as well.
	 */
	public static void openIndexAtTabAndId(Context context, int tabPos, int tabId, boolean isNewTask) {
		Intent intent = new Intent(context, IndexPage_.class);
		intent.putExtra("tab_pos", tabPos);
		intent.putExtra("tab_id", tabId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Sends tab_pos and tab_id, and puts the number under the literal key value.
	 */
	public static void openIndexWithValue(Context context, int tabPos, int tabId, String key, int value, boolean isNewTask) {
		Intent intent = new Intent(context, IndexPage_.class);
		intent.putExtra("tab_pos", tabPos);
		intent.putExtra("tab_id", tabId);
		intent.putExtra("value", value);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Always opens tab 0 and adds the shouldDetectBindWx flag for the index page.
	 */
	public static void openIndexDetectBindWx(Context context, boolean shouldDetectBindWx) {
		Intent intent = new Intent(context, IndexPage_.class);
		intent.putExtra("tab_pos", 0);
		intent.putExtra("shouldDetectBindWx", shouldDetectBindWx);
		startIntent(context, intent, false);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openPostDetail(Context context, int forumId, long postId) {
		openPostDetailForResult(context, forumId, postId, false);
	}

	/**
	 * Launches through startIntent, so no result is requested. readAuthor, sort and clickReply are
	 * all set to 0, the defaults the sibling post-detail launches repeat.
	 */
	public static void openPostDetailForResult(Context context, int forumId, long postId, boolean isNewTask) {
		Intent intent = new Intent(context, PostDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("sort", 0);
		intent.putExtra("clickReply", 0);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Adds commentId so the page can target one comment. The three mode extras stay at 0.
	 */
	public static void openPostDetailComment(Context context, int forumId, long postId, long commentId) {
		Intent intent = new Intent(context, PostDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("clickReply", 0);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("sort", 0);
		startIntent(context, intent, false);
	}

	/**
	 * Like openPostDetailComment, plus the nickname under nickName so the page can name the reply
	 * target.
	 */
	public static void openPostDetailNamedReply(Context context, int forumId, long postId, long commentId, String nickName) {
		Intent intent = new Intent(context, PostDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("nickName", nickName);
		intent.putExtra("clickReply", 0);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("sort", 0);
		startIntent(context, intent, false);
	}

	/**
	 * Unlike the other post-detail launches, clickReply takes the caller's modeId instead of 0.
	 * readAuthor and sort stay at 0.
	 */
	public static void openPostDetailNamedReplyMode(Context context, int forumId, long postId, long commentId, String nickname, int modeId) {
		Intent intent = new Intent(context, PostDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("nickName", nickname);
		intent.putExtra("clickReply", modeId);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("sort", 0);
		startIntent(context, intent, false);
	}

	/**
	 * Adds the circle id and a title to the default post-detail extras.
	 */
	public static void openPostDetailInCircle(Context context, long circleId,
	                                          int forumId, long postId, String title) {
		Intent intent = new Intent(context, PostDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("circleId", circleId);
		intent.putExtra("title", title);
		intent.putExtra("sort", 0);
		intent.putExtra("clickReply", 0);
		startIntent(context, intent, false);
	}

	/**
	 * isApplyList is an int sent under isApply, not a boolean.
	 */
	public static void openApplicationList(Context context, long postId, int forumId, int isApplyList) {
		Intent intent = new Intent(context, ApplicationListPage.class);
		intent.putExtra("postId", postId);
		intent.putExtra("forumId", forumId);
		intent.putExtra("isApply", isApplyList);
		startIntent(context, intent, false);
	}

	/**
	 * Uses commentId 0L and no new task.
	 */
	public static void openReadilyDetail(Context context, int forumId, long postId) {
		openReadilyDetailForResult(context, forumId, postId, 0L, false);
	}
	/**
	 * Readily-detail counterpart of openPostDetailNamedReplyMode. modeId goes to clickReply and
	 * nickName is forwarded as given.
	 */
	public static void openReadilyDetailNamed(Context context, int forumId, long postId, long commentId, boolean isNewTask, String nickName, int modeId) {
		Intent intent = new Intent(context, ReadilyDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("sort", 0);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("nickName", nickName);
		intent.putExtra("clickReply", modeId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Starts without asking for a result. sort, readAuthor and clickReply are all 0.
	 */
	public static void openReadilyDetailForResult(Context context, int forumId, long postId, long commentId, boolean isNewTask) {
		Intent intent = new Intent(context, ReadilyDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("sort", 0);
		intent.putExtra("readAuthor", 0);
		intent.putExtra("clickReply", 0);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens circle creation with no extras.
	 */
	public static void openCreateCircle(Context context) {
		Intent intent = new Intent(context, CreateCirclePage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Carries the label id, its name, tab and sort. isCarLabel is an int, not a boolean. The
	 * installed version code goes under vc.
	 */
	public static void openLabelDetail(Context context, int keyword, String name, int isCarLabel, int tab, int sort) {
		Intent intent = new Intent(context, LabelDetailPage_.class);
		intent.putExtra("keyWordId", keyword);
		intent.putExtra("labelName", name);
		intent.putExtra("isCarLabel", isCarLabel);
		intent.putExtra("tab", tab);
		intent.putExtra("sort", sort);
		intent.putExtra("vc", DeviceUtils.getPackageInfo().versionCode);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the follow-list web page with no extras.
	 */
	public static void openFollowListWeb(Context context) {
		Intent intent = new Intent(context, FollowListWebPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * tabIndex goes under show_tab_index, the key the Q&A, small-video and product-share pages
	 * also use.
	 */
	public static void openNotice(Context context, int tabIndex, boolean isNewTask) {
		Intent intent = new Intent(context, NoticePage_.class);
		intent.putExtra("show_tab_index", tabIndex);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Sends the circle name and the current tags. The tag choice returns under requestCode on the
	 * Activity path.
	 */
	public static void openAddCircleTag(Context context, String circleName, ArrayList<TagPojo> selectedTags, int requestCode) {
		Intent intent = new Intent(context, AddCircleTagPage_.class);
		intent.putParcelableArrayListExtra("selected_tags", selectedTags);
		intent.putExtra("circleName", circleName);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * uid is a String here, unlike the long user ids most other launches send.
	 */
	public static void openChat(Context context, String uid, String nickname) {
		Intent intent = new Intent(context, ChatPage_.class);
		intent.putExtra("uid", uid);
		intent.putExtra("to_chat_nick_name", nickname);
		startIntent(context, intent, false);
	}
	/**
	 * Group chat carries the chat uid plus the circle's id and name.
	 */
	public static void openGroupChat(Context context, String uid, long circleId, String circleName) {
		Intent intent = new Intent(context, GroupChatPage_.class);
		intent.putExtra("uid", uid);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circleName", circleName);
		startIntent(context, intent, false);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openQaDefault(Context context) {
		openQa(context, false);
	}

	/**
	 * Opens the Q&A page without a tab index.
	 */
	public static void openQa(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, QaPage_.class);
		startIntent(context, intent, isNewTask);
	}
	
	/**
	 * Opens the Q&A page on a chosen tab.
	 */
	public static void openQaTab(Context context, int tabIndex, boolean isNewTask) {
	    Intent intent = new Intent(context, QaPage_.class);
	    intent.putExtra("show_tab_index", tabIndex);
	    startIntent(context, intent, isNewTask);
	}

	/**
	 * Same as openQaTab with isNewTask false.
	 */
	public static void openQaTabOnly(Context context, int tabIndex) {
		Intent intent = new Intent(context, QaPage_.class);
		intent.putExtra("show_tab_index", tabIndex);
		startIntent(context, intent, false);
	}

	/**
	 * Blocked by the login check before the intent is built, so nothing starts while the dialog is
	 * shown. floor is forwarded with the target ids.
	 */
	public static void openAddComment(Context context, int forumId, long postId, long commentId, int floor) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddCommentNewPage_.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("floor", floor);
		startIntent(context, intent, false);
	}

	/**
	 * Login-guarded comment composer for readily posts. It carries the nickname of the user being
	 * answered.
	 */
	public static void openAddReadilyComment(Context context, int forumId, long postId, long commentId, String nickName) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddReadilyCommentPage_.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("nickName", nickName);
		startIntent(context, intent, false);
	}

	/**
	 * circleList is an ArrayList, so putExtra resolves to the Serializable overload. The page must
	 * read circle_list as a Serializable, not as a parcelable list.
	 */
	public static void openAllCircleFollows(Context context, long circleId, ArrayList<SimpleCircleInfoPojo> circleList, int requestCode) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AllCircleFollowsPage_.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circle_list", circleList);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Default post composer with no label (keyWordId 0, empty name), no circle (circleId 0,
	 * privacy 0) and null circle info.
	 */
	public static void openAddPostDefault(Context context, int type_id) {
		openAddPostNew2Privacy(context, type_id, 0, "", 0, 0, null);
	}

	/**
	 * Passes null circle info, which reaches the page as a null mCircleInfoPojo extra.
	 */
	public static void openAddPostWithCircle(Context context, int type_id, long circleId, int circlePrivacyState) {
		openAddPostWithCircleInfo(context, type_id, circleId, circlePrivacyState, (SimpleCircleInfoPojo)null);
	}

	/**
	 * Fills the label fields with 0 and "" and keeps the circle fields from the caller.
	 */
	public static void openAddPostWithCircleInfo(Context context, int type_id, long circleId, int circlePrivacyState, SimpleCircleInfoPojo circleInfo) {
		openAddPostNew2Privacy(context, type_id, 0, "", circleId, circlePrivacyState, circleInfo);
	}

	/**
	 * Sends postType 9 where openAddPostNew2Privacy sends 1. Otherwise it uses the same keys,
	 * without circle info.
	 */
	public static void openAddPostNew2(Context context, int type_id, int keyWordId, String labelName, long circleId, int circlePrivacyState) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNew2Page_.class);
		intent.putExtra("forumId", type_id);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("labelName", labelName);
		intent.putExtra("circleId", circleId);
		intent.putExtra("postType", 9);
		intent.putExtra("circlePrivacyState", circlePrivacyState);
		startIntent(context, intent, false);
	}

	/**
	 * Full form of the default composer. Every shortcut above it ends here after the login check.
	 */
	public static void openAddPostNew2Privacy(Context context, int type_id, int keyWordId, String labelName, long circleId, int circlePrivacyState, SimpleCircleInfoPojo circleInfo) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNew2Page_.class);
		intent.putExtra("forumId", type_id);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("labelName", labelName);
		intent.putExtra("circleId", circleId);
		intent.putExtra("postType", 1);			// 帖子
		intent.putExtra("circlePrivacyState", circlePrivacyState);
		intent.putExtra("mCircleInfoPojo", circleInfo);
		startIntent(context, intent, false);
	}

	/**
	 * Topic variant of the composer: postType 1 with the topic id and name, and no label or circle
	 * extras.
	 */
	public static void openAddPostNewTopic(Context context, int type_id, long topicId, String topicName) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNew2Page_.class);
		intent.putExtra("forumId", type_id);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topicId", topicId);
		intent.putExtra("postType", 1);               // 帖子
		startIntent(context, intent, false);
	}

	/**
	 * Readily composer with topicId 0 and an empty topic name.
	 */
	public static void openAddReadilyPostDefault(Context context, int type_id) {
		openAddReadilyPostTopic(context, type_id, 0, "");
	}

	/**
	 * Readily composer tied to a circle, with no label (keyWordId 0, empty name).
	 */
	public static void openAddReadilyPostInCircle(Context context, int forumId, long circleId, int circlePrivacyState) {
		openAddReadilyPostWithLabel(context, forumId, 0, "", circleId, circlePrivacyState);
	}

	/**
	 * postType 13 selects the question form of the shared composer. The existing label names and
	 * text prefill it, and isModify goes under modify.
	 */
	public static void openAddPostQuestion(Context context, long questionId, long questionerId, long qaId, String askContent, ArrayList<String> labelNames, boolean isModify) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNew2Page_.class);
		intent.putExtra("postType", 13);
		intent.putStringArrayListExtra("selected_labelNames", labelNames);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("qaId", qaId);
		intent.putExtra("ask_content", askContent);
		intent.putExtra("modify", isModify);
		startIntent(context, intent, false);
	}

	/**
	 * postType 14 selects the answer form. The answerer id uses mAnswererId, and amonys is
	 * forwarded unchanged.
	 */
	public static void openAddPostAnswer(Context context, long questionId, long questionerId, long qaId, long answererId, String askContent, ArrayList<String> labelNames, boolean isModify, int amonys) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNew2Page_.class);
		intent.putExtra("postType", 14);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("qaId", qaId);
		intent.putExtra("mAnswererId", answererId);
		intent.putExtra("ask_content", askContent);
		intent.putStringArrayListExtra("selected_labelNames", labelNames);
		intent.putExtra("modify", isModify);
		intent.putExtra("amonys", amonys);
		startIntent(context, intent, false);
	}

	/**
	 * Forwards the viewed user's profile fields and two permission booleans. The tab goes under
	 * show_tab_index.
	 */
	public static void openPersonalZoneDetail(Context context, long uid, String nickname, String avatarUrl, boolean canHostActivity, boolean canAnswerPublicPraise, int tab) {
		Intent intent = new Intent(context, PersonalZoneDetailPage.class);
		intent.putExtra("vid", uid);
		intent.putExtra("nickname", nickname);
		intent.putExtra("avatar_url", avatarUrl);
		intent.putExtra("can_host_activity", canHostActivity);
		intent.putExtra("show_tab_index", tab);
		intent.putExtra("can_answer", canAnswerPublicPraise);
		startIntent(context, intent, false);
	}

	/**
	 * Readily composer with a label and circle context, checked for login first.
	 */
	public static void openAddReadilyPostWithLabel(Context context, int type_id, int keyWordId, String labelName, long circleId, int circlePrivacyState) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddReadilyPostPage_.class);
		intent.putExtra("forumId", type_id);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("labelName", labelName);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circlePrivacyState", circlePrivacyState);
		startIntent(context, intent, false);
	}

	/**
	 * Readily composer opened from a topic, checked for login first.
	 */
	public static void openAddReadilyPostTopic(Context context, int type_id, long topicId, String topicName) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddReadilyPostPage_.class);
		intent.putExtra("forumId", type_id);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("topicId", topicId);
		startIntent(context, intent, false);
	}

	/**
	 * Preview before publishing. circle_list travels as a Serializable, as in
	 * openAllCircleFollows, and the result returns under requestCode when context is an Activity.
	 */
	public static void openAddPostPreview(Context context, int postType, ArrayList<SimpleCircleInfoPojo> circleList, ArrayList<String> labelNames, int requestCode) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddPostNewPreview2Page_.class);
		intent.putStringArrayListExtra("selected_labelNames", labelNames);
		intent.putExtra("circle_list", circleList);
		intent.putExtra("postType", postType);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Q&A reply preview. The title is sent as ask_content, the key the question and answer
	 * composers use.
	 */
	public static void openReplyQaPreview(Context context, int postType, String title, ArrayList<String> labelNames, int requestCode) {
		if (checkLoginIntercept(context, false)) return;
		Intent intent = new Intent(context, AddReplyQaPreviewPage_.class);
		intent.putStringArrayListExtra("selected_labelNames", labelNames);
		intent.putExtra("postType", postType);
		intent.putExtra("ask_content", title);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Opens the user's own posts with no extras.
	 */
	public static void openMyPost(Context context) {
		Intent intent = new Intent(context, MyPostPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * A requestCode above 0 asks for a result and also stores the code as an extra. Zero or a
	 * negative code starts the page plainly; for example, openVideoPreview(ctx, path, 0) expects
	 * nothing back.
	 */
	public static void openVideoPreview(Context context, String filePath, int requestCode) {
		Intent intent = new Intent(context, VideoPreviewActivity.class);
		intent.putExtra("videoPath", filePath);
		if (requestCode > 0) {
			intent.putExtra("requestCode", requestCode);
			startIntentForResult(context, intent, requestCode, false);
		} else {
			startIntent(context, intent, false);
		}
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openAskMeDefault(Context context) {
		openAskMe(context, false);
	}

	/**
	 * Opens AskMePage with no extras.
	 */
	public static void openAskMe(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, AskMePage.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * fromPage names the caller class only when context is an AddPostPage or a
	 * QuicklyPostActivity, subclasses included because instanceof is used. Other callers send no
	 * fromPage.
	 */
	public static void openVideoRecorderForResult(Context context, int requestCode) {
		Intent intent = new Intent(context, VideoRecorderActivity.class);
		if (context instanceof AddPostPage) {
			intent.putExtra("fromPage", AddPostPage.class.getSimpleName());
		}
		// Checked after the first test, so a context that matched both would end with this name.
		if (context instanceof QuicklyPostActivity) {
			intent.putExtra("fromPage", QuicklyPostActivity.class.getSimpleName());
		}
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Sends the answering user's id and the Q&A id.
	 */
	public static void openAnswer(Context context, long qaUserId, long qaId) {
		Intent intent = new Intent(context, AnswerPage_.class);
		intent.putExtra("qaUserId", qaUserId);
		intent.putExtra("qaId", qaId);
		startIntent(context, intent, false);
	}

	/**
	 * Opens Q&A settings with no extras.
	 */
	public static void openQaSetting(Context context) {
		Intent intent = new Intent(context, QaSettingPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * The chosen car returns under requestCode only on the Activity path.
	 */
	public static void openCarBrandForResult(Context context, int requestCode) {
		Intent intent = new Intent(context, CarBrandPage.class);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * The selected cars return under requestCode on the Activity path.
	 */
	public static void openSelectCarsForResult(Context context, int requestCode) {
		Intent intent = new Intent(context, SelectCarsPage_.class);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Opens on tab 0.
	 */
	public static void openAskKolDetail(Context context, long questionId, long questionerId, long userId, long qaId) {
		openAskKolDetailTab(context, questionId, questionerId, userId, qaId, 0);
	}

	/**
	 * Sends the question, questioner, user and Q&A ids plus the starting tab.
	 */
	public static void openAskKolDetailTab(Context context, long questionId, long questionerId, long userId, long qaId, int tab) {
		Intent intent = new Intent(context, AskKolDetailPage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("userId", userId);
		intent.putExtra("qaId", qaId);
		intent.putExtra("tab", tab);
		startIntent(context, intent, false);
	}

	/**
	 * Launches through startIntent, so no result is requested. The tab is fixed at 0.
	 */
	public static void openAskKolDetailForResult(Context context, long questionId, long questionerId, long userId, long qaId, boolean isNewTask) {
		Intent intent = new Intent(context, AskKolDetailPage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("userId", userId);
		intent.putExtra("qaId", qaId);
		intent.putExtra("tab", 0);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Adds commentId and nickName so the page can target a comment. The tab is 0.
	 */
	public static void openAskKolDetailComment(Context context, long questionId, long questionerId, long userId, long qaId, long commentId, String nickName) {
		Intent intent = new Intent(context, AskKolDetailPage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("userId", userId);
		intent.putExtra("qaId", qaId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("nickName", nickName);
		intent.putExtra("tab", 0);
		startIntent(context, intent, false);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openAskAllAnswerDetail(Context context, long questionId, long questionerId, long userId, long qaId) {
		openAskAllAnswerDetailForResult(context, questionId, questionerId, userId, qaId, false);
	}

	/**
	 * Sends no tab extra, unlike the AskKolDetailPage_ and AskAllDetailPage_ launches.
	 */
	public static void openAskAllAnswerDetailForResult(Context context, long questionId, long questionerId, long userId, long qaId, boolean isNewTask) {
		Intent intent = new Intent(context, AskAllAnswerDetailPage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("userId", userId);
		intent.putExtra("qaId", qaId);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * This shortcut and the two after it fill openAskAllDetailFull with tab 0 or the given tab, no
	 * clear-top, and isNewTask false unless it is passed in.
	 */
	public static void openAskAllDetail(Context context, long questionId, long questionerId) {
		openAskAllDetailFull(context, questionId, questionerId, 0, false, false);
	}

	public static void openAskAllDetailTab(Context context, long questionId, long questionerId, int tab) {
		openAskAllDetailFull(context, questionId, questionerId, tab, false, false);
	}

	public static void openAskAllDetailForResult(Context context, long questionId, long questionerId, boolean isNewTask) {
		openAskAllDetailFull(context, questionId, questionerId, 0, false, isNewTask);
	}

	/**
	 * setFlags replaces every flag, so it must run on the fresh intent before startIntent adds
	 * NEW_TASK with addFlags. With both booleans true the launch carries CLEAR_TOP and NEW_TASK
	 * together.
	 */
	public static void openAskAllDetailFull(Context context, long questionId, long questionerId, int tab, boolean isClearTop, boolean isNewTask) {
		Intent intent = new Intent(context, AskAllDetailPage_.class);
		if (isClearTop) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("tab", tab);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Exposes the two flag choices with tab 0.
	 */
	public static void openAskAllDetailFlags(Context context, long questionId, long questionerId, boolean isClearTop, boolean isNewTask) {
		openAskAllDetailFull(context, questionId, questionerId, 0, isClearTop, isNewTask);
	}

	/**
	 * Adds commentId and nickName and keeps tab 0. Neither flag is set.
	 */
	public static void openAskAllDetailComment(Context context, long questionId, long questionerId, long commentId, String nickName) {
		Intent intent = new Intent(context, AskAllDetailPage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("commentId", commentId);
		intent.putExtra("nickName", nickName);
		intent.putExtra("tab", 0);
		startIntent(context, intent, false);
	}

	/**
	 * type 1 is sent only in this result mode. openMyCarSeries sends the same list without it.
	 */
	public static void openMyCarSeriesForResult(Context context, ArrayList<CarSeries> carSeriesList, int requestCode) {
		Intent intent = new Intent(context, MyCarSeriesAttentionPage.class);
		intent.putParcelableArrayListExtra("car_series_list", carSeriesList);
		intent.putExtra("type", 1);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * sort is forwarded unchanged to the community channel.
	 */
	public static void openCommunityChannel(Context context, int sort) {
		Intent intent = new Intent(context, CommunityChannelPage_.class);
		intent.putExtra("sort", sort);
		startIntent(context, intent, false);
	}

	/**
	 * columnId is an int here but a long in openColumnDetail.
	 */
	public static void openKolList(Context context, int columnId) {
		Intent intent = new Intent(context, KolListPage.class);
		intent.putExtra("columnId", columnId);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the channel page with no extras.
	 */
	public static void openKolChannel(Context context) {
		Intent intent = new Intent(context, KolChannelPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * isNewTask lets startup code outside an Activity show the guide.
	 */
	public static void openGuide(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, GuidePage_.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens registration with no extras.
	 */
	public static void openRegister(Context context) {
		Intent intent = new Intent(context, RegisterPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Forwards the phone number, verification code and password entered on an earlier page as
	 * String extras, so the binding page can finish registration.
	 */
	public static void openBindWx(Context context, String phone, String verificationCode, String pwd) {
		Intent intent = new Intent(context, BindWxPage_.class);
		intent.putExtra("phone", phone);
		intent.putExtra("verification_code", verificationCode);
		intent.putExtra("pwd", pwd);
		startIntent(context, intent, false);
	}

    /**
     * is_start_for_result true tells the page it was opened for a result. openEditContent sends
     * false.
     */
    public static void openEditContentForResult(Context context, int editType, String content, int requestCode) {
		Intent intent = new Intent(context, EditContentPage_.class);
		intent.putExtra("edit_content", content);
		intent.putExtra("edit_type",editType);
		intent.putExtra("is_start_for_result", true);
        startIntentForResult(context, intent, requestCode, false);
    }

	/**
	 * The current nickname prefills the editor, and the new one returns under requestCode.
	 */
	public static void openEditNameForResult(Context context, String name, int requestCode) {
		Intent intent = new Intent(context, EditNamePage_.class);
		intent.putExtra("nickname", name);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * The current rank name goes under rankname, and the edit returns under requestCode.
	 */
	public static void openEditQaRankNameForResult(Context context, String name, int requestCode) {
		Intent intent = new Intent(context, EditQaRankNamePage_.class);
		intent.putExtra("rankname", name);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * The current intro prefills the editor, and the edit returns under requestCode.
	 */
	public static void openEditIntroForResult(Context context, String intro, int requestCode) {
		Intent intent = new Intent(context, EditIntroPage_.class);
		intent.putExtra("intro", intro);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Opens the bound-phone info page with no extras.
	 */
	public static void openBindPhoneInfo(Context context) {
		Intent intent = new Intent(context, BindPhoneInfoPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Plain start with is_start_for_result false. The page then has no caller waiting for its
	 * result.
	 */
	public static void openEditContent(Context context, int editType, String content) {
		Intent intent = new Intent(context, EditContentPage_.class);
		intent.putExtra("edit_content", content);
		intent.putExtra("edit_type",editType);
		intent.putExtra("is_start_for_result", false);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the personal zone on tab 0. openPersonalZoneTab lets the caller pick the tab.
	 */
	public static void openPersonalZoneNew(Context context, long userId) {
		Intent intent = new Intent(context, PersonalZoneNewPage_.class);
		intent.putExtra("vid", userId);
		intent.putExtra("tab", 0);
		startIntent(context, intent, false);
	}

	/**
	 * Sends only keyWordId.
	 */
	public static void openKeyWordPage(Context context, int keyWordId) {
		Intent intent = new Intent(context, KeyWordPage.class);
		intent.putExtra("keyWordId", keyWordId);
	    startIntent(context, intent, false);
	}
	
	/**
	 * Opens the small video list on the given show_tab_index.
	 */
	public static void openSmallVideoList(Context context, int tabIndex) {
		Intent intent = new Intent(context, SmallVideoListPage.class);
		intent.putExtra("show_tab_index", tabIndex);
		startIntent(context, intent, false);
	}

	/**
	 * isShowViewPostBtn is true only when context is a NoticeActivity or one of its subclasses.
	 */
	public static void openPostCommentDetail(Context context, int postBarId, long contentId, long id, int modeId, int commentCount) {
		Intent intent = new Intent(context, PostCommentDetailPage_.class);
		intent.putExtra("postBarId", postBarId);
		intent.putExtra("id", id);
		intent.putExtra("contentId", contentId);
		intent.putExtra("modeId", modeId);
		intent.putExtra("commentCount", commentCount);
		intent.putExtra("isShowViewPostBtn", context instanceof NoticeActivity);
		startIntent(context, intent, false);
	}

	/**
	 * Uses the same flag key, but it is true for either a NoticeActivity or an
	 * AskAllAnswerDetailPage context.
	 */
	public static void openCheWenCommentDetail(Context context, long contentId, long questionerId, long id, int type, int commentCount) {
		Intent intent = new Intent(context, CheWenCommentDetailPage_.class);
		intent.putExtra("id", id);
		intent.putExtra("contentId", contentId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("type", type);
		intent.putExtra("commentCount", commentCount);
		intent.putExtra("isShowViewPostBtn", context instanceof NoticeActivity || context instanceof AskAllAnswerDetailPage);
		startIntent(context, intent, false);
	}

	/**
	 * Same page as openPersonalZoneNew with a caller-chosen tab.
	 */
	public static void openPersonalZoneTab(Context context, long userId, int pos) {
		Intent intent = new Intent(context, PersonalZoneNewPage_.class);
		intent.putExtra("vid", userId);
		intent.putExtra("tab", pos);
		startIntent(context, intent, false);
	}

	/**
	 * Passes null info, so openPostBarIntroduce leaves post_bar_info out.
	 */
	public static void openPostBarIntroduceDefault(Context context, int postBarId) {
		openPostBarIntroduce(context, null, postBarId);
	}

	/**
	 * Sends the list without the type extra that the result variant adds.
	 */
	public static void openMyCarSeries(Context context, ArrayList<CarSeries> carSeriesList) {
		Intent intent = new Intent(context, MyCarSeriesAttentionPage.class);
		intent.putParcelableArrayListExtra("car_series_list", carSeriesList);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the user's own garage with no extras.
	 */
	public static void openMyGarage(Context context) {
		Intent intent = new Intent(context, MyGaragePage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * post_bar_info is added only when non-null, so the page must handle the extra being absent.
	 */
	public static void openPostBarIntroduce(Context context, PostBarInfoPojo postBarInfo, int forumId) {
		Intent intent = new Intent(context, PostBarIntroducePage_.class);
		intent.putExtra("forumId", forumId);
		if (postBarInfo != null) {
			intent.putExtra("post_bar_info", postBarInfo);
		}
		startIntent(context, intent, false);
	}

	/**
	 * The bar id is sent under the key postId.
	 */
	public static void openApplyPostBarPresenter(Context context, int postBarId) {
		Intent intent = new Intent(context, ApplyPostBarPresenterPage_.class);
		intent.putExtra("postId", postBarId);
		startIntent(context, intent, false);
	}

	/**
	 * isTopSearch is forwarded, and the chosen topic returns under requestCode.
	 */
	public static void openSearchTopicForResult(Context context, int requestCode, boolean isTopSearch) {
		Intent intent = new Intent(context, SearchTopicPage.class);
		intent.putExtra("isTopSearch", isTopSearch);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Same as openSearchTopicForResult with isTopSearch true.
	 */
	public static void openSearchTopicTop(Context context, int requestCode) {
		Intent intent = new Intent(context, SearchTopicPage.class);
		intent.putExtra("isTopSearch", true);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Same is_input key as openAtList, on the search variant of the user picker.
	 */
	public static void openSearchAtUserForResult(Context context, int requestCode, boolean isInput) {
		Intent intent = new Intent(context, SearchAtUserPage.class);
		intent.putExtra("is_input", isInput);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Keyword plus typeId for SearchAllPage_.
	 */
	public static void openSearchAll(Context context, String keyword, int typeId) {
		Intent intent = new Intent(context, SearchAllPage_.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("typeId", typeId);
		startIntent(context, intent, false);
	}
	
	/**
	 * Each search page gets a numeric type for its scope: 0 here, then 1 for SearchPostPage, 2 for
	 * SearchPublicPraisePage, 3 for SearchQaPage, 4 for SearchUserPage, 5 for SearchProductPage, 6
	 * for SearchCarPage and 7 for SearchCheYanLunPage.
	 */
	public static void openSearchAllNew(Context context) {
		Intent intent = new Intent(context, SearchAllNewPage.class);
		intent.putExtra("type", 0);
		startIntent(context, intent, false);
	}
	
	/**
	 * type 1 with the query under keyword.
	 */
	public static void openSearchPost(Context context, String query) {
		Intent intent = new Intent(context, SearchPostPage.class);
		intent.putExtra("type", 1);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	
	public static void openSearchPublicPraise(Context context, String query) {
		Intent intent = new Intent(context, SearchPublicPraisePage.class);
		intent.putExtra("type", 2);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	
	public static void openSearchQa(Context context, String query) {
		Intent intent = new Intent(context, SearchQaPage.class);
		intent.putExtra("type", 3);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	
	public static void openSearchUser(Context context, String query) {
		Intent intent = new Intent(context, SearchUserPage.class);
		intent.putExtra("type", 4);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	 
	/**
	 * type 7, sent out of numeric order after type 4; the value is what counts, not the order of
	 * the methods.
	 */
	public static void openSearchCheYanLun(Context context, String query) {
		Intent intent = new Intent(context, SearchCheYanLunPage.class);
		intent.putExtra("type", 7);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	
	public static void openSearchProduct(Context context, String query) {
		Intent intent = new Intent(context, SearchProductPage.class);
		intent.putExtra("type", 5);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}
	
	public static void openSearchCar(Context context, String query) {
		Intent intent = new Intent(context, SearchCarPage.class);
		intent.putExtra("type", 6);
		intent.putExtra("keyword", query);
		startIntent(context, intent, false);
	}

	/**
	 * Opens forum creation with no extras.
	 */
	public static void openAddPostBar(Context context) {
		Intent intent = new Intent(context, AddPostBarPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * The local Uri is Parcelable and goes under uri, the remote path string under remotepath, and
	 * the isGif flag as given.
	 */
	public static void openShowBigImageEase(Context context, Uri localUri, String remoteUri, boolean isGif) {
		Intent intent = new Intent(context, EaseShowBigImageActivity.class);
		intent.putExtra("uri", localUri);
		intent.putExtra("remotepath", remoteUri);
		intent.putExtra("isGif", isGif);
		startIntent(context, intent, false);
	}

	/**
	 * Fixes circlePrivacyState at 0. openSelectLabelsPostBar takes it as an argument instead.
	 */
	public static void openSelectLabelsPostBarForResult(Context context, int forumId,
	                                                    int keyWordId, String labelName, long circleId, int requestCode) {
		Intent intent = new Intent(context, SelectLabelsPostBarPage_.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("labelName", labelName);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circlePrivacyState", 0);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * Same extras as the variant above, but the privacy state comes from the caller.
	 */
	public static void openSelectLabelsPostBar(Context context, int forumId,
	                                           int keyWordId, String labelName, long circleId, int circlePrivacyState, int requestCode) {
		Intent intent = new Intent(context, SelectLabelsPostBarPage_.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("keyWordId", keyWordId);
		intent.putExtra("labelName", labelName);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circlePrivacyState", circlePrivacyState);
		startIntentForResult(context, intent, requestCode, false);
	}

	/**
	 * view_image_type 1 marks post images. initial_index picks the image shown first.
	 */
	public static void openShowPostImage(Context context, int forumId, long postId, long commentId, int default_show_index) {
		Intent intent = new Intent(context, ShowBigImagePage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("view_image_type", 1);
		intent.putExtra("commentId", commentId);
		intent.putExtra("initial_index", default_show_index);
		startIntent(context, intent, false);
	}

	/**
	 * view_image_type 0 marks Q&A images, identified by the Q&A id, user id and comment id.
	 */
	public static void openShowQaImage(Context context, long qaId, long qaUserId, long qaCommentId, int initial_image_index) {
		Intent intent = new Intent(context, ShowBigImagePage.class);
		intent.putExtra("qaId", qaId);
		intent.putExtra("qaUserId", qaUserId);
		intent.putExtra("view_image_type", 0);
		intent.putExtra("commentId", qaCommentId);
		intent.putExtra("initial_index", initial_image_index);
		startIntent(context, intent, false);
	}

	/**
	 * Passes both category levels, the brand id and a display title to the product list.
	 */
	public static void openProductList(Context context, String title, int categoryTwoId, int categoryOneId, int brandId) {
		Intent intent = new Intent(context, ProductListPage_.class);
		intent.putExtra("categoryTwoId", categoryTwoId);
		intent.putExtra("title", title);
		intent.putExtra("categoryOneId", categoryOneId);
		intent.putExtra("brandId", brandId);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the avatar page with no extras.
	 */
	public static void openAvatarDetail(Context context) {
		Intent intent = new Intent(context, AvatarDetailPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * carId goes under classId and the name under carClassifyName.
	 */
	public static void openCarList(Context context, int carId, String name, int brandId) {
		Intent intent = new Intent(context, CarListPage_.class);
		intent.putExtra("classId", carId);
		intent.putExtra("carClassifyName", name);
		intent.putExtra("brandId", brandId);
		startIntent(context, intent, false);
	}

	/**
	 * audit_type 0 marks a post rejection.
	 */
	public static void openDisapprovePost(Context context, int forumId, long postId) {
		Intent intent = new Intent(context, DisapprovePage_.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("audit_type", 0);
		startIntent(context, intent, false);
	}

	/**
	 * audit_type 1 marks a question rejection.
	 */
	public static void openDisapproveQuestion(Context context, long questionId, long questionerId) {
		Intent intent = new Intent(context, DisapprovePage_.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("audit_type", 1);
		startIntent(context, intent, false);
	}

	/**
	 * audit_type 2, with the same extras that openDisapproveContent sends.
	 */
	public static void openDisapproveComment(Context context, long commentId, long contentId) {
		Intent intent = new Intent(context, DisapprovePage_.class);
		intent.putExtra("commentId", commentId);
		intent.putExtra("contentId", contentId);
		intent.putExtra("audit_type", 2);
		startIntent(context, intent, false);
	}

	/**
	 * audit_type 2 with the comment id and content id.
	 */
	public static void openDisapproveContent(Context context, long commentId, long contentId) {
		Intent intent = new Intent(context, DisapprovePage_.class);
		intent.putExtra("commentId", commentId);
		intent.putExtra("contentId", contentId);
		intent.putExtra("audit_type", 2);
		startIntent(context, intent, false);
	}

	/**
	 * view_image_type 2 uses the answerer id, and no commentId is sent.
	 */
	public static void openShowQaAnswerImage(Context context, long qaId, long answererId, int default_show_index) {
		Intent intent = new Intent(context, ShowBigImagePage.class);
		intent.putExtra("qaId", qaId);
		intent.putExtra("mAnswererId", answererId);
		intent.putExtra("view_image_type", 2);
		intent.putExtra("initial_index", default_show_index);
		startIntent(context, intent, false);
	}

	/**
	 * view_image_type 3 uses the question ids.
	 */
	public static void openShowQuestionImage(Context context, long questionId, long questionerId, int default_show_index) {
		Intent intent = new Intent(context, ShowBigImagePage.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		intent.putExtra("view_image_type", 3);
		intent.putExtra("initial_index", default_show_index);
		startIntent(context, intent, false);
	}

	/**
	 * Opens message settings with no extras.
	 */
	public static void openMsgSetting(Context context) {
		Intent intent = new Intent(context, MsgSettingPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Opens the full topic list with no extras.
	 */
	public static void openTopicAll(Context context) {
		Intent intent = new Intent(context, TopicAllPage_.class);
		startIntent(context, intent, false);
	}

	/**
	 * Uses an empty message id and isNewTask false.
	 */
	public static void openCircleIndexDefault(Context context, long circleId) {
		openCircleIndex(context, circleId, "");
	}

	public static void openCircleIndex(Context context, long circleId, String msgId) {
		openCircleIndexWithMsg(context, circleId, msgId, false);
	}

	/**
	 * Opens the circle with sort 0 and sortType 1.
	 */
	public static void openCircleIndexWithMsg(Context context, long circleId, String msgId, boolean isNewTask) {
		Intent intent = new Intent(context, CircleIndexPage.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("msg_id", msgId);
		intent.putExtra("sort", 0);
		intent.putExtra("sortType", 1);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Also sends sort 0 and sortType 1, plus is_create_circle in place of a message id.
	 */
	public static void openCreateCircleIndex(Context context, boolean isCreate, long circleId) {
		Intent intent = new Intent(context, CircleIndexPage.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("is_create_circle", isCreate);
		intent.putExtra("sort", 0);
		intent.putExtra("sortType", 1);
		startIntent(context, intent, false);
	}

	/**
	 * Delegates with isNewTask false.
	 */
	public static void openTopicDetail(Context context, long topicId, String topicName) {
		openTopicDetailWithResult(context, topicId, topicName, false);
	}

	/**
	 * Launches through startIntent, so no result is requested. The version code goes under vc, as
	 * in openLabelDetail.
	 */
	public static void openTopicDetailWithResult(Context context, long topicId, String topicName, boolean isNewTask) {
		Intent intent = new Intent(context, TopicDetailPage_.class);
		intent.putExtra("topicId", topicId);
		intent.putExtra("topic_name", topicName);
		intent.putExtra("vc", DeviceUtils.getPackageInfo().versionCode);
		startIntent(context, intent, isNewTask);
	}

	public static void openTopicCollectionDetail(Context context, long topicId, String topicName) {
		openTopicCollectionDetailWithResult(context, topicId, topicName, false);
	}

	/**
	 * The collection id goes under id and its name under collect_name, not under the topic keys.
	 */
	public static void openTopicCollectionDetailWithResult(Context context, long topicId, String topicName, boolean isNewTask) {
		Intent intent = new Intent(context, TopicCollectionDetailPage_.class);
		intent.putExtra("id", topicId);
		intent.putExtra("collect_name", topicName);
		intent.putExtra("vc", DeviceUtils.getPackageInfo().versionCode);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens the QR scanner with no extras.
	 */
	public static void openQRScan(Context context) {
		Intent intent = new Intent(context, QRScanPage.class);
		startIntent(context, intent, false);
	}

	/**
	 * Carries the circle's URL, id, name, notice, privacy state and the viewer's status.
	 */
	public static void openCircleQR(Context context, long circleId, String circleUrl,
	                                String circleName, String noticeName, int privacyState, int userStatus) {
		Intent intent = new Intent(context, CircleQRPage_.class);
		intent.putExtra("circleUrl", circleUrl);
		intent.putExtra("circleId", circleId);
		intent.putExtra("circleName", circleName);
		intent.putExtra("noticeName", noticeName);
		intent.putExtra("circlePrivacyState", privacyState);
		intent.putExtra("userStatus", userStatus);
		startIntent(context, intent, false);
	}

	/**
	 * postType 7 opens AskKolForQuestionPage_, any other value opens AskAllForQuestionPage. For
	 * example, 7 and 3 reach different pages, and both get the same postType extra.
	 */
	public static void openAskForQuestionByType(Context context, int postType) {
		Intent intent;
		if (postType == 7) {    // 向车神提问
			intent = new Intent(context, AskKolForQuestionPage_.class);
		} else {
			intent = new Intent(context, AskAllForQuestionPage.class);
		}
		intent.putExtra("postType", postType);
		startIntent(context, intent, false);
	}

	/**
	 * Same page choice, plus the prefilled ask_content and keyWordId.
	 */
	public static void openAskForQuestionWithContent(Context context, int postType, String askContent, int keyWordId) {
		Intent intent;
		if (postType == 7) {    // 向车神提问
			intent = new Intent(context, AskKolForQuestionPage_.class);
		} else {
			intent = new Intent(context, AskAllForQuestionPage.class);
		}
		intent.putExtra("postType", postType);
		intent.putExtra("ask_content", askContent);
		intent.putExtra("keyWordId", keyWordId);
		startIntent(context, intent, false);
	}

	/**
	 * Same page choice. The answerer id goes under mAnswererId and price is sent as a float.
	 */
	public static void openAskForQuestionWithPrice(Context context, int postType, long accepterId, float price) {
		Intent intent;
		if (postType == 7) {    // 向车神提问
			intent = new Intent(context, AskKolForQuestionPage_.class);
		} else {
			intent = new Intent(context, AskAllForQuestionPage.class);
		}
		intent.putExtra("postType", postType);
		intent.putExtra("mAnswererId", accepterId);
		intent.putExtra("price", price);
		startIntent(context, intent, false);
	}

	/**
	 * Takes an Activity, so startIntentForResult always uses the result branch.
	 */
	public static void openProductClassify(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ProductClassifyPage_.class);
		startIntentForResult(activity, intent, requestCode, false);
	}
	/**
	 * Also Activity-only, so the chosen classification always returns under requestCode.
	 */
	public static void openCarClassify(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CarClassifyPage_.class);
		startIntentForResult(activity, intent, requestCode, false);
	}

	/**
	 * Opens the product share page on the given show_tab_index.
	 */
	public static void openProductShare(Context context, int tabIndex) {
	    Intent intent = new Intent(context, ProductSharePage_.class);
	    intent.putExtra("show_tab_index", tabIndex);
	    startIntent(context, intent, false);
	}

	/**
	 * label_type 0; openAddSpecialLabel sends 1.
	 */
	public static void openAddCommonLabel(Context context) {
	    Intent intent = new Intent(context, AddLabelPage_.class);
	    intent.putExtra("label_type", 0);
	    startIntent(context, intent, false);
	}

	public static void openAddSpecialLabel(Context context) {
	    Intent intent = new Intent(context, AddLabelPage_.class);
	    intent.putExtra("label_type", 1);
	    startIntent(context, intent, false);
	}

	/**
	 * Sends the column's name and id.
	 */
	public static void openLabelList(Context context, int columnId, String columnName) {
	    Intent intent = new Intent(context, LabelListPage_.class);
	    intent.putExtra("columnName", columnName);
	    intent.putExtra("columnId", columnId);
	    startIntent(context, intent, false);
	}

	/**
	 * Opens the special channel with no extras.
	 */
	public static void openSpecialChannel(Context context) {
	    Intent intent = new Intent(context, SpecialChannelPage_.class);
	    startIntent(context, intent, false);
	}

	public static void openMyRemarkPost(Context context) {
	    Intent intent = new Intent(context, MyRemarkPostPage_.class);
	    startIntent(context, intent, false);
	}

	public static void openMySmallVideo(Context context) {
		Intent intent = new Intent(context, MySmallVideoPage_.class);
		startIntent(context, intent, false);
	}

	//我的钱包
	public static void openMyWallet(Context context) {
	    // Opens the wallet in the current task.
	    Intent intent = new Intent(context, MyWalletPage_.class);
	    startIntent(context, intent, false);
	}

	/**
	 * Launches through startIntent, so no result is requested. Only isNewTask differs from
	 * openMyWallet.
	 */
	public static void openMyWalletForResult(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, MyWalletPage_.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens balance account binding with no extras.
	 */
	public static void openBindBalanceAccount(Context context) {
	    Intent intent = new Intent(context, BindBalanceAccountPage_.class);
	    startIntent(context, intent, false);
	}
	
	public static void openQaOpen(Context context) {
	    Intent intent = new Intent(context, QaOpenPage_.class);
	    startIntent(context, intent, false);
	}
	
	public static void openEditQaCash(Context context) {
	    Intent intent = new Intent(context, EditQaCashPage_.class);
	    startIntent(context, intent, false);
	}
	
	/**
	 * Sends a fixed id of 27 to the help page.
	 */
	public static void openQaCashHelp(Context context) {
	    Intent intent = new Intent(context, QaCashHelpPage_.class);
	    intent.putExtra("id", 27);
	    startIntent(context, intent, false);
	}

	/**
	 * Builds an implicit ACTION_VIEW intent typed video/mp4 and wraps it in a system chooser, so
	 * the user picks the player app. setFlags puts NEW_TASK on the inner intent, while the chooser
	 * itself is started directly from context.
	 */
	public static void openVideoChooser(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(uri), "video/mp4");
		context.startActivity(Intent.createChooser(intent, "打开方式"));
	}

	/**
	 * 提醒将清除编辑中的小视频帖子
	 */
	public static void openSmallVideoRecordWithPermission(final Context context) {
		// Storage, camera and microphone are requested in one call. Acp answers once, through
		// onGranted or onDenied.
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		// The listener captures context, so the dialog and the later launches all run against the
		// same caller.
		AcpListener permissionListener = new AcpListener() {
			@Override
			public void onGranted() {
				// A stored post of type 12 brings up a confirm dialog first. With none, a new
				// recording starts at once.
				if (PostDao.hasPostOfType(12)) {
					ConfirmDialog confirmDialog = ConfirmDialog.newInstance(context.getString(R.string.post_prompt_small_video_exist_tip),
							context.getString(R.string.post_new),
							context.getString(R.string.control_confirm));
					// Confirm calls deletePostsOfType(12) first and then starts a new recording.
					// The delete runs before the recorder opens.
					confirmDialog.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PostDao.deletePostsOfType(12);
							openSmallVideoRecord(context, true);
						}
					});
					// Cancel keeps the stored post and opens the small-video post page instead of
					// the recorder.
					confirmDialog.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openSmallVideoRecord(context, false);
						}
					});
					// The cast requires context to be a BaseActivity whenever a stored post
					// exists, because the dialog needs its support FragmentManager.
					BaseActivity baseActivity = (BaseActivity)context;
					confirmDialog.showDialog(baseActivity.getSupportFragmentManager());
				} else {
					openSmallVideoRecord(context, true);
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				// On denial only a centered toast is shown, and no page opens.
				ToastUtils.showToastResCentered(context, R.string.small_video_need_permission);
			}
		};
		// The request runs asynchronously, and the listener above decides what opens.
		Acp.getInstance(context).request(new AcpOptions.Builder()
				.setPermissions(permissions).build(), permissionListener);
	}

	/**
	 * true opens the recorder flagged with recorder_result_for_small_video. false skips recording
	 * and opens the small-video post page directly.
	 */
	public static void openSmallVideoRecord(Context context, boolean isNewRecord) {
		if (isNewRecord) {
			Intent i = new Intent(context, VideoRecorderActivity.class);
			i.putExtra("recorder_result_for_small_video", true);
			startIntent(context, i, false);
		} else {
			Intent intent = new Intent(context, AddSmallVideoPostPage_.class);
			startIntent(context, intent, false);
		}
	}

	/**
	 * Same branching as openSmallVideoRecord, with the topic id and name added to whichever page
	 * opens.
	 */
	public static void openAddSmallVideoPost(Context context, long topicId, String topicTitle, boolean isNewRecord) {
		if (isNewRecord) {
			Intent i = new Intent(context, VideoRecorderActivity.class);
			i.putExtra("recorder_result_for_small_video", true);
			i.putExtra("topicId", topicId);
			i.putExtra("topic_name", topicTitle);
			startIntent(context, i, false);
		} else {
			Intent intent = new Intent(context, AddSmallVideoPostPage_.class);
			intent.putExtra("topicId", topicId);
			intent.putExtra("topic_name", topicTitle);
			startIntent(context, intent, false);
		}
	}

	/**
	 * Sets sort and readAuthor to 0 but sends no clickReply.
	 */
	public static void openSmallVideoControlDetail(Context context, int forumId, long postId) {
		Intent intent = new Intent(context, SmallVideoControlDetailPage.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("postId", postId);
		intent.putExtra("sort", 0);
		intent.putExtra("readAuthor", 0);
		startIntent(context, intent, false);
	}

	/**
	 * path goes under videoPath, the key openVideoPreview also uses.
	 */
	public static void openVideoPlay(Context context, String path, String title) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("videoPath", path);
		intent.putExtra("title", title);
		startIntent(context, intent, false);
	}

	/**
	 * Uses an empty title.
	 */
	public static void openVideoPlayDefault(Context context, String path) {
		openVideoPlay(context, path, "");
	}

	/**
	 * isNewTask lets callers outside an Activity open the coupon page.
	 */
	public static void openMyListenCoupon(Context context, boolean isNewTask) {
		Intent intent = new Intent(context, MyListenCouponPage_.class);
		startIntent(context, intent, isNewTask);
	}

	/**
	 * Opens the invite code page with no extras.
	 */
	public static void openInviteCode(Context context) {
		Intent intent = new Intent(context, InviteCodePage.class);
		startIntent(context, intent, false);
	}

	/**
	 * Sends the question and questioner ids to the invite page.
	 */
	public static void openAnswerInvite(Context context, long questionId, long questionerId) {
		Intent intent = new Intent(context, AnswerInvitePage.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionerId", questionerId);
		startIntent(context, intent, false);
	}

	/**
	 * Continues asking (isNew false) or starts a new question for the answerer qaUserId.
	 */
	public static void openAskQuestion(Context context, long qaUserId, int askState, String cookStartedAt, boolean isNew) {
		// Passes all arguments straight to openWriteQuestionTitle.
		openWriteQuestionTitle(context, qaUserId, askState, cookStartedAt, isNew);
	}

	/**
	 * The label page in its car form (label_type 0).
	 */
	public static void openAddCarLabel(Context context) {
		// Targets the same AddLabelPage_ as openAddCommonLabel and openAddSpecialLabel, and sends
		// the constant from AddLabelPage.
		Intent intent = new Intent(context, AddLabelPage_.class);
		intent.putExtra("label_type", AddLabelPage.TYPE_CAR);
		startIntent(context, intent, false);
	}

	/**
	 * The car brand picker; it returns the chosen series under "selected_car_model".
	 */
	public static void openForResult(Context context, int requestCode) {
		// Delegates unchanged to openCarBrandForResult, so the Activity-only result rule applies
		// here too.
		openCarBrandForResult(context, requestCode);
	}

	public static void openSearchTopic(Context context, int requestCode) {
		// Delegates with isTopSearch false.
		openSearchTopicForResult(context, requestCode, false);
	}

	public static void openVideoRecorder(Context context, int requestCode) {
		// Delegates to openVideoRecorderForResult, so fromPage follows the caller's class.
		openVideoRecorderForResult(context, requestCode);
	}

	public static void openLocalVideo(Context context, String path) {
		// Plays path with an empty title; playLocalVideo below behaves identically.
		openVideoPlayDefault(context, path);
	}

	public static void playLocalVideo(Context context, String path) {
		openVideoPlayDefault(context, path);
	}

	public static void playOnlineVideo(Context context, String title, String url) {
		// The argument order differs from openVideoPlay: url becomes videoPath and title becomes
		// the title.
		openVideoPlay(context, url, title);
	}

	/**
	 * A plain web page for url under the given title.
	 */
	public static void openWebPage(Context context, String title, String url) {
		// Targets WebPageActivity, a different page from the WebAppPage_ that openWebApp uses, and
		// sends no statisticsName.
		Intent intent = new Intent(context, WebPageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("flexible_url", url);
		startIntent(context, intent, false);
	}

	/**
	 * The web page takes its title from the loaded page.
	 */
	public static void openWebPage(Context context, String url) {
		// Passes an empty title to the three-argument overload.
		openWebPage(context, "", url);
	}

	public static void open(Context context, String title, String url) {
		// Alias of the three-argument openWebPage.
		openWebPage(context, title, url);
	}
}
