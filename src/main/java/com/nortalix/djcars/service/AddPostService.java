/*
 * Runs post, comment and Q&A publishing as a started Android service, one worker thread per start
 * request. The static start methods pack the draft's identifiers into an Intent; onStartCommand
 * builds a PublishThread, or a PreUploadThread when the "preUpload" extra is present, and adds it
 * to the shared activeThreads list. Each thread reads its draft content from the local database,
 * uploads pending images, videos, gifs and voice clips, and records the returned file ids. A
 * PublishThread then sends the matching create or reply request. Results arrive as Handler
 * messages, status changes go out through EventBus, and the service stops itself once the last
 * thread removes itself from activeThreads.
 */
package com.nortalix.djcars.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.event.CommentEvent;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.db.dao.ActivitySignDao;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.PostLinkDao;
import com.nortalix.djcars.db.dao.VoteOptionDao;
import com.nortalix.djcars.db.model.ActivitySign;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AnswerNewRequest;
import com.nortalix.djcars.remote.api.CheWenCommentRequest;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.remote.api.PostReplyRequest;
import com.nortalix.djcars.remote.api.UpdateAnswerApi;
import com.nortalix.djcars.remote.pojo.AnswerResultPojo;
import com.nortalix.djcars.remote.pojo.CommentRef;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.remote.pojo.StarOption;
import com.nortalix.djcars.ui.page.AddPostNew2Page_;
import com.nortalix.djcars.ui.page.AddReadilyPostPage_;
import com.nortalix.djcars.ui.page.AddSmallVideoPostPage_;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage_;
import com.nortalix.djcars.ui.page.AskAllDetailPage_;
import com.nortalix.djcars.ui.page.AskKolDetailPage_;
import com.nortalix.djcars.ui.page.CheWenCommentDetailPage_;
import com.nortalix.djcars.ui.page.CommunityChannelPage_;
import com.nortalix.djcars.ui.page.LabelDetailPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.ReadilyDetailPage;
import com.nortalix.djcars.ui.page.SmallVideoListPage;
import com.nortalix.djcars.ui.page.base.QaBasePage;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.widget.SnackBar;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.compress.ImageCompressor;
import com.soundcloud.android.crop.CropUtilAccess;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.crud.DataSupport;

/**
 * A started-only service: threads are launched per Intent and stopped through stopSelf once no
 * thread remains in activeThreads.
 */
public class AddPostService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy; its callbacks forward connectivity
     * changes to the running threads.
     */
    private NetworkChangeReceiver connectivityReceiver;
    /**
     * Shared by every PublishThread to expand linked text and split long text before a request is
     * built.
     */
    private PostLayoutHelper contentProcessor;
    /**
     * Static and copy-on-write, so the connectivity callbacks and onDestroy can iterate a snapshot
     * while threads remove themselves from the list in finishAndStopService.
     */
    public static List<Thread> activeThreads = new CopyOnWriteArrayList<Thread>();
    /**
     * Sent as the source name in every PostPublishEvent and CommentEvent.
     */
    public static final String SERVICE_CLASS_NAME = AddPostService.class.getName();

    /**
     * Creates the shared content helper and registers for CONNECTIVITY_ACTION broadcasts before
     * any start command arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        contentProcessor = new PostLayoutHelper(this);
        connectivityReceiver = new NetworkChangeReceiver(
                new NetworkChangeReceiver.ListenerAdapter() {
                    @Override
                    public void onMobileConnected() {
                        // Only live PublishThreads are told the network came back;
                        // PreUploadThreads are skipped here.
                        for (Thread worker : activeThreads) {
                            if (worker.isAlive() && worker instanceof PublishThread) {
                                ((PublishThread) worker).onNetworkAvailable();
                            }
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        // On disconnect only PreUploadThreads are notified, the reverse of the
                        // connect case.
                        for (Thread worker : activeThreads) {
                            if (worker instanceof PreUploadThread &&
                                    worker.isAlive()) {
                                ((PreUploadThread) worker).onNetworkLost();
                            }
                        }
                    }
                });
        // The receiver must be unregistered in onDestroy with the same instance, or the service
        // leaks it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Each call starts a new thread, so two start requests for the same draft run two threads
     * concurrently.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Thread thread = null;
            // The presence of "preUpload" selects the thread class; its value is never read.
            if (!intent.hasExtra("preUpload")) {
                thread = new PublishThread(intent, this);
                activeThreads.add(thread);
                thread.start();
            } else {
                thread = new PreUploadThread(intent, this);
                activeThreads.add(thread);
                thread.start();
            }
        }
        // A null intent, which the system may pass when it restarts the service, starts no thread.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 按 postType 发帖
     *
     * @param postType {@link Post}
     */
    public static void startPost(Context context, int postBarId, ArrayList<Integer> labelIds,
                                 ArrayList<String> labelNames, String title, long coverImageId,
                                 String coverImagePath, int waitUploadImgVideoCount, ArrayList<Integer> labelOptions,
                                 String topicName, long topicId, int isSyncAllCircle, ArrayList<Long> circleIds,
                                 int isOnlyCircle, int isMemberCanReply, long circleId, ArrayList<Long> postIds,
                                 ArrayList<Integer> postBarIds, int postType, ArrayList<StarOption> starOptions,
                                 int labelId) {
        // The star options are written under the key "starOption", which is the key PublishThread
        // reads back.
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", postType);
        intent.putExtra("postBarId", postBarId);
        intent.putExtra("labelIds", labelIds);
        intent.putExtra("labelNames", labelNames);
        intent.putExtra("title", title);
        intent.putExtra("coverImageId", coverImageId);
        intent.putExtra("coverImagePath", coverImagePath);
        intent.putExtra("waitUploadImgVideoCount", waitUploadImgVideoCount);
        intent.putExtra("labelOptions", labelOptions);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isSyncAllCircle", isSyncAllCircle);
        intent.putExtra("circleIds", circleIds);
        intent.putExtra("isOnlyCircle", isOnlyCircle);
        intent.putExtra("isMemberCanReply", isMemberCanReply);
        intent.putExtra("circleId", circleId);
        intent.putExtra("postIds", postIds);
        intent.putExtra("postBarIds", postBarIds);
        intent.putExtra("starOption", starOptions);
        intent.putExtra("labelId", labelId);
        context.startService(intent);
    }

    /**
     * 发随手帖（postType 为 2），可带话题
     */
    public static void startTopicPost(Context context, int postBarId,
                                      ArrayList<Integer> labelIds, ArrayList<String> labelNames,
                                      int waitUploadImgVideoCount, String topicName, long topicId,
                                      int isSyncAllCircle, ArrayList<Long> circleIds, int isOnlyCircle,
                                      int isMemberCanReply, long circleId, ArrayList<Long> postIds,
                                      ArrayList<Integer> postBarIds) {
        // Leaves out title, cover and label names, so PublishThread keeps their defaults: an empty
        // cover path, a zero cover id and null title and label names.
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", 2);
        intent.putExtra("postBarId", postBarId);
        intent.putExtra("labelIds", labelIds);
        intent.putExtra("waitUploadImgVideoCount", waitUploadImgVideoCount);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isSyncAllCircle", isSyncAllCircle);
        intent.putExtra("circleIds", circleIds);
        intent.putExtra("isOnlyCircle", isOnlyCircle);
        intent.putExtra("isMemberCanReply", isMemberCanReply);
        intent.putExtra("circleId", circleId);
        intent.putExtra("postIds", postIds);
        intent.putExtra("postBarIds", postBarIds);
        context.startService(intent);
    }

    /**
     * 发小视频帖
     */
    public static void startTopicDiscussion(Context context, String topicName,
                                            long topicId) {
        // Writes postType 12, which PublishThread treats as a small video post and publishes with
        // mode id 5.
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", 12);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicId", topicId);
        context.startService(intent);
    }

    /**
     * Writes postType 13, which PublishThread sends through sendQaReply when "modify" is true and
     * through sendAnswer otherwise.
     */
    public static void startQaQuestion(Context context, long questionId,
                                       long qaId, boolean isModify) {
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", 13);
        intent.putExtra("questionId", questionId);
        intent.putExtra("qaId", qaId);
        intent.putExtra("modify", isModify);
        context.startService(intent);
    }

    /**
     * Writes postType 14; the anonymous flag travels under the key "amonys", the same key the
     * thread reads.
     */
    public static void startQaAnswer(Context context, long questionId,
                                     long qaId, int anonymous, boolean isModify) {
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", 14);
        intent.putExtra("questionId", questionId);
        intent.putExtra("qaId", qaId);
        intent.putExtra("modify", isModify);
        intent.putExtra("amonys", anonymous);
        context.startService(intent);
    }

    /**
     * Also used as the retry action when a comment or reply fails, with 0 pending uploads, because
     * the poll step recounts them from the database.
     */
    public static void startCommentPost(Context context, int postBarId,
                                        long postId, long commentId, int waitUploadImgVideoCount, int postType) {
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", postType);
        intent.putExtra("postId", postId);
        intent.putExtra("postBarId", postBarId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("waitUploadImgVideoCount", waitUploadImgVideoCount);
        context.startService(intent);
    }

    /**
     * The "preUpload" extra routes this request to a PreUploadThread, which only uploads media and
     * never sends the comment itself.
     */
    public static void startPreUploadComment(Context context, int postBarId,
                                             long postId, long commentId, long circleId, int postType) {
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", postType);
        intent.putExtra("postId", postId);
        intent.putExtra("postBarId", postBarId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("circleId", circleId);
        intent.putExtra("preUpload", true);
        context.startService(intent);
    }

    /**
     * Carries only the type, so the thread reloads every other value from the draft tables; used
     * to retry Q&A comments.
     */
    public static void startPostOfType(Context context, int postType) {
        Intent intent = new Intent(context, AddPostService.class);
        intent.putExtra("postType", postType);
        context.startService(intent);
    }

    /**
     * Each live PublishThread gets onNetworkLost first, which reports failure for post drafts
     * still marked as publishing, and only then is the receiver removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Thread worker : activeThreads) {
            if (worker.isAlive() && worker instanceof PublishThread) {
                ((PublishThread) worker).onNetworkLost();
            }
        }
        unregisterReceiver(connectivityReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients interact only through the start methods.
        return null;
    }

    /**
     * 按图片的旋转角度加载缩放后的 bitmap
     */
    private Bitmap loadScaledBitmap(String imagePath, boolean exactSize) throws Throwable {
        // Reads the EXIF rotation of the file and passes it to the scaling loader so the bitmap
        // comes out upright.
        int roateDegree = CropUtilAccess.getExifRotation(CropUtilAccess.getFromMediaUri(this, getContentResolver(), Uri.fromFile(new File(imagePath))));
        return ImageUtils.loadScaledBitmap(this, Uri.fromFile(new File(imagePath)), roateDegree, exactSize);
    }

    /**
     * 压缩图片，失败时抛出 NullPointerException
     *
     * @return 压缩后图片的路径
     */
    private String compressImageToCache(String imagePath) throws NullPointerException {
        // Writes the compressed copy into FileStorage.compressorDir; PublishThread deletes that
        // whole directory after a post request succeeds or fails.
        File imgCompressorFile = ImageCompressor
                .with(this)
                .load(imagePath)
                .setQuality(100)
                .setTargetDir(FileStorage.compressorDir)
                .compress();
        if (imgCompressorFile != null) {
            return imgCompressorFile.getAbsolutePath();
        }
        // Callers catch this as a Throwable and treat it as a failed upload of that item.
        throw new NullPointerException();
    }

    /**
     * Publishes one draft: it waits for background uploads to finish, uploads whatever is still
     * missing, sends the request that matches postType and reports the outcome. Its Handler is
     * created in the constructor, which runs on the thread that called onStartCommand, so
     * handleMessage and the poll task run on that looper while run() itself only starts the
     * process.
     */
    public class PublishThread extends Thread implements Handler.Callback {

        /**
         * The what codes of the Handler messages that carry upload and request results back from
         * the network callbacks.
         */
        private final int MSG_MEDIA_SUCCESS = 4; //多媒体resource上传成功
        private final int MSG_MEDIA_FAILURE = 5; //多媒体resource上传失败
        private final int MSG_COVER_SUCCESS = 41; //封面上传成功
        private final int MSG_COVER_FAILURE = 51; //封面上传失败
        private final int MSG_POST_SUCCESS = 7; //发帖成功
        private final int MSG_POST_FAILURE = 8; //发帖失败
        private final int MSG_COMMENT_SUCCESS = 9; //回帖成功
        private final int MSG_COMMENT_FAILURE = 10; //回帖失败
        private final int MSG_RESERVED_13 = 13;
        private final int MSG_RESERVED_14 = 14;
        private final int MSG_UPLOAD_MEDIA = 15;
        private final int MSG_QA_SUCCESS = 17; //问答评论成功
        private final int MSG_QA_FAILURE = 18; //问答评论失败
        private final int MSG_QA_DETAIL_SUCCESS = 19; //回答提交成功
        private final int MSG_QA_DETAIL_FAILURE = 20; //回答提交失败

        /**
         * Set by MSG_QA_DETAIL_SUCCESS before notifySuccess runs; notifyResult reads it to build
         * the target page for types 13 and 14.
         */
        private AnswerResultPojo qaDetail;
        private PostContentDao contentDao;
        private Context context;
        private Handler handler;
        private UserInfo currentUser;
        private int postType;
        private int postBarId;
        /**
         * Stays 0 for new posts until MSG_POST_SUCCESS replaces it with the id the server
         * returned.
         */
        private long postId = 0;
        private long commentId;
        private ArrayList<Integer> labelIds; //标签id
        private ArrayList<String> labelNames; //标签名
        private String title;
        private String coverImagePath = "";
        private long coverImageId = 0; //封面
        private ArrayList<Long> atUserIds = new ArrayList<Long>(); //@的用户ids
        private ArrayList<String> atUserNames = new ArrayList<String>(); //@的用户名
        /**
         * Counts files whose final upload is outstanding; when it reaches 0 the request is sent,
         * and once it is no higher than failedUploads the run is reported failed. For example,
         * with 3 pending and 1 failure, two successes bring it to 1, and 1 <= 1 reports failure.
         */
        private int pendingUploads; //等待上传的文件个数
        private int failedUploads; //失败上传的文件个数
        /**
         * Keys are 1-based positions in DAO order, not database ids; they also travel as arg1 in
         * media upload messages.
         */
        private List<Integer> contentIds = new ArrayList<Integer>(); //contentMap中存的键值
        private TreeMap<Integer, PostContent> contentMap = new TreeMap<Integer, PostContent>();
        private ArrayList<Integer> labelOptions;
        private String topicName;
        private long topicId;
        private int isSyncAllCircle;
        private List<Long> circleIds;
        private int isOnlyCircle;
        private int isMemberCanReply;
        private long circleId;
        private List<Long> postIds;
        private List<Integer> postBarIds;
        private ActivitySign activitySign;
        private VoteOption voteOption;
        private ArrayList<StarOption> starOptions;//点评
        private int labelId;//标签id（点评）

        /**
         * Filled from the first draft Comment row for types 10 and 11; for types 13 and 14 they
         * come from the intent extras.
         */
        private long questionId, questionerId, answererId, qaId, publishedCommentId;
        private int isCommentList, anonymous;//isCommentList == 1 时跳转车问评论详情
        private boolean isModify, cancelled = false;

        /**
         * Each extra is read only when present, so any field without one keeps its default, for
         * example postId 0 and an empty coverImagePath.
         */
        public PublishThread(Intent intent, Context context) {
            super();
            this.currentUser = MainApp.getInstance().getUserInfo();
            // -1 when the extra is missing, which matches none of the type checks, so
            // dispatchPublish falls through to sendQaComment.
            this.postType = intent.getIntExtra("postType", -1);
            if (intent.hasExtra("postBarId")) {
                this.postBarId = intent.getIntExtra("postBarId", 0);
            }
            if (intent.hasExtra("postId")) {
                this.postId = intent.getLongExtra("postId", 0);
            }
            if (intent.hasExtra("commentId")) {
                this.commentId = intent.getLongExtra("commentId", 0);
            }
            if (intent.hasExtra("labelIds")) {
                this.labelIds = intent.getIntegerArrayListExtra("labelIds");
            }
            if (intent.hasExtra("labelNames")) {
                this.labelNames = intent.getStringArrayListExtra("labelNames");
            }
            if (intent.hasExtra("title")) {
                this.title = intent.getStringExtra("title");
            }
            if (intent.hasExtra("coverImageId")) {
                this.coverImageId = intent.getLongExtra("coverImageId", 0);
            }
            if (intent.hasExtra("coverImagePath")) {
                this.coverImagePath = intent.getStringExtra("coverImagePath");
            }
            if (intent.hasExtra("waitUploadImgVideoCount")) {
                this.pendingUploads = intent.getIntExtra("waitUploadImgVideoCount", 0);
            }
            if (intent.hasExtra("labelOptions")) {
                this.labelOptions = intent.getIntegerArrayListExtra("labelOptions");
            }
            if (intent.hasExtra("topicName")) {
                this.topicName = intent.getStringExtra("topicName");
            }
            if (intent.hasExtra("topicId")) {
                this.topicId = intent.getLongExtra("topicId", 0);
            }
            if (intent.hasExtra("isSyncAllCircle")) {
                this.isSyncAllCircle = intent.getIntExtra("isSyncAllCircle", 0);
            }
            if (intent.hasExtra("circleIds")) {
                // Read through the raw extras bundle and cast, because these id lists were stored
                // as Serializable ArrayLists by the start methods.
                this.circleIds = (ArrayList<Long>) intent.getExtras().get("circleIds");
            }
            if (intent.hasExtra("isOnlyCircle")) {
                this.isOnlyCircle = intent.getIntExtra("isOnlyCircle", 0);
            }
            if (intent.hasExtra("isMemberCanReply")) {
                this.isMemberCanReply = intent.getIntExtra("isMemberCanReply", 0);
            }
            if (intent.hasExtra("circleId")) {
                this.circleId = intent.getLongExtra("circleId", 0);
            }
            if (intent.hasExtra("postIds")) {
                this.postIds = (ArrayList<Long>) intent.getExtras().get("postIds");
            }
            if (intent.hasExtra("postBarIds")) {
                this.postBarIds = (ArrayList<Integer>) intent.getExtras().get("postBarIds");
            }
            if (intent.hasExtra("starOption")) {
                this.starOptions = intent.getParcelableArrayListExtra("starOption");
            }
            if (intent.hasExtra("labelId")) {
                this.labelId = intent.getIntExtra("labelId", 0);
            }

            if (intent.hasExtra("questionId")) {
                this.questionId = intent.getLongExtra("questionId", 0);
            }
            if (intent.hasExtra("qaId")) {
                this.qaId = intent.getLongExtra("qaId", 0);
            }
            if (intent.hasExtra("mAnswererId")) {
                this.answererId = intent.getLongExtra("mAnswererId", 0);
            }
            if (intent.hasExtra("modify")) {
                this.isModify = intent.getBooleanExtra("modify", false);
            }
            if (intent.hasExtra("amonys")) {
                this.anonymous = intent.getIntExtra("amonys", 0);
            }

            this.context = context;
            // Handler(Callback) binds to the constructing thread's looper, not to this thread;
            // every callback below depends on that looper running.
            this.handler = new Handler(this);
            // Comments and replies keep their drafts keyed by forum, post, comment and type; every
            // other type keys drafts by postType alone.
            if (isComment() || isReply()) {
                this.contentDao = new PostContentDao(postBarId, postId, commentId, postType);
            } else {
                this.contentDao = new PostContentDao(postType);
            }
            List<PostContent> contentList = contentDao.findContents();
            // 更新contentMap
            contentMap.clear();
            contentIds.clear();
            // With three stored contents the map becomes {1, 2, 3} and contentIds becomes [1, 2,
            // 3], in the order findContents returned them.
            for (int index = 0; index < contentList.size(); ++index) {
                contentMap.put(index + 1, contentList.get(index));
                contentIds.add(index + 1);
            }

            //更新@用户数据
            List<AtUserInfo> atUserInfoList = AtUserInfoDao.findByPostType(postType);
            // The two lists stay index-aligned, so atUserIds.get(i) is the uid of
            // atUserNames.get(i); the send methods rely on that pairing.
            atUserIds.clear();
            atUserNames.clear();
            if (atUserInfoList != null && atUserInfoList.size() > 0) {
                for (AtUserInfo at : atUserInfoList) {
                    atUserIds.add(at.getUid());
                    atUserNames.add(at.getNickname());
                }
            }

            // Only activity posts (type 5) load the sign-up form together with its items.
            if (postType == 5) {
                //活动
                activitySign = ActivitySignDao.findByCircleId(circleId);
                if (activitySign != null) {
                    activitySign.setSigns(activitySign.findAllActivitySignItems());
                }
            }

            // Vote options load for plain posts as well as vote posts; once loaded,
            // sendPostRequest sets typeId 1.
            if (postType == 6 || postType == 1) {
                //投票
                voteOption = VoteOptionDao.findByCircleId(circleId);
                if (voteOption != null) {
                    voteOption.setVoteOptions(voteOption.findAllVoteOptions());
                }
            }

            // Types 10 and 11 take their question, answerer and comment ids from the first draft
            // Comment row, replacing any value read from the intent.
            if (isQuestion()) {
                Comment comment = CommentDao.findFirstComment();
                questionId = comment.getQuestionId();
                questionerId = comment.getQuestionerId();
                answererId = comment.getAnswererId();
                qaId = comment.getQaId();
                isCommentList = comment.getIsCommentList();
                commentId = comment.getCommentId();
            }
        }

        /**
         * Posts the in-progress notification (status 1) for the type and hands the real work to
         * pollRunnable; run() then returns, so the thread itself is short-lived.
         */
        @Override
        public void run() {
            try {
                if (isPost()) {
                    notifyResult(getString(R.string.post_is_ing),
                        getString(R.string.post_is_ing_content), 1);
                } else if (isComment() || isReply() || isQuestion()) {
                    notifyResult(getString(R.string.reply_is_ing),
                        getString(R.string.comment_is_ing_content), 1);
                } else if (isReadilyPost()) {
                    notifyResult(getString(R.string.post_is_ing),
                        getString(R.string.readily_is_ing_content), 1);
                } else if (isActivity()) {
                    notifyResult(getString(R.string.post_is_ing),
                        getString(R.string.activity_is_ing_content), 1);
                } else if (isVote()) {
                    notifyResult(getString(R.string.post_is_ing),
                        getString(R.string.vote_is_ing_content), 1);
                } else if (isRemark()) {
                    notifyResult(getString(R.string.post_is_ing),
                        getString(R.string.remark_is_ing_content), 1);
                } else if (isSmallVideo()) {
                    notifyResult(getString(R.string.post_is_ing), "", 1);
                } else {
                    notifyResult(getString(R.string.post_is_ing), "", 1);
                }
                // The poll runs on the handler's looper, so every upload and request below starts
                // from that thread.
                handler.post(pollRunnable);
            } catch (Throwable throwable) {
                reportFailure();
                Logger.error("publish post error:" + throwable.getMessage());
            }
        }

        /**
         * Reports failure only when the cancelled flag is set.
         */
        public void onNetworkAvailable() {
            if (cancelled) {
                reportFailure();
            }
        }

        /**
         * Marks the run failed only while the draft is still in publishing status 1; a finished or
         * failed draft is left unchanged.
         */
        public void onNetworkLost() {
            if (isPost() || isActivity()) {
                Post post = PostDao.findByType(postType);
                if (post == null || post.getPublishStatus().intValue() != 1) {
                    return;
                }
                reportFailure();
            } else if (isReadilyPost()) {
                // Readily posts check the latest Comment row stored under post type 1 rather than
                // a Post row.
                Comment comment = CommentDao.findLastByPostType(1);
                if (comment == null || comment.getPublishStatus() != 1) {
                    return;
                }
                reportFailure();
            }
        }

        /**
         * Advances the state machine one result at a time; request successes clear the draft
         * tables, and every success or failure ends in notifySuccess or handleException, which
         * remove the thread.
         */
        @Override
        public boolean handleMessage(Message msg) {
            PostContent content;
            int index;
            switch (msg.what) {
                case MSG_POST_SUCCESS:
                    try {
                        // The create response is read as a fastjson object; if that fails, the
                        // error is only logged and postId and postBarId keep their old values.
                        com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                        postId = jsonObject.getLong("id");
                        postBarId = jsonObject.getInteger("forumId");
                    } catch (Exception err) {
                        Logger.error("get json object error:" + err.getMessage());
                    }
                    // The draft and its cached cover frames are removed only after the server
                    // accepted the post, so a failed send keeps the draft for another attempt.
                    PostDao.deletePostsOfType(postType);
                    if (!isSmallVideo()) {
                        deleteCachedImages();
                    }
                    // 清掉压缩图片的目录
                    FileUtils.deleteDirectory(FileStorage.compressorDir);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    notifySuccess();
                    break;

                case MSG_POST_FAILURE:
                    FileUtils.deleteDirectory(FileStorage.compressorDir);
                    handleException((Exception) msg.obj);
                    break;

                case MSG_COMMENT_SUCCESS:
                    publishedCommentId = ((CommentRef) msg.obj).commentId;
                    // The @-user, comment and link drafts are cleared only when the content rows
                    // were actually deleted.
                    if (contentDao.deleteAllContents()) {
                        AtUserInfoDao.deletePostKey(postBarId, postId, commentId, postType);
                        CommentDao.deleteByPostType(postType);
                        DataSupport.deleteAll(PostLink.class, "postType=?", "" + postType);
                    }
                    deleteCachedImages();
                    PostLayoutHelper.refreshFragment(postType, 0);
                    notifySuccess();
                    break;

                case MSG_COMMENT_FAILURE:
                    handleException((Exception) msg.obj);
                    break;

                case MSG_QA_SUCCESS:
                    publishedCommentId = ((CommentRef) msg.obj).commentId;
                    // Unlike the comment path, Q&A comments clear their drafts by type without
                    // checking whether the deletion succeeded.
                    contentDao.deleteContentsByType();
                    AtUserInfoDao.deleteByPostType(postType);
                    CommentDao.deleteByPostType(postType);
                    DataSupport.deleteAll(PostLink.class, "postType=?", "" + postType);
                    deleteCachedImages();
                    PostLayoutHelper.refreshFragment(postType, 0);
                    notifySuccess();
                    break;

                case MSG_QA_FAILURE:
                    handleException((Exception) msg.obj);
                    break;

                case MSG_QA_DETAIL_SUCCESS:
                    try {
                        // Must come before notifySuccess, because the success page intent for
                        // types 13 and 14 reads qaDetail.
                        qaDetail = (AnswerResultPojo) msg.obj;
                    } catch (Exception err) {
                        Logger.error("get object error:" + err.getMessage());
                    }
                    PostDao.deletePostsOfType(postType);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    notifySuccess();
                    break;

                case MSG_QA_DETAIL_FAILURE:
                    handleException((Exception) msg.obj);
                    break;

                case MSG_MEDIA_SUCCESS:
                    // arg1 is the contentMap key passed to startMediaUpload, and arg2 is 1 when
                    // this result is the cover frame of a video or gif.
                    index = msg.arg1;
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    content = contentMap.get(index);
                    // A cover result only records the image id and then starts the second upload,
                    // so pendingUploads is not decremented here; the item counts as done only when
                    // its final file arrives.
                    if (msg.arg2 == 1) {
                        content.setImageId(fileInfo.fileId);
                        contentDao.saveContent(content, content.getId() != null);
                        if (isSmallVideo()) {
                            PostDao.saveCoverImage(fileInfo.fileId, postType);
                            coverImageId = fileInfo.fileId;
                        }
                        //添加视频的封面上传， 再上传视频本身
                        if (content.getContentType() == 2) {
                            startMediaUpload(index, content.getLink(), content.getContentType(),
                                content.getLength(), content.getImageId(), 0);
                        }
                        // Gif content (type 7) is uploaded with upload type 4, and its cover image
                        // id is passed as the reference.
                        if (content.getContentType() == 7) {
                            startMediaUpload(index, content.getLink(), 4,
                                    content.getLength(), content.getImageId(), 0);
                        }
                    } else {
                        if (content.getContentType() == 2) {
                            content.setVideoId(fileInfo.fileId);
                        } else if (content.getContentType() == 1) {
                            content.setImageId(fileInfo.fileId);
                        } else if (content.getContentType() == 6) {
                            content.setVoiceId(fileInfo.fileId);
                        } else if (content.getContentType() == 7) {
                            content.setGifId(fileInfo.fileId);
                        }
                        // Status 3 marks the item uploaded, so both pollRunnable and uploadContent
                        // skip it if the run starts over.
                        content.setUploadStatus(3);
                        contentDao.saveContent(content, content.getId() != null);
                        // The last outstanding upload triggers the request; when the remaining
                        // count can only be covered by failures, the run ends as failed instead.
                        if (--pendingUploads == 0) {
                            dispatchPublish();
                        } else if (pendingUploads <= failedUploads) {
                            reportFailure();
                        }
                    }
                    break;

                case MSG_MEDIA_FAILURE:
                    // The failing item stays in its current state in the database; only the
                    // counter changes, and the run fails once failures cover everything still
                    // pending.
                    ++failedUploads;
                    if (pendingUploads <= failedUploads) {
                        reportFailure();
                    }
                    break;

                // A null result skips saving the cover but still counts as one finished upload.
                case MSG_COVER_SUCCESS:
                    if (msg.obj != null) {
                        coverImageId = ((FileInfo) msg.obj).fileId;
                        PostDao.saveCoverPostOfType(title, postBarId, coverImageId,
                                coverImagePath, 0, circleId, postType);
                    }
                    // The cover finishing last sends the post request directly rather than through
                    // dispatchPublish.
                    if (--pendingUploads == 0) {
                        sendPostRequest(postType);
                    } else if (pendingUploads <= failedUploads) {
                        reportFailure();
                    }
                    break;

                case MSG_COVER_FAILURE:
                    // A failed post cover ends the whole run at once, without waiting for the
                    // other uploads.
                    ++failedUploads;
                    reportFailure();
                    break;

                // Re-runs uploadContents for every item; items that already have their ids are
                // skipped there.
                case MSG_UPLOAD_MEDIA:
                    uploadContents();
                    break;

            }
            // Returning false lets the Handler run any default handling after this callback.
            return false;
        }

        /**
         * Type codes used throughout: 1 post, 2 readily post, 3 comment, 4 reply, 5 activity, 6
         * vote, 9 remark, 10 and 11 Q&A, 12 small video, 13 and 14 ask-all.
         */
        public boolean isPost() {
            return this.postType == 1;
        }

        public boolean isComment() {
            return this.postType == 3;
        }

        /**
         * Types 10 and 11 both count as question replies for status tracking and take their ids
         * from the Comment draft.
         */
        public boolean isQuestion() {
            return this.postType == 10 || this.postType == 11;
        }

        public boolean isQaComment() {
            return this.postType == 11;
        }

        public boolean isKolAnswer() {
            return this.postType == 10;
        }

        public boolean isReply() {
            return this.postType == 4;
        }

        public boolean isAskAllAnswer() {
            return this.postType == 13;
        }

        public boolean isAskAllQuestion() {
            return this.postType == 14;
        }

        public boolean isReadilyPost() {
            return this.postType == 2;
        }

        public boolean isActivity() {
            return this.postType == 5;
        }

        public boolean isVote() {
            return this.postType == 6;
        }

        public boolean isRemark() {
            return this.postType == 9;
        }

        public boolean isSmallVideo() {
            return this.postType == 12;
        }

        /**
         * Chooses the request by type; types 10 and 11, and any unmatched type, go to
         * sendQaComment.
         */
        public void dispatchPublish() {
            if (isPost() || isReadilyPost() || isActivity() || isVote() || isRemark() || isSmallVideo()) {
                sendPostRequest(postType);
            } else if (isComment() || isReply()) {
                sendCommentReply();
            } else if (isAskAllAnswer() || isAskAllQuestion()) {
                if (isModify) {
                    sendQaReply();
                } else {
                    sendAnswer();
                }
            } else {
                sendQaComment();
            }
        }

        // 上传状态：0 未上传，1 上传中，2 上传失败，3 已上传
        private Runnable pollRunnable = new Runnable() {
            // Reads upload states from the database rather than from the in-memory map, because a
            // PreUploadThread may be updating the same rows.
            @Override
            public void run() {
                Logger.info("one second wait....");
                Post post = PostDao.findByType(postType);
                // 普通帖的封面也算一个文件
                int uploadingCount = post != null && post.getUploadStatus() == 1 && isPost() ? 1 : 0;
                // The post's own cover is counted only for type 1; other types rely on
                // uploadPending to notice an unset cover.
                int waitingCount = post != null && post.getUploadStatus() == 0 && isPost() ? 1 : 0;
                // Picks up a cover id that a pre-upload already stored, so the cover is not
                // uploaded a second time.
                if (post != null && post.getUploadStatus() == 3
                        && coverImageId <= 0 && post.getCoverImageId() > 0) {
                    coverImageId = post.getCoverImageId();
                }
                // Only voice (6), image (1), video (2) and gif (7) rows are counted; text and
                // other content types never block publishing.
                List<PostContent> contentList = contentDao.findContents();
                int failedCount = 0;
                for (PostContent content : contentList) {
                    int contentType = content.getContentType();
                    // 语音、图片、视频、gif
                    if (contentType == 6
                            || contentType == 1
                            || contentType == 2
                            || contentType == 7) {
                        if (content.getUploadStatus() == 1) {
                            uploadingCount++;
                        }
                        if (content.getUploadStatus() == 2) {
                            failedCount++;
                        }
                        if (content.getUploadStatus() == 0) {
                            waitingCount++;
                        }
                    }
                }
                // For example, one image still at status 1 reschedules the check after 1000 ms;
                // once nothing is uploading, two failed items and one waiting item set
                // pendingUploads to 3.
                if (uploadingCount > 0) {
                    // 预上传还没结束，一秒后再查
                    handler.postDelayed(pollRunnable, 1000);
                } else if (failedCount <= 0 && waitingCount <= 0) {
                    dispatchPublish();
                } else {
                    // This count restarts the tally used by MSG_MEDIA_SUCCESS; failedUploads is
                    // not reset here.
                    pendingUploads = waitingCount + failedCount;
                    uploadPending();
                }
            }
        };

        /**
         * Uploads the missing post cover for types 1, 5 and 6 and then every item that still lacks
         * a file id; results arrive later through handleMessage.
         */
        private void uploadPending() {
            if ((postType == 1 || postType == 5
                    || postType == 6) && !TextUtils.isEmpty(coverImagePath) && coverImageId == 0) {
                try {
                    uploadCoverImage();
                } catch (Throwable ex) {
                    reportFailure();
                    ex.printStackTrace();
                }
            }
            uploadContents();
            // Catches the case where every outstanding upload already failed while the uploads
            // were being started.
            if (pendingUploads <= failedUploads) {
                reportFailure();
            }
        }

        /**
         * An exception on one item reports failure but the loop continues, so the other uploads
         * are still started.
         */
        private void uploadContents() {
            for (int index = 0; index < contentIds.size(); ++index) {
                try {
                    int contentId = contentIds.get(index);
                    uploadContent(contentId, contentMap.get(contentId));
                } catch (Throwable ex) {
                    reportFailure();
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Only items without their file ids are uploaded; the ids recorded on the content decide
         * which step of a two-step upload comes next.
         */
        private void uploadContent(int contentId, PostContent content) throws Throwable {
            if (content == null) {
                content = contentMap.get(contentId);
            }
            int contentType = content.getContentType();
            String scaledImage = content.getImagePath();
            // Images are compressed first and the compressed copy is uploaded as upload type 1.
            if (contentType == 1) {
                if (content.getImageId() <= 0) {
                    String imageCompressedPath = compressImageToCache(scaledImage);
                    startMediaUpload(contentId, imageCompressedPath, 1, 0, 0, 0);
                }
            } else if (contentType == 2) {
                // A video whose cover is missing uploads the cover with isVideoLable 1; once the
                // cover id exists, the video is uploaded with that id as its reference.
                if (content.getImageId() <= 0) {
                    //上传视频的封面图片， 后上传视频本身
                    String imageCompressedPath = compressImageToCache(scaledImage);
                    startMediaUpload(contentId, imageCompressedPath, 1, 0, 0, 1);
                } else if (content.getVideoId() <= 0) {
                    startMediaUpload(contentId, content.getLink(), 2,
                            0, content.getImageId(), 0);
                }
            } else if (contentType == 7) {
                // Gifs follow the same two steps as video, and the second step uses upload type 4.
                if (content.getImageId() <= 0) {
                    //上传gif的封面图片， 后上传gif本身
                    String imageCompressedPath = compressImageToCache(scaledImage);
                    startMediaUpload(contentId, imageCompressedPath, 1, 0, 0, 1);
                } else if (content.getGifId() <= 0) {
                    startMediaUpload(contentId, content.getLink(), 4,
                            0, content.getImageId(), 0);
                }
            } else if (contentType == 6) {
                // Voice clips are uploaded as type 3 and carry their duration as the length
                // argument.
                if (content.getVoiceId() <= 0) {
                    startMediaUpload(contentId, content.getVoicePath(),
                            3, content.getVoiceTimeLength(), 0, 0);
                }
            }
        }

        // contentType：1 图片，2 视频，3 语音，4 gif；视频和 gif 需先有封面 refId
        private void startMediaUpload(final int contentId, final String mediaPath, final int contentType,
                final int length, final long refId, final int isVideoLable) {
            // Opens the stream only for images and voice, or for video and gif once a cover
            // reference id is above 0; any other combination returns without uploading or sending
            // a message.
            try {
                InputStream inputStream = null;
                if (contentType == 1) {
                    inputStream = IoUtils.openStream(new File(mediaPath));
                } else if (contentType == 2 && refId > 0) {
                    inputStream = IoUtils.openStream(new File(mediaPath));
                } else if (contentType == 3) {
                    inputStream = IoUtils.openStream(new File(mediaPath));
                } else if (contentType == 4 && refId > 0) {
                    inputStream = IoUtils.openStream(new File(mediaPath));
                }else {
                    return;
                }
                // The file suffix is taken from the path that was uploaded, which for images is
                // the compressed copy.
                FileUploader.uploadTyped(inputStream, contentType, length, refId, FileUtils.getFileSuffix(mediaPath),
                        new ResponseCallback<FileInfo>() {
                            @Override
                            public void onSuccess(FileInfo result) {
                                sendResult(result);
                            }

                            // Both callbacks post to the handler, so every state change happens on
                            // the handler's looper, whichever thread FileUploader calls back on.
                            public void sendResult(FileInfo result) {
                                Message msg = Message.obtain();
                                msg.obj = result;
                                msg.what = MSG_MEDIA_SUCCESS;
                                msg.arg1 = contentId;
                                msg.arg2 = isVideoLable;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(final Exception ex) {
                                Message msg = Message.obtain();
                                msg.what = MSG_MEDIA_FAILURE;
                                msg.obj = ex;
                                msg.arg1 = contentId;
                                handler.sendMessage(msg);
                            }
                        });
            } catch (Exception ex) {
                // Only an ApiException produces a failure notification; any other exception ends
                // the thread without one.
                handleException(ex);
            }
        }

        /**
         * Compresses the cover before uploading it, and reports through MSG_COVER_SUCCESS or
         * MSG_COVER_FAILURE.
         */
        private void uploadCoverImage() throws Throwable {
            String imageCompressedPath = compressImageToCache(coverImagePath);
            InputStream in = IoUtils.openStream(new File(imageCompressedPath));
            FileUploader.upload(in, FileUtils.getFileSuffix(coverImagePath),
                    new ResponseCallback<FileInfo>() {
                        @Override
                        public void onSuccess(FileInfo result) {
                            sendResult(result);
                        }

                        public void sendResult(FileInfo result) {
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = MSG_COVER_SUCCESS;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(final Exception ex) {
                            Message msg = Message.obtain();
                            msg.what = MSG_COVER_FAILURE;
                            msg.obj = ex;
                            handler.sendMessage(msg);
                        }
                    });
        }

        /**
         * Every call here passes the thread's own postType, so the parameter and this.postType
         * hold the same value.
         */
        public void sendPostRequest(int postType) {
            Post post = PostDao.findByType(postType);
            // Requires loaded content and a stored Post draft for the type; otherwise the run ends
            // through reportFailure.
            if (contentMap == null || contentMap.size() == 0 || post == null) {
                reportFailure();
                return;
            } else {
                post.setPostBarId(postBarId);
                post.setTitle(title);
                post.setCoverImageId(coverImageId);
            }
            // 构建参数
            if (this.postType == 2) {
                // Readily posts send one option value of 1 per label; three label ids give [1, 1,
                // 1].
                labelOptions = new ArrayList<>();
                for (int i = 0; i < labelIds.size(); i++) {
                    labelOptions.add(1);
                }
            }
            PostCreateRequest request = new PostCreateRequest();
            request.typedParam().setTitle(post.getTitle()).setPostBarId(post.getPostBarId()).setLabelIds(labelIds).setLabelNames(labelNames)
                    .setLabelOptions(labelOptions).setCoverImageId(post.getCoverImageId()).setTopicId(topicId);
            // The mode id starts as the post type; activity and vote posts switch to 3, or to 1
            // when neither an activity form nor vote options were loaded.
            request.typedParam().setModeId(postType);
            if (postType == 5 || postType == 6) {
                request.typedParam().setModeId(3);
                if (activitySign == null && voteOption == null) {
                    request.typedParam().setModeId(1);
                }
            }
            // Without a topic id the topic is sent by name.
            if (topicId == 0) {
                request.typedParam().setTopicName(topicName);
            }
            List<PostContent> contentList = contentDao.findContents();
            // For readily posts with a topic, the topic text is removed from each text block
            // before sending.
            if ((topicId > 0 || !TextUtils.isEmpty(topicName)) && this.postType == 2) {
                //截取掉话题文字
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0 && content.getContent().indexOf(topicName, 0) != -1) {
                        content.setContent(content.getContent().replace(topicName, ""));
                    }
                }
            }
            ArrayList<String> atUserNameList = new ArrayList<>();
            ArrayList<Long> atUserIdList = new ArrayList<>();
            // Keeps only the @-users whose "@name" still appears in some text block. With names
            // [a, b] and text "hi @a", only a and its aligned id are sent.
            for (int index = 0; index < atUserNames.size(); ++index) {
                boolean containsAt = false;
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        if (content.getContent().contains("@" + atUserNames.get(index))) {
                            containsAt = true;
                            break;
                        }
                    }
                }
                if (containsAt) {
                    atUserNameList.add(atUserNames.get(index));
                    atUserIdList.add(atUserIds.get(index));
                }
            }
            request.typedParam().setAtUserIds(atUserIdList).setAtUserNames(atUserNameList);
            // Text blocks of readily posts are expanded with the stored type-2 links; non-text
            // blocks are copied unchanged and in order.
            if (postType == 2) {
                List<PostLink> postLinks = PostLinkDao.findPostLinksByType(2);
                List<PostContent> list = new ArrayList<>();
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        ArrayList<PostContent> list1 = new ArrayList<>();
                        contentProcessor.appendLinkedContent(list1, postLinks,
                                content.getContent(), 0, 0);
                        list.addAll(list1);
                    } else {
                        list.add(content);
                    }
                }
                contentList.clear();
                contentList.addAll(list);
            }
            // Long text blocks are split only after the link expansion above.
            contentList = contentProcessor.splitLongTexts(contentList);
            request.typedParam().setContentList(contentList);
            request.typedParam().setVoteOption(voteOption);
            request.typedParam().setActivitySign(activitySign);
            request.typedParam().setIsSyncAllCircle(isSyncAllCircle).setCircleIds(circleIds)
                    .setIsOnlyCircle(isOnlyCircle).setIsMemberCanReply(isMemberCanReply);
            request.typedParam().setCircleId(circleId);
            request.typedParam().setPostIds(postIds).setPostBarIds(postBarIds);

            // typeId is 2 for an activity, 1 for a vote and 0 otherwise.
            if (activitySign != null) {
                request.typedParam().setTypeId(2);
            } else if (voteOption != null) {
                request.typedParam().setTypeId(1);
            } else {
                request.typedParam().setTypeId(0);
            }

            // Remark posts override the values above with mode 1 and type 3, and add their star
            // ratings and label id.
            if (this.postType == 9) {
                request.typedParam().setModeId(1);
                request.typedParam().setTypeId(3);
                request.typedParam().setStarOptions(starOptions);
                request.typedParam().setLabelId(labelId);
            }
            // Small video posts always use mode 5, replacing the mode chosen earlier.
            if (this.postType == 12) {
                request.typedParam().setModeId(5);
            }

            // The raw response goes to MSG_POST_SUCCESS, which reads "id" and "forumId" from it.
            request.send(new ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    Message msg = Message.obtain();
                    msg.what = MSG_POST_SUCCESS;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(final Exception ex) {
                    Message msg = Message.obtain();
                    msg.what = MSG_POST_FAILURE;
                    msg.obj = ex;
                    handler.sendMessage(msg);
                }
            });
        }

        /**
         * Sends a new answer for types 13 and 14, with the same @-user filtering as posts but
         * without link expansion.
         */
        public void sendAnswer() {
            if (contentMap == null || contentMap.size() == 0) {
                reportFailure();
                return;
            }
            AnswerNewRequest request = new AnswerNewRequest();
            // Type 13 targets qaId with type 1; type 14 targets questionId with type 2.
            request.getAnswerNewParam().setContentId(isAskAllAnswer() ? qaId : questionId);
            request.getAnswerNewParam().setType(isAskAllAnswer() ? 1 : 2);
            request.getAnswerNewParam().setAnswerType(1);
            request.getAnswerNewParam().setAnonymous(anonymous);
            List<PostContent> contentList = contentDao.findContents();
            ArrayList<String> atUserNameList = new ArrayList<>();
            ArrayList<Long> atUserIdList = new ArrayList<>();
            for (int index = 0; index < atUserNames.size(); ++index) {
                boolean containsAt = false;
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        if (content.getContent().contains("@" + atUserNames.get(index))) {
                            containsAt = true;
                            break;
                        }
                    }
                }
                if (containsAt) {
                    atUserNameList.add(atUserNames.get(index));
                    atUserIdList.add(atUserIds.get(index));
                }
            }
            request.getAnswerNewParam().setAtUserIds(atUserIdList).setAtUserNames(atUserNameList);
            // Long text is split after the @-users were matched, so matching runs on the unsplit
            // text.
            contentList = contentProcessor.splitLongTexts(contentList);
            request.getAnswerNewParam().setContentList(contentList);
            request.send(new ResponseCallback<AnswerResultPojo>() {
                @Override
                public void onSuccess(AnswerResultPojo response) {
                    handleAnswerResult(response);
                }

                public void handleAnswerResult(AnswerResultPojo answerResult) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_DETAIL_SUCCESS;
                    msg.obj = answerResult;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(final Exception ex) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_DETAIL_FAILURE;
                    msg.obj = ex;
                    handler.sendMessage(msg);
                }
            });
        }

        /**
         * Used when "modify" is true: it sends both questionId and qaId and otherwise fills the
         * same fields as sendAnswer.
         */
        public void sendQaReply() {
            if (contentMap == null || contentMap.size() == 0) {
                reportFailure();
                return;
            }
            // The result goes through MSG_QA_DETAIL_SUCCESS, the same path as a new answer.
            UpdateAnswerApi request = new UpdateAnswerApi();
            request.getParams().setQuestionId(questionId);
            request.getParams().setQaId(qaId);
            request.getParams().setType(isAskAllAnswer() ? 1 : 2);
            request.getParams().setAnswerType(1);
            request.getParams().setAnonymous(anonymous);
            List<PostContent> contentList = contentDao.findContents();
            ArrayList<String> atUserNameList = new ArrayList<>();
            ArrayList<Long> atUserIdList = new ArrayList<>();
            for (int index = 0; index < atUserNames.size(); ++index) {
                boolean containsAt = false;
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        if (content.getContent().contains("@" + atUserNames.get(index))) {
                            containsAt = true;
                            break;
                        }
                    }
                }
                if (containsAt) {
                    atUserNameList.add(atUserNames.get(index));
                    atUserIdList.add(atUserIds.get(index));
                }
            }
            request.getParams().setAtUserIds(atUserIdList).setAtUserNames(atUserNameList);
            contentList = contentProcessor.splitLongTexts(contentList);
            request.getParams().setContentList(contentList);
            request.send(new ResponseCallback<AnswerResultPojo>() {
                @Override
                public void onSuccess(AnswerResultPojo response) {
                    handleAnswerResult(response);
                }

                public void handleAnswerResult(AnswerResultPojo answerResult) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_DETAIL_SUCCESS;
                    msg.obj = answerResult;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(final Exception ex) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_DETAIL_FAILURE;
                    msg.obj = ex;
                    handler.sendMessage(msg);
                }
            });
        }

        /**
         * Replies to postId; commentId is sent as the reply target.
         */
        public void sendCommentReply() {
            if (contentMap == null || contentMap.size() == 0) {
                reportFailure();
                return;
            }
            // 构建参数
            PostReplyRequest request = new PostReplyRequest();
            // Link expansion uses the links stored under this postType.
            request.getTypedParam().setPostBarId(postBarId).setPostId(postId).setReplyId(commentId);
            List<PostContent> contentList = contentDao.findContents();
            List<PostLink> postLinks = PostLinkDao.findPostLinksByType(postType);
            List<PostContent> list = new ArrayList<>();
            for (PostContent content : contentList) {
                if (content.getContentType() == 0) {
                    ArrayList<PostContent> list1 = new ArrayList<>();
                    contentProcessor.appendLinkedContent(list1, postLinks, content.getContent(), 0, 0);
                    list.addAll(list1);
                } else {
                    list.add(content);
                }
            }
            ArrayList<String> atUserNameList = new ArrayList<>();
            ArrayList<Long> atUserIdList = new ArrayList<>();
            for (int index = 0; index < atUserNames.size(); ++index) {
                boolean containsAt = false;
                // @-users are matched against the unexpanded content list, while the request
                // carries the expanded list built above.
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        if (content.getContent().contains("@" + atUserNames.get(index))) {
                            containsAt = true;
                            break;
                        }
                    }
                }
                if (containsAt) {
                    atUserNameList.add(atUserNames.get(index));
                    atUserIdList.add(atUserIds.get(index));
                }
            }
            // The expanded list, and not the original contentList, is what the request sends.
            list = contentProcessor.splitLongTexts(list);
            request.getTypedParam().setContentList(list).setAtUserIds(atUserIdList).setAtUserNames(atUserNameList);
            request.send(new ResponseCallback<CommentRef>() {
                @Override
                public void onSuccess(CommentRef response) {
                    handleCommentRef(response);
                }

                public void handleCommentRef(CommentRef commentRef) {
                    Message msg = Message.obtain();
                    msg.what = MSG_COMMENT_SUCCESS;
                    msg.obj = commentRef;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(final Exception ex) {
                    Message msg = Message.obtain();
                    msg.what = MSG_COMMENT_FAILURE;
                    msg.obj = ex;
                    handler.sendMessage(msg);
                }
            });
        }

        /**
         * Sends a Q&A comment for types 10 and 11 and for any type dispatchPublish does not match.
         */
        public void sendQaComment() {
            if (contentMap == null || contentMap.size() == 0) {
                reportFailure();
                return;
            }
            CheWenCommentRequest request = new CheWenCommentRequest();
            // answererId is sent as the shard id; kol answers (type 10) use type 1 and everything
            // else uses type 2.
            request.getTypedParam().setContentId(qaId).setShardId(answererId).
                    setReplyId(commentId).setType(isKolAnswer() ? 1 : 2);
            List<PostContent> contentList = contentDao.findContents();
            List<PostLink> postLinks = PostLinkDao.findPostLinksByType(postType);
            List<PostContent> list = new ArrayList<>();
            for (PostContent content : contentList) {
                if (content.getContentType() == 0) {
                    ArrayList<PostContent> list1 = new ArrayList<>();
                    contentProcessor.appendLinkedContent(list1, postLinks, content.getContent(), 0, 0);
                    list.addAll(list1);
                } else {
                    list.add(content);
                }
            }

            ArrayList<String> atUserNameList = new ArrayList<>();
            ArrayList<Long> atUserIdList = new ArrayList<>();
            for (int index = 0; index < atUserNames.size(); ++index) {
                boolean containsAt = false;
                for (PostContent content : contentList) {
                    if (content.getContentType() == 0) {
                        if (content.getContent().contains("@" + atUserNames.get(index))) {
                            containsAt = true;
                            break;
                        }
                    }
                }
                if (containsAt) {
                    atUserNameList.add(atUserNames.get(index));
                    atUserIdList.add(atUserIds.get(index));
                }
            }

            list = contentProcessor.splitLongTexts(list);
            request.getTypedParam().setContentList(list).setAtUserIds(atUserIdList).setAtUserNames(atUserNameList);
            request.send(new ResponseCallback<CommentRef>() {
                @Override
                public void onSuccess(CommentRef response) {
                    handleCommentRef(response);
                }

                public void handleCommentRef(CommentRef commentRef) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_SUCCESS;
                    msg.obj = commentRef;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(final Exception ex) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QA_FAILURE;
                    msg.obj = ex;
                    handler.sendMessage(msg);
                }
            });
        }

        // 删除视频和 gif 的封面图片文件
        private void deleteCachedImages() {
            // Runs on the handler's looper; a failure on one file is logged and the loop moves on
            // to the next one.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (contentMap != null && contentMap.size() > 0) {
                        for (Integer imgId : contentMap.keySet()) {
                            try {
                                PostContent content = contentMap.get(imgId);
                                if (content != null && (content.getContentType() == 2 || content.getContentType() == 7)) {
                                    FileUtils.deleteFile(content.getImagePath());
                                }
                            } catch (Exception ex) {
                                Logger.error(ex.getMessage());
                            }
                        }
                    }
                }
            });
        }

        /**
         * Posts the success notification (status 3) for the type and then ends this thread.
         */
        private void notifySuccess() {
            if (isPost() || isReadilyPost()) {
                notifyResult(getString(R.string.post_publish_success),
                        getString(R.string.post_is_successful_content), 3);
            } else if (isComment() || isReply() || isQuestion()) {
                notifyResult(getString(R.string.comment_reply_success),
                        getString(R.string.comment_is_successful_content), 3);
            }

            // A second, independent check: types 1 to 4, 10 and 11 are handled above, and types 5,
            // 6, 9, 12, 13 and 14 here.
            if (isActivity()) {
                notifyResult(getString(R.string.post_publish_success),
                        getString(R.string.activity_is_successful_content), 3);
            } else if (isVote()) {
                notifyResult(getString(R.string.post_publish_success),
                        getString(R.string.vote_is_successful_content), 3);
            } else if (isRemark()) {
                notifyResult(getString(R.string.post_publish_success),
                        getString(R.string.remark_is_successful_content), 3);
            } else if (isSmallVideo()) {//发小视频帖子情况
                notifyResult(getString(R.string.small_video_post_publish_success),
                        "", 3);
            } else if (isAskAllQuestion() || isAskAllAnswer()) {
                notifyResult(getString(R.string.comment_reply_success),
                        getString(R.string.comment_is_successful_content), 3);
            }
            // Runs even for types that match neither chain, so success always removes the thread.
            finishAndStopService();
        }

        /**
         * Removing this thread before checking the size lets the last thread to finish stop the
         * service.
         */
        private void finishAndStopService() {
            try {
                activeThreads.remove(PublishThread.this);
                if (activeThreads.size() == 0) {
                    Logger.info("------stop--post-service");
                    // stopSelf is called from the handler's looper; threads started afterwards
                    // create a new start request.
                    stopSelf();
                }
            } catch (UnsupportedOperationException err) {
                Logger.error("------UnsupportedOperationException");
            }
        }

        /**
         * Passing null means no failure notification is posted; the thread is simply removed.
         */
        private void reportFailure() {
            handleException(null);
        }

        /**
         * Only an ApiException produces a status 2 notification carrying the server's message.
         */
        private void handleException(final Exception ex) {
            if (ex != null) {
                if (ex instanceof ApiException) {
                    notifyResult(ex.getMessage(), "", 2);
                }
            }
            finishAndStopService();
        }

        // status：1 发布中，2 失败，3 成功
        private void notifyResult(final String title, final String content, final int status) {
            // Stores the status on the draft row for the type and posts the matching event, so the
            // lists can show progress before any page opens.
            if (isPost()) {
                PostDao.updateDefaultPublishStatus(status);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postBarId, postId));
            } else if (isComment() || isReply()) {
                CommentDao.setPublishStatus(postBarId, postId, commentId, status);
                de.greenrobot.event.EventBus.getDefault().post(new CommentEvent(postBarId, postId, publishedCommentId,
                        status, SERVICE_CLASS_NAME, postType));
            } else if (isQuestion()) {
                CommentDao.setPublishStatusByPostType(postType, status);
                de.greenrobot.event.EventBus.getDefault().post(new CommentEvent(questionId, questionerId, qaId, publishedCommentId,
                        status, SERVICE_CLASS_NAME, postType));
            } else if (isReadilyPost()) {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postBarId, postId, postType));
            } else if (isActivity() || isVote()) {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postBarId, postId, postType));
            } else if (isRemark()) {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postType, (long) labelId));
            } else if (isSmallVideo()) {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postType));
            } else if (isAskAllAnswer() || isAskAllQuestion()) {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, questionId, postType));
            } else {
                PostDao.updatePublishStatus(status, postType);
                de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(status == 2,
                        status, SERVICE_CLASS_NAME, postType));
            }
            // The target page depends on the status: success (3) opens a detail or list page,
            // while status 1 and failure (2) open the editor for the type.
            Intent intent = null;
            // Comments go back to the post detail page, scrolled to the comment that was just
            // published.
            if (status == 3) {
                if (isComment()) {
                    intent = new Intent(context, PostDetailPage.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("readAuthor", 0);
                    intent.putExtra("circleId", circleId);
                    intent.putExtra("sort", 0);
                    intent.putExtra("readAuthor", 0);
                    if (isComment()) {
                        intent.putExtra("commentId", publishedCommentId);
                    }
                } else if (isPost() || isActivity() || isVote()) {
                    intent = new Intent(context, CommunityChannelPage_.class);
                    intent.putExtra("sort", 2);
                } else if (isSmallVideo()) {
                    intent = new Intent(context, SmallVideoListPage.class);
                    intent.putExtra("show_tab_index", 1);
                } else if (isReply()) {
                    intent = new Intent(context, ReadilyDetailPage.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("commentId", publishedCommentId);
                    intent.putExtra("sort", 0);
                    intent.putExtra("readAuthor", 0);
                } else if (isReadilyPost()) {
                    intent = new Intent(context, CommunityChannelPage_.class);
                    intent.putExtra("sort", 2);
                } else if (isRemark()) {
                    intent = new Intent(context, LabelDetailPage_.class);
                    intent.putExtra("keyWordId", labelId);
                    intent.putExtra("isCarLabel", 0);
                    intent.putExtra("tab", 2);
                    intent.putExtra("sort", 0);
                    // The label page also receives the app's version code.
                    intent.putExtra("vc", DeviceUtils.getPackageInfo().versionCode);
                } else if (isKolAnswer() && isCommentList==0) {
                    intent = new Intent(context, AskKolDetailPage_.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionerId", questionerId);
                    intent.putExtra("commentId", publishedCommentId);
                    intent.putExtra("userId", answererId);
                    intent.putExtra("qaId", qaId);
                    intent.putExtra("tab", 0);
                } else if (isQaComment() && isCommentList==0) {
                    intent = new Intent(context, AskAllDetailPage_.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionerId", questionerId);
                    intent.putExtra("commentId", publishedCommentId);
                    intent.putExtra("tab", 0);
                } else if (isQuestion()&& isCommentList==1) {
                    intent = new Intent(context, CheWenCommentDetailPage_.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionerId", questionerId);
                    intent.putExtra("commentId", publishedCommentId);
                    intent.putExtra("userId", answererId);
                    intent.putExtra("qaId", qaId);
                    intent.putExtra("tab", 0);
                } else if (isAskAllQuestion()) {
                    // Types 13 and 14 read their ids from qaDetail, so this branch needs
                    // MSG_QA_DETAIL_SUCCESS to have run first.
                    intent = new Intent(context, AskAllAnswerDetailPage_.class);
                    intent.putExtra("questionId", qaDetail.getQuestionId());
                    intent.putExtra("questionerId", qaDetail.getQuestionerId());
                    intent.putExtra("userId", qaDetail.getAnswererId());
                    intent.putExtra("qaId", qaDetail.getQaId());
                } else if (isAskAllAnswer()) {
                    intent = new Intent(context, AskKolDetailPage_.class);
                    intent.putExtra("questionId", qaDetail.getQuestionId());
                    intent.putExtra("questionerId", qaDetail.getQuestionerId());
                    intent.putExtra("userId", qaDetail.getAnswererId());
                    intent.putExtra("qaId", qaDetail.getQaId());
                }
            } else {
                // Editors are opened only for post-like types; comments, replies and questions get
                // a null intent here.
                if (isReadilyPost()) {
                    intent = new Intent(context, AddReadilyPostPage_.class);
                } else if (isPost() || isActivity() || isVote() || isRemark() || isAskAllAnswer() || isAskAllQuestion()) {
                    intent = new Intent(context, AddPostNew2Page_.class);
                    intent.putExtra("postType", postType);
                } else if (isSmallVideo()) {
                    intent = new Intent(context, AddSmallVideoPostPage_.class);
                }
            }

            // A page is opened only when the user taps the message bar action, never
            // automatically.
            if (intent != null) {
                intent.putExtra("status", status);
                intent.putExtra("forumId", postBarId);
                // NEW_TASK is required because these pages are started from the service context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Comments, replies and questions never show this page bar; they use the retry and
                // progress bars below.
                if (!isComment() && !isQuestion() && !isReply()) {
                    final Intent pageIntent = intent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessageBar(MainApp.getInstance().getCurrentActivity(), title, content, new SnackBar.DialogActionListener() {
                                @Override
                                public void onAction(View v) {
                                    if (status == 3) {
                                        // When the current activity is a Q&A page for the same
                                        // questionId, the tap reloads that page instead of opening
                                        // a new one.
                                        MainApp app = MainApp.getInstance();
                                        Activity activity = null;
                                        if (app != null) {
                                            activity = app.getCurrentActivity();
                                        }
                                        // 当前已在同一问题的页面时直接刷新
                                        if (activity != null && activity instanceof QaBasePage && ((QaBasePage) activity).getQuestionId() == questionId) {
                                            ((QaBasePage) activity).loadContent();
                                        } else {
                                            context.startActivity(pageIntent);
                                        }
                                    } else {
                                        context.startActivity(pageIntent);
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (status == 2 && (isComment() || isReply() || isQuestion())) {//重新发送
                // For a failed comment, reply or question, the bar action restarts publishing
                // through a new start request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessageBar(MainApp.getInstance().getCurrentActivity(), title, content, new SnackBar.DialogActionListener() {
                            @Override
                            public void onAction(View v) {
                                if (isComment() || isReply()) {
                                    // Passes 0 pending uploads; the new thread recounts
                                    // outstanding uploads from the database.
                                    startCommentPost(context, postBarId, postId, commentId, 0, postType);
                                } else if (isQuestion()) {
                                    startPostOfType(context, postType);
                                }
                            }
                        });
                    }
                });
            } else if (status == 1 && (isComment() || isReply() || isQuestion())){
                // While a comment, reply or question is in progress, the bar action only shows a
                // snackbar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessageBar(MainApp.getInstance().getCurrentActivity(), title, content, new SnackBar.DialogActionListener() {
                            @Override
                            public void onAction(View v) {
                                ToastUtils.showSnackBar(context, title, content, (View.OnClickListener) null);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Uploads a draft's cover and media ahead of publishing and records file ids and upload states
     * in the database, which pollRunnable later reads. preUploadPost runs on this thread, while
     * upload results arrive through the Handler bound to the constructing thread's looper, so the
     * counters are changed only through synchronized methods.
     */
    public class PreUploadThread extends Thread implements Handler.Callback {

        private final int MSG_MEDIA_SUCCESS = 4; //多媒体resource上传成功
        private final int MSG_MEDIA_FAILURE = 5; //多媒体resource上传失败
        private final int MSG_COVER_SUCCESS = 41; //封面上传成功
        private final int MSG_COVER_FAILURE = 51; //封面上传失败
        private final int MSG_RESERVED_13 = 13;
        private final int MSG_RESERVED_14 = 14;
        private final int MSG_UPLOAD_MEDIA = 15;

        private Context context;
        private long postId = 0;
        private long commentId;
        private long circleId;
        private int postType;
        private int postBarId;
        private Handler handler;
        private UserInfo currentUser;
        private PostContentDao contentDao;
        private String coverImagePath = "";
        private long coverImageId = 0;
        /**
         * Counts items that were moved to status 1, plus one while preUploadPost is still starting
         * uploads. The thread ends when finishedUploads, which
         * counts failures, reaches this value, or when pendingUploads drops to 0 after successes.
         */
        private int pendingUploads;
        /**
         * Counts failed uploads; compared with pendingUploads to decide when the thread can end.
         */
        private int finishedUploads;
        /**
         * Unlike PublishThread, keys here are database ids, so upload messages find their row
         * again through findContentById.
         */
        private List<Integer> contentIds = new ArrayList<>(); //contentMap中存的键值
        private TreeMap<Integer, PostContent> contentMap = new TreeMap<>();
        private boolean cancelled = false;

        /**
         * Reads only the four identifiers and the type; all other data comes from the draft
         * tables.
         */
        public PreUploadThread(Intent intent, Context context) {
            currentUser = MainApp.getInstance().getUserInfo();
            this.postType = intent.getIntExtra("postType", -1);
            if (intent.hasExtra("postBarId")) {
                this.postBarId = intent.getIntExtra("postBarId", 0);
            }
            if (intent.hasExtra("postId")) {
                this.postId = intent.getLongExtra("postId", 0);
            }
            if (intent.hasExtra("commentId")) {
                this.commentId = intent.getLongExtra("commentId", 0);
            }
            if (intent.hasExtra("circleId")) {
                this.circleId = intent.getLongExtra("circleId", 0);
            }
            this.context = context;
            // Bound to the constructing thread's looper, so handleMessage does not run on this
            // thread.
            this.handler = new Handler(this);
            // Comment drafts are looked up with post type 1 rather than the intent's postType.
            if (isComment()) {
                this.contentDao = new PostContentDao(postBarId, postId, commentId, 1);
            } else {
                this.contentDao = new PostContentDao(postType);
            }
            List<PostContent> contentList = contentDao.findContents();
            contentMap.clear();
            contentIds.clear();
            // Items are keyed by database id; for example, ids 7 and 9 become keys 7 and 9.
            for (int index = 0; index < contentList.size(); ++index) {
                PostContent content = contentList.get(index);
                contentMap.put(content.getId(), contentList.get(index));
                contentIds.add(content.getId());
            }
        }

        /**
         * Errors are only logged; the thread is not removed from activeThreads on this path.
         */
        @Override
        public void run() {
            try {
                preUploadPost();
            } catch (Throwable throwable) {
                Logger.error("preUpload post error:" + throwable.getMessage());
            }
        }

        /**
         * Logs an error only when the cancelled flag is set.
         */
        public void onNetworkAvailable() {
            if (cancelled) {
                Logger.error("preUpload post error");
            }
        }

        public void onNetworkLost() {
        }

        public void cancel() {
        }

        // 上传状态：0 未上传，1 上传中，2 上传失败，3 已上传
        @Override
        public boolean handleMessage(Message msg) {
            PostContent content;
            int index;
            // Every result first re-reads the row, so a result for a deleted row or a row no
            // longer in status 1 is ignored.
            switch (msg.what) {
                case MSG_MEDIA_SUCCESS:
                    index = msg.arg1;
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    Logger.info(fileInfo.toString());
                    // arg1 carries the database id of the content row.
                    content = contentDao.findContentById(index);
                    if (content == null ||
                            content.getUploadStatus() != 1) {
                        break;
                    }

                    // A cover result stores the image id and starts the second upload without
                    // changing either counter, so each item is counted once.
                    if (msg.arg2 == 1) {
                        content.setImageId(fileInfo.fileId);
                        contentDao.saveContent(content, content.getId() != null);
                        if (content.getContentType() == 2) {
                            //添加视频的封面上传， 再上传视频本身
                            startMediaUpload(index, content.getLink(), content.getContentType(),
                                content.getLength(), content.getImageId(), 0);
                        }
                        if (content.getContentType() == 7) {
                            startMediaUpload(index, content.getLink(), 4,
                                    content.getLength(), content.getImageId(), 0);
                        }
                    } else {
                        if (content.getContentType() == 2) {
                            content.setVideoId(fileInfo.fileId);
                        } else if (content.getContentType() == 1) {
                            content.setImageId(fileInfo.fileId);
                        } else if (content.getContentType() == 6) {
                            content.setVoiceId(fileInfo.fileId);
                        } else if (content.getContentType() == 7) {
                            content.setGifId(fileInfo.fileId);
                        }
                        content.setUploadStatus(3);
                        contentDao.saveContent(content, content.getId() != null);
                        // For example, with two items and the starting hold released, pending is
                        // 2; the first success leaves 1 and the second leaves 0, and 0 <= 0 ends
                        // the thread.
                        if (addPending(-1) <= finishedUploads) {
                            finishAndStopService();
                        }
                    }
                    break;

                case MSG_MEDIA_FAILURE:
                    // The counter is updated before the row, so the decision to end uses the state
                    // from before this row was saved.
                    boolean allFailed = addFinished(1);
                    index = msg.arg1;
                    content = contentDao.findContentById(index);
                    if (content != null && content.getUploadStatus() == 1) {
                        content.setUploadStatus(2);
                        contentDao.saveContent(content, content.getId() != null);
                    }
                    // The thread ends when failures cover every upload still pending.
                    if (allFailed) {
                        finishAndStopService();
                    }
                    break;

                case MSG_COVER_SUCCESS:
                    Logger.info("WHAT_UPLOAD_COVER_SUCCESS");
                    // The cover id is saved only while the draft is still in status 1; otherwise
                    // the result is dropped.
                    if (msg.obj != null) {
                        Post post = PostDao.findByType(postType);
                        if (post != null && post.getUploadStatus() == 1) {
                            coverImageId = ((FileInfo) msg.obj).fileId;
                            PostDao.saveCoverPostOfType("", postBarId, coverImageId,
                                    coverImagePath, 0, circleId, postType);
                        }
                    }
                    // A cover success counts as one finished upload, just like a media item.
                    if (addPending(-1) <= finishedUploads) {
                        finishAndStopService();
                    }
                    break;

                case MSG_COVER_FAILURE:
                    // A cover failure marks the draft failed and ends the thread immediately,
                    // regardless of other uploads.
                    addFinished(1);
                    Post post = PostDao.findByType(postType);
                    if (post != null && post.getUploadStatus() == 1) {
                        post.setUploadStatus(2);
                        post.save();
                    }
                    finishAndStopService();
                    // 错误处理
                    break;

                case MSG_UPLOAD_MEDIA:
                    uploadMediaContents();
                    break;

            }
            return false;
        }

        public boolean isPost() {
            return this.postType == 1;
        }

        public boolean isComment() {
            return this.postType == 3;
        }

        public boolean isReply() {
            return this.postType == 4;
        }

        public boolean isReadilyPost() {
            return this.postType == 2;
        }

        public boolean isActivity() {
            return this.postType == 5;
        }

        // 未上传或上传失败的才需要上传
        private boolean isUploadable(int status) {
            if (status == 0 ||
                    status == 2) {
                return true;
            }
            return false;
        }

        /**
         * Synchronized because preUploadPost runs on this thread while results arrive on the
         * handler's looper.
         */
        private synchronized int addPending(int delta) {
            pendingUploads += delta;
            return pendingUploads;
        }

        /**
         * Returns true when failures now cover all pending uploads; for example, pending 2 and
         * finished 2 gives true.
         */
        private synchronized boolean addFinished(int delta) {
            finishedUploads += delta;
            return pendingUploads <= finishedUploads;
        }

        private void preUploadPost() {
            // Held until every upload below has been started, so early results cannot end the run.
            addPending(1);
            // The draft's stored cover path and id are read first, so a cover that already has an
            // id is not uploaded again.
            Post post = PostDao.findByType(postType);
            if (post != null) {
                coverImagePath = post.getCoverImagePath();
                coverImageId = post.getCoverImageId();
                // The cover is uploaded only when it has a path, no id yet, and is in status 0 or
                // 2.
                if (!TextUtils.isEmpty(coverImagePath) &&
                        coverImageId == 0 && isUploadable(post.getUploadStatus())) {
                    try {
                        addPending(1);
                        post.setUploadStatus(1);
                        post.save();
                        uploadCoverImage();
                    } catch (Throwable ex) {
                        // A cover that fails to start marks the draft failed and ends the thread
                        // without starting media uploads.
                        post.setUploadStatus(2);
                        post.save();
                        finishAndStopService();
                        Logger.error("post preUpload fail...");
                        ex.printStackTrace();
                    }
                }
            }
            // Uploads start while the hold added at the top is still counted, so a result that
            // arrives early cannot end the thread before the loop finishes.
            uploadMediaContents();
            boolean allDone;
            // Releasing the hold and comparing must happen together, so a result handled at the
            // same time cannot see a half-updated count.
            synchronized (this) {
                allDone = --pendingUploads <= finishedUploads;
            }
            if (allDone) {
                finishAndStopService();
            }
        }

        private void uploadMediaContents() {
            // An exception on one item is logged and the loop moves on; that item is not counted
            // as finished.
            for (int index = 0; index < contentIds.size(); ++index) {
                try {
                    int contentId = contentIds.get(index);
                    uploadContent(contentId, contentMap.get(contentId));
                } catch (Throwable ex) {
                    Logger.error("upload media error:" + ex.getMessage());
                }
            }
        }

        private void uploadContent(int contentId, PostContent content) throws Throwable {
            if (content == null) {
                content = contentMap.get(contentId);
            }
            int contentType = content.getContentType();
            String scaledImage = content.getImagePath();
            if (contentType == 1) {
                // The status is set to 1 and counted before the upload starts, so pollRunnable
                // sees the item as uploading and keeps waiting.
                if (content.getImageId() <= 0 && isUploadable(content.getUploadStatus())) {
                    addPending(1);
                    content.setUploadStatus(1);
                    content.save();
                    String imageCompressedPath = compressImageToCache(scaledImage);
                    startMediaUpload(contentId, imageCompressedPath, 1,
                        0, 0, 0);
                }
            } else if (contentType == 2) {
                // A video counts once, whether it still needs its cover, its file or both; the
                // cover upload comes first.
                if ((content.getImageId() <= 0 || content.getVideoId() <= 0) &&
                        isUploadable(content.getUploadStatus())) {
                    addPending(1);
                    content.setUploadStatus(1);
                    content.save();
                }
                // The cover result (isVideoLable 1) triggers the video upload in handleMessage
                // with the new image id.
                if (content.getImageId() <= 0) {
                    String imageCompressedPath = compressImageToCache(scaledImage);
                    startMediaUpload(contentId, imageCompressedPath, 1,
                        0, 0, 1);
                } else if (content.getVideoId() <= 0) {
                    startMediaUpload(contentId, content.getLink(), 2,
                        0, content.getImageId(), 0);
                }
            } else if (contentType == 6) {
                // Voice clips are uploaded as type 3 with their duration.
                if (content.getVoiceId() <= 0 &&
                        isUploadable(content.getUploadStatus())) {
                    addPending(1);
                    content.setUploadStatus(1);
                    content.save();
                    startMediaUpload(contentId, content.getVoicePath(),
                        3, content.getVoiceTimeLength(), 0, 0);
                }
            }
        }

        // contentType：1 图片，2 视频，3 语音，4 gif；视频和 gif 需先有封面 refId
        private void startMediaUpload(final int contentId, String mediaPath, final int contentType,
                final int length, final long refId, final int isVideoLable) {
            // Same rules as PublishThread: video and gif are uploaded only with a cover reference
            // id above 0.
            InputStream inputStream = null;
            if (contentType == 1) {
                inputStream = IoUtils.openStream(new File(mediaPath));
            } else if (contentType == 2 && refId > 0) {
                inputStream = IoUtils.openStream(new File(mediaPath));
            } else if (contentType == 3) {
                inputStream = IoUtils.openStream(new File(mediaPath));
            } else if (contentType == 4 && refId > 0) {
                inputStream = IoUtils.openStream(new File(mediaPath));
            }else {
                // Returning here sends no message, so an item counted in pendingUploads keeps that
                // count.
                return;
            }

            FileUploader.uploadTyped(inputStream, contentType, length, refId,
                    FileUtils.getFileSuffix(mediaPath), new ResponseCallback<FileInfo>() {
                        @Override
                        public void onSuccess(FileInfo result) {
                            sendResult(result);
                        }

                        public void sendResult(FileInfo result) {
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = MSG_MEDIA_SUCCESS;
                            msg.arg1 = contentId;
                            msg.arg2 = isVideoLable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(final Exception ex) {
                            Message msg = Message.obtain();
                            msg.what = MSG_MEDIA_FAILURE;
                            msg.obj = ex;
                            msg.arg1 = contentId;
                            handler.sendMessage(msg);
                        }
                    });
        }

        /**
         * Uploads the compressed cover and reports through MSG_COVER_SUCCESS or MSG_COVER_FAILURE
         * on the handler.
         */
        private void uploadCoverImage() throws Throwable {
            String imageCompressedPath = compressImageToCache(coverImagePath);
            InputStream in = IoUtils.openStream(new File(imageCompressedPath));
            FileUploader.upload(in, FileUtils.getFileSuffix(coverImagePath),
                    new ResponseCallback<FileInfo>() {
                        @Override
                        public void onSuccess(FileInfo result) {
                            sendResult(result);
                        }

                        public void sendResult(FileInfo result) {
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = MSG_COVER_SUCCESS;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(final Exception ex) {
                            Message msg = Message.obtain();
                            msg.what = MSG_COVER_FAILURE;
                            msg.obj = ex;
                            handler.sendMessage(msg);
                        }
                    });
        }

        /**
         * Same removal as in PublishThread: the service stops only when no publish or pre-upload
         * thread remains.
         */
        private void finishAndStopService() {
            try {
                activeThreads.remove(PreUploadThread.this);
                if (activeThreads.size() == 0) {
                    Logger.info("------stop--post-service");
                    stopSelf();
                }
            } catch (UnsupportedOperationException err) {
                Logger.error("------UnsupportedOperationException");
            }
        }
    }
}
