/*
 * Robolectric tests of jobs reached from many pages: sharing, picking and previewing pictures,
 * saving big images, scanning QR codes, recording and playing voice, and sizing pictures. Each
 * test opens real pages through the AppTestBase helpers and drives them by clicks or by JavaScript
 * bridge calls built with WebJobsTest's web and ui helpers. It then checks toasts, started
 * intents, activity results and stored rows. The Gallery provider answers picture queries with
 * five fixed rows. Work the app does on other threads is waited for with await, which polls and
 * runs the main looper. Intents that cross pages are passed through a parcel so the receiving page
 * gets its own lists.
 */
package com.nortalix.djcars.web;

import static com.nortalix.djcars.web.WebJobsTest.HOST;
import static com.nortalix.djcars.web.WebJobsTest.shows;
import static com.nortalix.djcars.web.WebJobsTest.ui;
import static com.nortalix.djcars.web.WebJobsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.GetQuestionImageListApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.FeedbackPage_;
import com.nortalix.djcars.ui.page.MediaDetailsActivity;
import com.nortalix.djcars.ui.page.MultiImageSelectorActivity;
import com.nortalix.djcars.ui.page.ShowBigImagePage;
import com.nortalix.djcars.ui.page.WebAppPage_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Jobs a user triggers from many pages: share, pick and preview images, big images, voice, QR scan (R1-R10). */
public class UtilityJobsTest extends AppTestBase {

    /** The device's media store: three JPEGs, a GIF and a 60 MB picture, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * The path prefix joined to each row's file name. The preview test reuses it to build the
         * same paths the picker returns.
         */
        static final String DIR = "/sdcard/DCIM/";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection but fills columns by position. The
            // projection must therefore list id, data path, MIME type and size in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // 60L << 20 is 60 × 1,048,576 = 62,914,560 bytes, the row the picker must drop for its
            // size. b.gif is dropped as a GIF, which leaves three pictures out of five rows.
            Object[][] rows = {{1L, "a.jpg", "image/jpeg", 2048L}, {2L, "b.gif", "image/gif", 2048L},
                    {3L, "c.jpg", "image/jpeg", 60L << 20}, {4L, "d.jpg", "image/jpeg", 4096L}, {5L, "e.jpg", "image/jpeg", 1024L}};
            for (Object[] row : rows) {
                cursor.addRow(new Object[]{row[0], DIR + row[1], row[2], row[3]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An explicit intent for a page, built on the application context because the tests open pages
     * outside any activity.
     */
    private static Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    /**
     * Opens the generated web page class with a title and, under the extra flexible_url, the
     * address it loads.
     */
    private WebAppPage_ webPage(String url) {
        return open(WebAppPage_.class, intent(WebAppPage_.class).putExtra("title", "page").putExtra("flexible_url", url));
    }

    /**
     * Returns the first dialog fragment whose dialog is showing, or null if there is none. The
     * share test uses it both to find the sheet and to confirm that the sheet closed.
     */
    private static DialogFragment shownDialog(android.support.v4.app.FragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * R1: a page's share button shows the share sheet; a platform whose app is not installed is
     * refused with a tip and the sheet closes; a post link naming forumId without ids is refused.
     */
    @Test
    public void shareSheetNeedsThePlatformsApp() throws Exception {
        loginAs(7);
        WebAppPage_ page = webPage(HOST + "/page/post_detail");
        // The link is URL-encoded because the bridge passes it as one string argument. forumId 3
        // and postId 77 are non-zero, so the sheet may open.
        String link = URLEncoder.encode(HOST + "/page/share_post?forumId=3&postId=77", "utf-8");
        // The arguments come as type/value pairs: a title, the link, an empty string and a
        // description.
        ui(web(page), "showShareDialog", "string", "Car%20meet", "string", link, "string", "", "string", "Join us");
        // Fragment transactions commit on the main looper, so idle runs it until the sheet's
        // dialog exists.
        idle();
        DialogFragment sheet = shownDialog(page);
        assertTrue(sheet instanceof ShareDialog);
        // Robolectric's package manager has none of the share apps installed. Tapping this
        // platform cell therefore shows the not-installed tip built from the platform's name.
        sheet.getDialog().findViewById(R.id.we_chat_linear).performClick();
        assertEquals(page.getString(R.string.state_share_uninstall_tip, page.getString(R.string.share_item_we_chat)),
                ShadowToast.getTextOfLatestToast());
        // Lets the sheet's dismissal run before the check that no dialog remains.
        idle();
        assertNull(shownDialog(page));

        // Both ids are 0, so the link names forumId without usable ids. The page answers with a
        // toast and shows no sheet.
        String noIds = URLEncoder.encode(HOST + "/page/share_post?forumId=0&postId=0", "utf-8");
        ui(web(page), "showShareDialog", "string", "Car", "string", noIds, "string", "", "string", "Join us");
        idle();
        assertEquals("分享链接不存在postBarId&postId,有人要受处罚了", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(page));
    }

    /**
     * R2: feedback's picture button opens the picker on the device's pictures (a GIF and a picture
     * over the size limit left out); two picked and committed come back to feedback's strip; the
     * camera cell hands back the shot it took.
     */
    @Test
    public void pickerListsTheGalleryAndReturnsWhatWasPicked() throws Exception {
        loginAs(7);
        // Registers Gallery under the authority "media", the one MediaStore's content URIs use, so
        // the picker's query reaches Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, "media");
        FeedbackPage_ feedback = open(FeedbackPage_.class, intent(FeedbackPage_.class));
        feedback.findViewById(R.id.quickly_pic_iv).performClick();
        // peek leaves the intent in the queue. The same intent opens the picker and later keys the
        // result back to the request.
        Intent gallery = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, gallery);
        GridView grid = views(picker.getWindow().getDecorView(), GridView.class).get(0);
        // Five rows minus the GIF and the 60 MB file leave three pictures. Adding the camera cell
        // at position 0 gives 4.
        assertEquals(4, grid.getAdapter().getCount());
        // Positions 1 and 2 are the first two pictures after the camera cell, so the commit button
        // counts "(2)".
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        TextView commit = (TextView) picker.findViewById(R.id.commit);
        assertEquals(picker.getString(R.string.action_done) + "(2)", commit.getText().toString());
        commit.performClick();
        assertTrue(picker.isFinishing());
        // The result is delivered by hand: the picker's result code and intent, matched to the
        // original request intent.
        shadowOf(feedback).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ViewGroup strip = (ViewGroup) feedback.findViewById(R.id.phone_linear);
        assertEquals(3, strip.getChildCount());
        assertEquals(View.GONE, feedback.findViewById(R.id.quickly_pic_iv).getVisibility());

        // A second picker opened from the same intent. Position 0 is the camera cell, which must
        // ask for an image capture with an output file.
        MultiImageSelectorActivity camera = open(MultiImageSelectorActivity.class, gallery);
        views(camera.getWindow().getDecorView(), GridView.class).get(0).performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes three bytes to the requested output path, so a file exists there when RESULT_OK
        // arrives.
        java.nio.file.Files.write(new File(output.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The shot is appended at the end of select_result, so its path is checked at the last
        // index.
        ArrayList<MediaItem> result = shadowOf(camera).getResultIntent().getParcelableArrayListExtra("select_result");
        assertEquals(output.getPath(), result.get(result.size() - 1).getPath());
    }
    /** The intent as the system hands it to the started page: marshalled, so its lists are the page's own copies. */
    static Intent delivered(Intent intent) {
        // After writing, setDataPosition(0) rewinds the parcel; otherwise createFromParcel would
        // read from its end. The parcel is recycled once the copy exists.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * R3: tapping a picture of feedback's strip previews the pictures at that one; unchecking it
     * and finishing leaves only the other picture in the strip.
     */
    @Test
    public void previewDropsAnUncheckedPicture() throws Exception {
        loginAs(7);
        FeedbackPage_ feedback = open(FeedbackPage_.class, intent(FeedbackPage_.class));
        feedback.findViewById(R.id.quickly_pic_iv).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ArrayList<MediaItem> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "d.jpg"}) {
            // The two picked pictures are built directly as image MediaItems with a file URI and
            // path, without going through the picker.
            picked.add(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(new File(Gallery.DIR + name)), Gallery.DIR + name));
        }
        // Feeding them back as the picker's OK result puts both pictures into feedback's strip.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        ViewGroup strip = (ViewGroup) feedback.findViewById(R.id.phone_linear);
        // Child 1 of the strip is the second picture, so the preview opens at "2/2".
        strip.getChildAt(1).findViewById(R.id.item_image).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult preview = shadowOf(feedback).getNextStartedActivityForResult();
        // The preview gets a parcelled copy, so unchecking edits its own list and leaves the list
        // in feedback's intent as it was.
        MediaDetailsActivity details = open(MediaDetailsActivity.class, delivered(preview.intent));
        assertTrue(shows(details, "2/2"));
        android.widget.CheckBox check = (android.widget.CheckBox) details.findViewById(R.id.checkbox);
        assertTrue(check.isChecked());
        // Unchecking the shown picture lowers the count from 2 to 1, as the "(1)" on the commit
        // button checks.
        check.performClick();
        TextView commit = (TextView) details.findViewById(R.id.commit);
        assertEquals(details.getString(R.string.action_done) + "(1)", commit.getText().toString());
        commit.performClick();
        assertTrue(details.isFinishing());
        // Only a.jpg is left in the returned path list. Fed back to feedback, it leaves the strip
        // one child shorter than before.
        assertEquals(java.util.Arrays.asList(Gallery.DIR + "a.jpg"), shadowOf(details).getResultIntent().getStringArrayListExtra("select_result"));
        shadowOf(feedback).receiveResult(preview.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals(2, strip.getChildCount());
    }

    /** Runs the main looper until done holds (10 s at most), for work the app does on its own threads. */
    void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms sleep followed by a looper run make the 10 s limit. The loop ends
        // early once done holds. A timeout throws nothing, so the caller's next assertion is what
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * R4: a page's answer pictures open full screen; saving the shown one writes it to the app's
     * pictures and tells the media scanner; a picture that failed to load is not saved.
     */
    @Test
    public void bigImageSavesTheShownPicture() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // A 40 by 30 black JPEG written with ImageIO, so the page has real image bytes to decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        MockWebServer images = new MockWebServer();
        // Only /a.jpg is served and every other path gets 404, so the second picture's load fails.
        images.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return request.getPath().equals("/a.jpg") ? new MockResponse().setBody(new Buffer().write(jpeg.toByteArray()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port. The image URLs below are built from the server
        // once it has started.
        images.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            // The image list API answers with both URLs, the served one first and the missing one
            // second.
            server.answer(GetQuestionImageListApi.apiPath, JSON.parse("{\"urls\":[\"" + images.url("/a.jpg") + "\",\""
                    + images.url("/gone.jpg") + "\"],\"sizes\":[1,1]}"));
            WebAppPage_ page = webPage(HOST + "/page/qa_all_detail");
            ui(web(page), "viewQuestionImage", "long", 5, "long", 9, "int", 0);
            // follow returns the activity that the web page started through the bridge call.
            Activity big = follow(page);
            assertTrue(big instanceof ShowBigImagePage);
            // Waits for the image list request, then for page 0's progress bar to hide, because
            // loading runs off the main thread.
            awaitRequests(GetQuestionImageListApi.apiPath, 1);
            await(() -> loadingDone(big, 0));
            big.findViewById(R.id.save_tv).performClick();
            // Saving also runs in the background. The toast with the save path marks the moment it
            // has finished.
            await(() -> big.getString(R.string.image_save_path).equals(ShadowToast.getTextOfLatestToast()));
            // The saved name is "save_image_" plus the URL's last segment plus ".jpg", hence
            // "a.jpg.jpg".
            File saved = new File(com.nortalix.djcars.storage.FileStorage.rootDir + "images/save_image_a.jpg.jpg");
            assertTrue(saved.length() > 0);
            // The last broadcast the application sent must be the media scan of the saved file.
            Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                    shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved), scan.getData());

            ((android.support.v4.view.ViewPager) big.findViewById(R.id.view_pager)).setCurrentItem(1);
            // Page 1 counts as done once its progress bar hides, even though its load failed.
            // Saving it then gives the cannot-save toast.
            await(() -> loadingDone(big, 1));
            big.findViewById(R.id.save_tv).performClick();
            assertEquals(big.getString(R.string.state_picture_save_cannot), ShadowToast.getTextOfLatestToast());
        } finally {
            // Shuts the image server down even when an assertion has failed.
            images.shutdown();
        }
    }

    /** Whether the picture at index of the big-image pager has finished loading (its progress bar gone). */
    private static boolean loadingDone(Activity big, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) big.findViewById(R.id.view_pager);
        // Asks the pager's adapter for the fragment at index. A fragment with no view yet counts
        // as not done.
        android.support.v4.app.Fragment frag = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, index);
        return frag.getView() != null && frag.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
    }

    /**
     * R7: settings' scan row opens the scanner on the camera; a frame without a code changes
     * nothing, a frame with a QR code of a page link (djcar://) opens that page and closes the
     * scanner.
     */
    @Test
    public void qrScanOpensThePageInTheCode() throws Exception {
        loginAs(7);
        com.nortalix.djcars.ui.page.SettingPage_ settings = open(com.nortalix.djcars.ui.page.SettingPage_.class, intent(com.nortalix.djcars.ui.page.SettingPage_.class));
        settings.findViewById(R.id.scan_item_tv).performClick();
        com.nortalix.djcars.ui.page.QRScanPage scan = (com.nortalix.djcars.ui.page.QRScanPage) follow(settings);
        android.view.SurfaceView preview = views(scan.getWindow().getDecorView(), android.view.SurfaceView.class).get(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Calling surfaceCreated, as a real surface would, makes the scanner open and start its
        // camera. The calls run over a copy of the callback list so the list can change while they
        // run.
        for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The page keeps its camera in a private field named camera. It is read by reflection so
        // the test can feed preview frames.
        java.lang.reflect.Field field = com.nortalix.djcars.ui.page.QRScanPage.class.getDeclaredField("camera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();

        // A preview frame in the default NV21 layout has width × height luma bytes plus half as
        // many chroma bytes, so 1.5 bytes per pixel. A 640 by 480 preview, for example, needs
        // 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 0xFF gives a uniformly white frame with no code in it, so the
        // scanner must keep running.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());

        String address = "djcar://PostBarIntroducePage?int=5";
        // ZXing encodes the link into a square as wide as the shorter preview side.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(address,
                com.google.zxing.BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luma plane is written, with row stride size.width: dark modules become
                // 0 and light ones 0xFF, drawn in the frame's top-left square.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // Decoding the code both finishes the scanner and releases its camera. The started page
        // follows the link's page name, and its int value arrives as forumId 5.
        assertTrue(shadowOf(camera).isReleased());
        Intent bar = shadowOf(scan).getNextStartedActivity();
        assertEquals(com.nortalix.djcars.ui.page.PostBarIntroducePage_.class.getName(), bar.getComponent().getClassName());
        assertEquals(5, bar.getIntExtra("forumId", 0));
    }
    /**
     * R5: the quick post's record button (under a tip with the limit of one who is no KOL) records
     * the microphone into a clip: when nothing was recorded the page reports a recording error; a
     * 3 s recording shows as a 3'' bubble and is kept in the draft.
     */
    @Test
    public void quickPostRecordsAVoiceClip() throws Exception {
        loginAs(7);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The quick post page is opened from a bare activity through the navigator, then followed
        // to get the page itself.
        com.nortalix.djcars.ui.page.nav.PageNavigator.openAddReadilyPostDefault(home, 0);
        Activity post = follow(home);
        View record = post.findViewById(R.id.control_record_cb);
        assertEquals(post.getString(R.string.post_quickly_voice_tip), ((android.widget.TextView) post.findViewById(R.id.voice_tip_tv)).getText().toString());
        // Starting and stopping at once leaves the clip empty, which must produce the
        // recording-error toast.
        record.performClick();
        record.performClick();
        assertEquals(post.getString(R.string.Recording_error), ShadowToast.getTextOfLatestToast());

        record.performClick();
        java.lang.reflect.Field field = com.nortalix.djcars.ui.page.QuicklyPostActivity.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        // The clip path comes from the page's private recorder so the test can put data into that
        // file.
        String clip = ((com.nortalix.djcars.util.easeui.VoiceRecorder) field.get(post)).getVoiceFilePath();
        // what the microphone wrote meanwhile (the recorder writes no audio here)
        java.nio.file.Files.write(new File(clip).toPath(), "#!AMR\n".getBytes());
        // Advancing the main looper's clock by 3 s gives the recording its length, which the
        // bubble then shows as "3 ''".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        record.performClick();
        assertTrue(shows(post, "3 ''"));
        // The clip is kept in the LitePal draft row whose sortOrder is 2, with the clip's path and
        // a length of 3 s.
        com.nortalix.djcars.db.model.PostContent kept = org.litepal.crud.DataSupport.where("sortOrder = ?", "2")
                .find(com.nortalix.djcars.db.model.PostContent.class).get(0);
        assertEquals(clip, kept.getVoicePath());
        assertEquals(3, kept.getVoiceTimeLength());
    }

    /**
     * R6 rules: a second tap on the playing voice list stops it and tells the page (-1); without
     * audio focus nothing plays, a toast says so and the page hears -1 too.
     */
    @Test
    public void voiceListTapTogglesAndNeedsAudioFocus() throws Exception {
        String voice = "http://127.0.0.1/voice/9.amr";
        // Registers 4000 ms of media for the voice URL so the shadow media player can prepare it.
        // 4000 is the value the page's callback reports.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        WebAppPage_ page = webPage(HOST + "/page/qa_all_detail");
        android.webkit.WebView web = web(page);
        // The pair "function", 3 names the page's callback id. Answers arrive as
        // javascript:WebApiCore.callback(3,1,value).
        ui(web, "playListVoice", "long", 9, "string", voice, "function", 3);
        // A tap sends two intents to the voice service. Both are taken from the application's
        // queue of started services.
        java.util.List<Intent> asked = startedVoiceService(2);
        // The service is created with the first intent and started with start id 1. The second
        // intent is delivered by hand afterwards.
        com.nortalix.djcars.service.voice.VoiceService service = Robolectric.buildService(
                com.nortalix.djcars.service.voice.VoiceService.class, asked.get(0)).create().startCommand(0, 1).get();
        // each command runs on its own background thread: the play waits for the queue it plays from
        await(() -> voiceQueueRestored(service, asked.get(0)));
        service.onStartCommand(asked.get(1), 0, 2);
        await(service::isPlaying);
        // Once playing, the page hears the clip's length, 4000.
        await(() -> "javascript:WebApiCore.callback(3,1,4000);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:WebApiCore.callback(3,1,4000);", shadowOf(web).getLastLoadedUrl());

        // The same tap while the clip plays sends two more intents, the second being ACTION_STOP.
        // Delivering them stops playback and answers -1.
        ui(web, "playListVoice", "long", 9, "string", voice, "function", 3);
        java.util.List<Intent> again = startedVoiceService(2);
        for (Intent next : again) {
            service.onStartCommand(next, 0, 3);
        }
        await(() -> !service.isPlaying() && "javascript:WebApiCore.callback(3,1,-1);".equals(shadowOf(web).getLastLoadedUrl()));
        assertFalse(service.isPlaying());
        assertEquals(com.nortalix.djcars.service.voice.VoiceService.ACTION_STOP, again.get(1).getAction());

        android.media.AudioManager audio = (android.media.AudioManager) page.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The next audio focus request fails. A play command must then toast the error, answer -1
        // and play nothing.
        shadowOf(audio).setNextFocusRequestResponse(android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // Loading about:blank resets the last loaded URL, so the -1 awaited below can only come
        // from a new callback.
        web.loadUrl("about:blank");
        service.onStartCommand(new Intent(page, com.nortalix.djcars.service.voice.VoiceService.class)
                .setAction(com.nortalix.djcars.service.voice.VoiceService.ACTION_PLAY), 0, 4);
        await(() -> page.getString(R.string.state_play_voice_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.state_play_voice_error), ShadowToast.getTextOfLatestToast());
        await(() -> "javascript:WebApiCore.callback(3,1,-1);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:WebApiCore.callback(3,1,-1);", shadowOf(web).getLastLoadedUrl());
        assertFalse(service.isPlaying());
    }

    /** The next count intents the app sent to the voice service (it asks from a worker thread). */
    private java.util.List<Intent> startedVoiceService(int count) throws InterruptedException {
        // Polls the started-service queue and keeps only the intents aimed at VoiceService. It
        // stops once count intents are collected or await gives up, and the assertion then checks
        // the count.
        java.util.List<Intent> asked = new ArrayList<>();
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(com.nortalix.djcars.service.voice.VoiceService.class.getName())) {
                asked.add(next);
            }
            return asked.size() == count;
        });
        assertEquals(count, asked.size());
        return asked;
    }

    /**
     * R10 rules: pictures are decoded at the largest power-of-two step that keeps them above the
     * asked size, or at the rounded smaller ratio to the screen; an area limit keeps the sides'
     * ratio; the [(UP)] emoticon becomes an image in text.
     */
    @Test
    public void pictureSizingAndEmoticonRules() {
        android.graphics.BitmapFactory.Options photo = new android.graphics.BitmapFactory.Options();
        photo.outWidth = 4000;
        photo.outHeight = 3000;
        // For 4000×3000 against 800×600, halving to 2000×1500 and then to 1000×750 stays above the
        // asked size. One more halving, to 500×375, would not, so the step is 4. Asking for the
        // full size gives 1.
        assertEquals(4, com.nortalix.djcars.util.ImageUtils.calculateInSampleSize(photo, 800, 600));
        assertEquals(1, com.nortalix.djcars.util.ImageUtils.calculateInSampleSize(photo, 4000, 3000));
        // Against a 1080×1920 screen the ratios are 4000/1080 ≈ 3.7 and 3000/1920 ≈ 1.56. The
        // smaller one rounds to 2. Zero sizes give 1.
        assertEquals(2, com.nortalix.djcars.util.ImageUtils.calculateSampleSize(photo, 1080, 1920));
        assertEquals(1, com.nortalix.djcars.util.ImageUtils.calculateSampleSize(photo, 0, 0));
        // 400×300 is 120,000 px, and the 30,000 limit is a quarter of that. Each side is halved,
        // to 200×150, which keeps 4:3.
        com.nortalix.djcars.util.ImageUtils.ImageSize size = com.nortalix.djcars.util.ImageUtils.computeImageSize(400, 300, 30000);
        assertEquals(200, size.width);
        assertEquals(150, size.height);

        // The emoticon key starts at index 3, after "ok ". Only the bracketed form [(UP)] counts
        // as a key.
        android.text.Spannable text = com.nortalix.djcars.util.easeui.EaseSmileUtils.getSmiledText(RuntimeEnvironment.getApplication(), "ok [(UP)] ok");
        android.text.style.ImageSpan[] spans = text.getSpans(0, text.length(), android.text.style.ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertTrue(com.nortalix.djcars.util.easeui.EaseSmileUtils.containsKey("go [(UP)]"));
        assertFalse(com.nortalix.djcars.util.easeui.EaseSmileUtils.containsKey("go (UP)"));
    }
}
