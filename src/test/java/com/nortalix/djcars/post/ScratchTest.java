package com.nortalix.djcars.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.IndexPage_;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

public class ScratchTest extends AppTestBase {
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static File jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f;
    }

    @Test
    public void editor() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginAs(7);
        IndexPage_ index = open(IndexPage_.class, new Intent());
        android.support.v4.app.FragmentTabHost host = (android.support.v4.app.FragmentTabHost) index.findViewById(R.id.footer_tab_host);
        host.getTabWidget().getChildAt(2).performClick();
        idle();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_add_post);
        grid.performItemClick(null, 1, 1);
        Activity editor = follow(index);
        System.out.println("EDITOR " + editor);
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.edit_layout);
        ((EditText) list.findViewById(R.id.title_edit)).setText("My first car");
        System.out.println("LIST children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println(" child " + list.getChildAt(i));
        editor.findViewById(android.R.id.content);
        list.findViewById(R.id.cover_layout).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        System.out.println("GALLERY " + gallery.intent + " " + gallery.requestCode);
        File src = jpeg(new File(editor.getCacheDir(), "car.jpg"), 320, 180);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(1, Uri.fromFile(src), src.getPath()));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        System.out.println("CROP " + crop.intent + " " + crop.requestCode + " " + crop.intent.getExtras());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 320, 180);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        idle();
        for (Intent s; (s = shadowOf(editor).getNextStartedService()) != null;) System.out.println("SERVICE " + s + " " + s.getExtras());
        EditText body = null;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof EditText) body = (EditText) list.getChildAt(i);
        System.out.println("BODY " + body);
        body.requestFocus();
        body.setText("Drove it to the coast today.");
        idle();
        View save = byText(editor.getWindow().getDecorView(), editor.getString(R.string.account_reset_save));
        System.out.println("SAVE " + save);
        save.performClick();
        idle();
        Post post = PostDao.findByType(1);
        System.out.println("POST " + (post == null ? null : post.getTitle() + " cover " + post.getCoverImagePath()));
        System.out.println("CONTENTS " + new com.nortalix.djcars.db.dao.PostContentDao(1).findContents());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        server.answer(com.nortalix.djcars.remote.api.SignContentApi.apiPath, com.alibaba.fastjson.JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        server.answer("/api/alioss.callBack", com.alibaba.fastjson.JSON.parse("{\"fileId\":501,\"fileUrl\":\"http://x/1.jpg\"}"));
        server.answer(com.nortalix.djcars.remote.api.PostCreateRequest.API_PATH, com.alibaba.fastjson.JSON.parse("{\"id\":9001,\"forumId\":3}"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        while (shadowOf(editor).getNextStartedActivity() != null) { }
        View preview = byText(editor.getWindow().getDecorView(), editor.getString(R.string.title_post_detail_preview));
        System.out.println("PREVIEWBTN " + preview);
        preview.performClick();
        idle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult pr = shadowOf(editor).getNextStartedActivityForResult();
        System.out.println("PREVIEW " + pr.intent + " " + pr.intent.getExtras());
        Activity previewPage = open((Class<? extends Activity>) Class.forName(pr.intent.getComponent().getClassName()), pr.intent);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(1000);
        System.out.println("CLICK " + shadowOf(previewPage).clickMenuItem(R.id.menu_commit));
        System.out.println("RESULT " + shadowOf(previewPage).getResultCode() + " finishing " + previewPage.isFinishing());
        shadowOf(editor).receiveResult(pr.intent, shadowOf(previewPage).getResultCode(), null);
        idle();
        Intent svc = null;
        for (Intent s; (s = shadowOf(editor).getNextStartedService()) != null;) { System.out.println("SERVICE " + s + " " + s.getExtras()); if (s.getComponent() != null && s.getComponent().getClassName().endsWith("AddPostService")) svc = s; }
        System.out.println("EDITOR finishing " + editor.isFinishing());
        org.robolectric.Robolectric.buildService(com.nortalix.djcars.service.AddPostService.class, svc).create().startCommand(0, 1);
        System.out.println("CREATE " + awaitRequests(com.nortalix.djcars.remote.api.PostCreateRequest.API_PATH, 1));
        System.out.println("CALLBACK " + server.received("/api/alioss.callBack"));
        System.out.println("SIGN " + server.received(com.nortalix.djcars.remote.api.SignContentApi.apiPath));
        idle();
        System.out.println("POSTAFTER " + PostDao.findByType(1));
        System.out.println("POPUPS " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
