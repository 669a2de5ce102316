/*
 * Sends a stored answer to a question in the background. On each start it uploads the answer's
 * images and voice clips that have no file id yet, then submits the answer with the collected file
 * ids. The upload and submit callbacks post messages to a Handler created in onCreate.
 * handleMessage counts finished uploads in pendingCount and submits when the count reaches zero.
 * It also reports success or failure through toasts, EventBus events and the stored answer's
 * state, and hasFailed lets only the first failed upload report a failure. Tapping the failure
 * notification restarts this service with the same qaId and public flag, which runs the whole send
 * again.
 */
package com.nortalix.djcars.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.QaContentDao;
import com.nortalix.djcars.db.dao.QaImageDao;
import com.nortalix.djcars.db.model.Answer;
import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.NewReplyRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.soundcloud.android.crop.CropUtilAccess;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送回答的服务
 * <p/>
 * <ul>
 * <li> 压缩图片文件，上传图片及语音文件
 * <li> 提交回答，成功或失败后给出提示，失败时发送通知
 * <li> 通过 EventBus 发送进度事件
 */
public class SendAnswerService extends Service implements Handler.Callback {

    /**
     * Uploads still in flight for the current send. It starts again at 0 with each send, goes up
     * before each upload starts and down only in handleMessage. When it reaches 0 the answer is
     * submitted.
     */
    private int pendingCount;
    private NotificationManager notificationManager;
    private Handler handler;
    /**
     * Cleared at the start of each send. The first failed upload sets it, so later upload failures
     * post no further message.
     */
    private boolean hasFailed;// 是否失败

    private final int MSG_UPLOAD_DONE = 0;
    private final int MSG_SEND_SUCCESS = 1;
    private final int MSG_SEND_FAILED = 2;

    /**
     * Set from each start intent and read later by the handler, the submit step and the failure
     * notification.
     */
    private long qaId;// 问答 id
    private boolean isPublic;// 是否开放

    /**
     * Both extras are read back by onStartCommand under the same keys.
     */
    public static void start(Context context, long qaId, boolean isPublic) {
        Intent intent = new Intent(context, SendAnswerService.class);
        intent.putExtra("qaId", qaId);
        intent.putExtra("is_public", isPublic);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * @param intent  为 null是，是系统自动调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent comes from the system restarting the sticky service, and nothing is resent
        // in that case.
        if (intent == null) {
            // 系统调用
            return super.onStartCommand(intent, START_STICKY, startId);
        }

        // -1 marks a missing id. The block below skips all uploads and the submit when the id is
        // -1.
        qaId = intent.getLongExtra("qaId", -1);
        isPublic = intent.getBooleanExtra("is_public", false);

        // 更新发送状态
        AnswerDao.updatePublicState(qaId, Answer.PUBLIC_STATE_PUBLISHING);

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastWithDuration(SendAnswerService.this, getString(R.string.qa_sending_answer_tip),
                        1);
            }
        });

        if (qaId != -1) {
            hasFailed = false;
            pendingCount = 0;
            ArrayList<Long> imageFileIds = new ArrayList<>();
            List<QaImage> qaImages = QaImageDao.findQaImages(qaId, 1);
            if (qaImages != null) {
                for (QaImage qaImage : qaImages) {
                    // fileId 0 means not yet uploaded; an image uploaded in an earlier attempt is
                    // not uploaded again, and its id is sent as it is.
                    if (qaImage.getFileId() != 0) {
                        imageFileIds.add(qaImage.getFileId());
                        continue;
                    }

                    // The counter goes up before the upload starts. Completions arrive as handler
                    // messages, so none of them can be counted until this method has returned.
                    pendingCount++;
                    uploadImage(qaImage);
                }
            }

            List<QaContent> qaContents = QaContentDao.findQaContents(qaId);
            if (qaContents != null) {
                for (QaContent qaContent : qaContents) {
                    // Only voice entries are uploaded. Every other content entry is sent as it is
                    // inside qaContents.
                    if (qaContent.getContentType() != QaContent.CONTENT_TYPE_VOICE) {
                        continue;
                    }

                    if (qaContent.getFileId() == 0) {
                        // 该语音未上传,开始上传
                        pendingCount++;
                        uploadVoice(qaContent);
                    }

                }
            }

            // With nothing to upload the answer is submitted at once, with the ids of the images
            // uploaded earlier.
            if (pendingCount == 0) {
                // 直接发送回答
                submitAnswer(imageFileIds, qaContents);
            }
        }

        // The base implementation returns START_STICKY (or its compatibility form on old targets)
        // regardless of the flags passed. That lets the system restart the service with a null
        // intent, which the check above handles.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Reads the whole clip into memory and uploads it together with its stored duration.
     */
    private void uploadVoice(final QaContent content) {
        String voicePath = content.getVoicePath();
        String extension = FileUtils.getFileSuffix(voicePath);
        File voiceFile = new File(voicePath);
        byte[] bytes = IoUtils.readBytes(voiceFile);
        int length = content.getVoiceTimeLength();
        FileUploader.uploadWithCode(bytes, length, extension, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onUploaded((FileInfo) result);
            }

            public void onUploaded(FileInfo fileInfo) {
                // The id is saved, so a later retry sees a non-zero file id and skips this clip.
                content.setFileId(fileInfo.fileId);
                QaContentDao.saveQaContent(content);

                Message message = Message.obtain();
                message.what = MSG_UPLOAD_DONE;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures on several uploads in the same send produce a single failure message.
                if (!hasFailed) {
                    Message message = Message.obtain();
                    message.what = MSG_SEND_FAILED;
                    message.obj = e;
                    handler.sendMessage(message);

                    hasFailed = true;
                }
            }
        });
    }

    private void uploadImage(final QaImage image) {
        String path = image.getImagePath();
        String extension = FileUtils.getFileSuffix(path);
        // The image is decoded scaled and rotated by compressImage, then re-encoded as JPEG, while
        // the suffix of the source path is still passed to the uploader.
        InputStream bytes = ImageUtils.bitmapToJpegStream(compressImage(Uri.fromFile(new File(path))));
        FileUploader.upload(bytes, extension, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onUploaded((FileInfo) result);
            }

            public void onUploaded(FileInfo fileInfo) {
                image.setFileId(fileInfo.fileId);
                QaImageDao.saveQaImage(image);
                Message message = Message.obtain();
                message.what = MSG_UPLOAD_DONE;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                if (!hasFailed) {
                    Message message = Message.obtain();
                    message.what = MSG_SEND_FAILED;
                    message.obj = e;
                    handler.sendMessage(message);

                    hasFailed = true;
                }
            }
        });
    }

    /**
     * Decodes the image into a Bitmap, taking its EXIF rotation into account.
     */
    private Bitmap compressImage(Uri imageUri) {
        try {
            // Check the uri
            if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
                ToastUtils.showToast(this, getString(R.string.error_pic_error));
                return null;
            }

            Uri srcUri = imageUri;
            // Get the EXIF rotation of the image file.
            int rotation = CropUtilAccess.getExifRotation(CropUtilAccess.getFromMediaUri(this, getContentResolver(), srcUri));
            // Get the Bitmap.
            return decodeBitmap(srcUri, rotation, true);
        } catch (Exception e) {
            Logger.error("compress image error:" + e.getMessage());
            ToastUtils.showToast(this, getString(R.string.error_pic_memory_error));
            return null;
        }
    }

    /**
     * Catches every Throwable, including OutOfMemoryError, and returns null with a toast; an
     * out-of-memory failure also requests a garbage collection.
     */
    private Bitmap decodeBitmap(Uri uri, int rotation, boolean purgeable) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.loadScaledBitmap(this, uri, rotation, purgeable);
        } catch (Throwable e) {
            Logger.error("get bitmap error:" + e.getMessage());
            if (e instanceof OutOfMemoryError) {
                ToastUtils.showToast(this, getString(R.string.error_out_of_memory));
                System.gc();
            } else {
                ToastUtils.showToast(this, getString(R.string.error_pic_error));
            }
        }
        return bitmap;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_UPLOAD_DONE:
                // At zero the id list is rebuilt from the database rather than from the callbacks,
                // because each successful upload has already saved its file id there.
                pendingCount--;
                if (pendingCount == 0) {
                    // 文件上传完成,开始发送回答
                    // 获取文件 Ids
                    ArrayList<Long> imageFileIds = new ArrayList<>();
                    // Uses the same query arguments as onStartCommand, so the same set of images
                    // is sent.
                    List<QaImage> qaImages = QaImageDao.findQaImages(qaId, 1);
                    if (qaImages != null) {
                        for (int i = 0; i < qaImages.size(); i++) {
                            imageFileIds.add(qaImages.get(i).getFileId());
                        }
                    }

                    List<QaContent> qaContents = QaContentDao.findQaContents(qaId);
                    submitAnswer(imageFileIds, qaContents);
                }
                break;
            case MSG_SEND_SUCCESS:
                // State 2 carries the qaId so listeners can tell which answer was sent.
                // The stored answer is deleted after that.
                AnswerSendStateEvent sent = new AnswerSendStateEvent(2);
                sent.setQaId(qaId);
                EventBus.getDefault().post(sent);

                AnswerDao.deleteAnswer(qaId);
                ToastUtils.showToastWithDuration(this, getString(R.string.qa_send_answer_success_tip), 1);

                break;
            case MSG_SEND_FAILED:
                // 异常: 1. 网络异常  2. 接口错误信息
                Exception e = (Exception) message.obj;
                // The network is checked first, so while offline even an ApiException shows the
                // network message rather than its own text.
                if (!DeviceUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
                } else if (e instanceof ApiException) {
                    ToastUtils.showToast(this, e.getMessage());
                } else {
                    ToastUtils.showToast(this, getString(R.string.state_server_is_down));
                }

                // 发送通知
                AnswerDao.updatePublicState(qaId, Answer.PUBLIC_STATE_FAIL);
                AnswerSendStateEvent failed = new AnswerSendStateEvent(3);
                EventBus.getDefault().post(failed);

                showFailNotification(getString(R.string.qa_send_answer_fail_tip_title),
                        getString(R.string.qa_send_answer_fail_tip_content));
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }

    private void showFailNotification(String title, String content) {
        Intent intent = new Intent(this, SendAnswerService.class);
        intent.putExtra("qaId", qaId);
        intent.putExtra("is_public", isPublic);
        // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier retry intent, so a
        // tap always resends the answer from the latest failure.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true).setContentIntent(pi);// 内容

        notification.setDefaults(Notification.DEFAULT_SOUND);
        notification.setVibrate(new long[]{300, 100, 300, 100});// 震动

        Notification realNotification = notification.build();
        // the internal R.id.icon is not public, so its id is looked up by reflection
        realNotification.contentView.setImageViewResource(getInternalIconId(), R.drawable.ic_launcher);
        // The fixed id 1 makes each new failure replace the previous failure notification.
        notificationManager.notify(1, realNotification);
    }

    /**
     * Returns 0 when the lookup throws.
     */
    private int getInternalIconId() {
        try {
            Class internalIdClass = Class.forName("com.android.internal.R$id");
            Field iconId = internalIdClass.getField("icon");
            iconId.setAccessible(true);
            return iconId.getInt(null);
        } catch (Exception e) {
            Logger.debug("get inter icon id error:" + e.getMessage());
            return 0;
        }
    }

    /**
     * 发送回答
     * <p/>
     * 可以出现的错误: 网络异常
     */
    private void submitAnswer(ArrayList<Long> imageFileIds, List<QaContent> qaContents) {
        // Voice file ids travel inside the content entries and image ids travel separately. A
        // failed submit always posts a failure message and is not gated by hasFailed.
        NewReplyRequest request = new NewReplyRequest();
        request.getTypedParam().setQaId(qaId);
        request.getTypedParam().setContentList(qaContents);
        request.getTypedParam().setImageIds(imageFileIds);
        request.getTypedParam().setIsPublic(isPublic ? 1 : 0);

        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_SEND_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_SEND_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

}
