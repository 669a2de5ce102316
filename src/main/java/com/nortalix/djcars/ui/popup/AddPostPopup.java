/*
 * Shows a full-screen dimmed grid of post types and sends a tap to the matching editor screen. The
 * constructor style picks which items fill the grid, and blank cells are added to complete the
 * last row. updateCounts then marks each item whose type already has a stored post in PostDao.
 * onItemClick reads that mark to either open an editor directly or check the stored post and ask
 * through a ConfirmDialog whether to replace it. The article id and title from setArticle are
 * passed on to the editors, and a registered listener is told which type was picked.
 */
package com.nortalix.djcars.ui.popup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.ui.adapter.PopPostTypeAdapter;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window to select post types
 */
public class AddPostPopup extends DimPopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** Article title */
    private String articleTitle;
    /** Article id */
    private long articleId;
    /**
     * Host used for the confirm dialog's fragment manager. initView casts the context to it, so a
     * context that is not a BaseActivity throws ClassCastException during construction.
     */
    private BaseActivity postHost;

    /**
     * Style values for the constructor: TYPE_ARTICLE gives three items, TYPE_READILY gives two,
     * and TYPE_ALL or any unknown value gives all five.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_READILY = 2;

    /**
     * Codes passed to OnPostTypeSelectedListener after a tap; the small video item reports none of
     * them.
     */
    public static final int CALLBACK_ARTICLE = 10;
    public static final int CALLBACK_QUICK = 11;
    public static final int CALLBACK_SHOT = 12;
    public static final int CALLBACK_OTHERS = 13;

    private OnPostTypeSelectedListener listener;
    private View contentView;
    private GridView gridView;
    private List<AppItem> items;
    private PopPostTypeAdapter adapter;
    /**
     * Stays 0 when built through the two-argument constructor, in which case initView reads the
     * column count from resources and uses it only for padding.
     */
    private int columnNum;

    public AddPostPopup(Context context, int style) {
        super(context);
        // Article id and title default to 0 and empty until setArticle replaces them.
        articleId = 0L;
        articleTitle = "";
        initView(context, style);
    }

    public AddPostPopup(Context context, int style, int columnNum) {
        super(context);
        articleId = 0L;
        articleTitle = "";
        this.columnNum = columnNum;
        initView(context, style);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context, int style) {
        postHost = (BaseActivity) context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.gridview_pop_add_post, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_add_post);
        gridView.setOnItemClickListener(this);
        // Taps on this layout and on the cancel icon both go to onClick, which only dismisses.
        contentView.findViewById(R.id.post_rl).setOnClickListener(this);
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(this);

        items = new ArrayList<>();
        // onItemClick keys on each item's icon resource rather than its position, so the order
        // here only affects layout.
        switch (style) {
            case TYPE_ARTICLE:
                items.add(new AppItem(R.drawable.ic_post_quickly, context.getString(R.string.post_quickly)));
                items.add(new AppItem(R.drawable.ic_ask_kol_reply_article, context.getString(R.string.post_large)));
                items.add(new AppItem(R.drawable.ic_pop_small_video, context.getString(R.string.post_small_video)));
                break;
            case TYPE_READILY:
                items.add(new AppItem(R.drawable.ic_ask_shot, context.getString(R.string.post_shot)));
                items.add(new AppItem(R.drawable.ic_ask_others, context.getString(R.string.post_others)));
                break;
            case TYPE_ALL: default:
                items.add(new AppItem(R.drawable.ic_post_quickly, context.getString(R.string.post_quickly)));
                items.add(new AppItem(R.drawable.ic_ask_kol_reply_article, context.getString(R.string.post_large)));
                items.add(new AppItem(R.drawable.ic_pop_small_video, context.getString(R.string.post_small_video)));
                items.add(new AppItem(R.drawable.ic_ask_shot, context.getString(R.string.post_shot)));
                items.add(new AppItem(R.drawable.ic_ask_others, context.getString(R.string.post_others)));
                break;
        }

        // An explicit column count is applied to the grid; otherwise the resource value is used
        // only to size the padding below.
        if (columnNum > 0) {
            gridView.setNumColumns(columnNum);
        } else {
            columnNum = context.getResources().getInteger(R.integer.post_pop_column_num);
        }

        // pad empty items so that the last row is full.
        int remained = items.size() % columnNum;
        // For TYPE_ALL with 3 columns, 5 % 3 = 2, so 3 - 2 = 1 blank AppItem is appended to make 6
        // cells; with 5 columns nothing is added.
        if (remained != 0) {
            for (int i = 0; i < columnNum - remained; i++) {
                items.add(new AppItem());
            }
        }

        adapter = new PopPostTypeAdapter(context, items);
        gridView.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.fade_out_popup_exit_animation);
        setContentView(contentView);
    }

    /**
     * The values are read at navigation time and inside the dialog callbacks, so set them before
     * an item is tapped.
     */
    public void setArticle(long id, String title) {
        articleId = id;
        articleTitle = title;
    }

    @Override
    public void dismiss() {
        // Starts a 500 ms fade to transparent on the content, then closes the window straight away
        // in the same call.
        contentView.animate().alphaBy(1.0f).alpha(0.0f).setDuration(500).start();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Sets each item's weight to 1 when PostDao reports a stored post of its type (type 2 for
     * quick, the valid default post for the article item, 7 for shot, 8 for others, 12 for small
     * video) and to 0 otherwise, then redraws the grid. onItemClick branches on these weights, so
     * call this before the user taps.
     */
    public void updateCounts() {
        if (PostDao.findPostOfTypeSafely(2) != null) {
            findItem(R.drawable.ic_post_quickly).setWeight(1);
        } else {
            findItem(R.drawable.ic_post_quickly).setWeight(0);
        }
        if (PostDao.getValidDefaultPost() != null) {
            findItem(R.drawable.ic_ask_kol_reply_article).setWeight(1);
        } else {
            findItem(R.drawable.ic_ask_kol_reply_article).setWeight(0);
        }
        if (PostDao.hasPostOfType(7)) {
            findItem(R.drawable.ic_ask_shot).setWeight(1);
        } else {
            findItem(R.drawable.ic_ask_shot).setWeight(0);
        }
        if (PostDao.hasPostOfType(8)) {
            findItem(R.drawable.ic_ask_others).setWeight(1);
        } else {
            findItem(R.drawable.ic_ask_others).setWeight(0);
        }
        if (PostDao.hasPostOfType(12)) {
            findItem(R.drawable.ic_pop_small_video).setWeight(1);
        } else {
            findItem(R.drawable.ic_pop_small_video).setWeight(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by icon. When the style left that item out, a new detached AppItem is
     * returned, so the weight that updateCounts sets on it has no effect on the grid.
     */
    private AppItem findItem(int resId) {
        for (AppItem item: items) {
            if (item.getIconRes() == resId) {
                return item;
            }
        }
        return new AppItem();
    }

    /**
     * Maps a post type to its dialog message; types other than 1, 2, 7, 8 and 12 give 0.
     */
    private int getTipResId(final int type) {
        int tipResId;
        switch (type) {
            case 1:
                tipResId = R.string.post_prompt_article_exist_tip;
                break;
            case 2:
                tipResId = R.string.post_prompt_readily_exist_tip;
                break;
            case 7:
                tipResId = R.string.post_prompt_shot_exist_tip;
                break;
            case 8:
                tipResId = R.string.post_prompt_others_exist_tip;
                break;
            case 12:
                tipResId = R.string.post_prompt_small_video_exist_tip;
                break;
            default:
                tipResId = 0;
        }
        return tipResId;
    }

    /**
     * Builds the dialog for a type that has a stored post. Confirm deletes the stored post or
     * posts of that type and opens a new editor. Cancel deletes nothing and opens that type's
     * default editor; types 7 and 8 open the same question screen either way.
     */
    public void showConfirmDialog(final int type) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                context.getString(getTipResId(type)),
                context.getString(R.string.post_new),
                context.getString(R.string.control_confirm));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        PostDao.deleteDefaultPost();
                        PageNavigator.openAddPostNewTopic(context, 0, articleId, articleTitle);
                        break;
                    case 2:
                        PostDao.deletePostsOfType(2);
                        PageNavigator.openAddReadilyPostTopic(context, 0, articleId, articleTitle);
                        break;
                    case 7:
                        PostDao.deletePostsOfType(7);
                        PageNavigator.openAskForQuestionByType(context, 7);
                        break;
                    case 8:
                        PostDao.deletePostsOfType(8);
                        PageNavigator.openAskForQuestionByType(context, 8);
                        break;
                    case 12:
                        PostDao.deletePostsOfType(12);
                        // This deletion path and the permission grant in onItemClick pass true;
                        // the other small video paths pass false.
                        PageNavigator.openAddSmallVideoPost(context, articleId, articleTitle, true);
                    default:
                        break;
                }
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        PageNavigator.openAddPostDefault(context, 0);
                        break;
                    case 2:
                        PageNavigator.openAddReadilyPostDefault(context, 0);
                        break;
                    case 7:
                        PageNavigator.openAskForQuestionByType(context, 7);
                        break;
                    case 8:
                        PageNavigator.openAskForQuestionByType(context, 8);
                        break;
                    case 12:
                        PageNavigator.openAddSmallVideoPost(context, articleId, articleTitle, false);
                    default:
                        break;
                }
            }
        });
        // Shown through the host activity's fragment manager rather than inside the popup, which
        // onItemClick dismisses right after this call.
        confirmDialog.showDialog(postHost.getSupportFragmentManager());
    }

    public void show() {
        // Anchored to the activity's decor view at the bottom, so the context must be an Activity.
        super.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        contentView.animate().alphaBy(0.0f).alpha(1.0f).setDuration(500).start();
        // Only the children the grid holds at this moment get the scale-in animation.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            adapter.animateScaleIn(gridView.getChildAt(i));
        }
    }

    public void setListener(OnPostTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the icon resource, so blank padding cells and unknown icons fall through
        // to default and only dismiss.
        AppItem item = items.get(position);
        Post post;
        switch (item.getIconRes()) {
            case R.drawable.ic_ask_kol_reply_article:
                // A positive weight from updateCounts means a stored post may exist. The database
                // is checked again, and the dialog is offered only when that post's publish status
                // is not 1.
                if (item.getWeight() > 0) {
                    post = PostDao.findDefaultPost();
                    // if the post existed in db
                    if (post != null && post.getPublishStatus() != 1) {
                        showConfirmDialog(1);
                    } else {
                        PageNavigator.openAddPostDefault(context, 0);
                    }
                } else {
                    PageNavigator.openAddPostNewTopic(context, 0, articleId, articleTitle);
                }
                // Fires whichever branch ran, including when a confirm dialog is still waiting for
                // an answer.
                if (listener != null) listener.onPostTypeSelected(CALLBACK_ARTICLE);
                break;
            case R.drawable.ic_post_quickly:
                if (item.getWeight() > 0) {
                    post = PostDao.findByType(2);
                    // if the post existed in db
                    if (post != null && post.getPublishStatus() != 1) {
                        showConfirmDialog(2);
                    } else {
                        PageNavigator.openAddReadilyPostDefault(context, 0);
                    }
                } else {
                    PageNavigator.openAddReadilyPostTopic(context, 0, articleId, articleTitle);
                }
                if (listener != null) listener.onPostTypeSelected(CALLBACK_QUICK);
                break;
            case R.drawable.ic_ask_shot:
                if (item.getWeight() > 0) {
                    post = PostDao.findByType(7);
                    // if the post existed in db
                    if (post != null && post.getPublishStatus() != 1) {
                        showConfirmDialog(7);
                    } else {
                        PageNavigator.openAskForQuestionByType(context, 7);
                    }
                } else {
                    PageNavigator.openAskForQuestionByType(context, 7);
                }
                if (listener != null) listener.onPostTypeSelected(CALLBACK_SHOT);
                break;
            case R.drawable.ic_ask_others:
                if (item.getWeight() > 0) {
                    post = PostDao.findByType(8);
                    if (post != null && post.getPublishStatus() != 1) {
                        showConfirmDialog(8);
                    } else {
                        PageNavigator.openAskForQuestionByType(context, 8);
                    }
                } else {
                    PageNavigator.openAskForQuestionByType(context, 8);
                }
                if (listener != null) listener.onPostTypeSelected(CALLBACK_OTHERS);
                break;
            case R.drawable.ic_pop_small_video:
                if (item.getWeight() > 0) {
                    post = PostDao.findByType(12);
                    if (post != null && post.getPublishStatus() != 1) {
                        showConfirmDialog(12);
                    } else {
                        PageNavigator.openAddSmallVideoPost(context, articleId, articleTitle, false);
                    }
                } else {
                    // ask permission
                    String writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String camera = Manifest.permission.CAMERA;
                    String audio = Manifest.permission.RECORD_AUDIO;
                    String[] permissions = new String[] {writeStorage, camera, audio};
                    // With no stored small video post, storage, camera and audio permissions are
                    // requested first. The editor opens only when they are granted, and a denial
                    // shows a centred toast instead.
                    AcpOptions permOptions = new AcpOptions.Builder().setPermissions(permissions).build();
                    AcpListener listener2 = new AcpListener() {
                        @Override
                        public void onGranted() {
                            // permissions granted
                            PageNavigator.openAddSmallVideoPost(context, articleId, articleTitle, true);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            ToastUtils.showToastResCentered(context, R.string.small_video_need_permission);
                        }
                    };
                    Acp.getInstance(context).request(permOptions, listener2);
                }
                break;
            default:
                break;
        }
        // Runs after every tap, so the popup closes even while a confirm dialog or permission
        // request is still pending.
        dismiss();
    }

    /**
     * Receives one of the CALLBACK_ codes after the user picks a type.
     */
    public interface OnPostTypeSelectedListener {
        void onPostTypeSelected(int postType);
    }
}
