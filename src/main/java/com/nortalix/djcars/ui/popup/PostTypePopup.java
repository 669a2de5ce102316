/*
 * Bottom popup offering reply types, voice and article, in a grid, and opening the answer or
 * question editor with the post data it was given. The single-argument constructor builds the grid
 * through setupView, while the longer constructors and configure only store post fields. A caller
 * that needs both therefore builds with one and calls the other. refreshOptions marks the article
 * option when PostDao holds a post of the current type; tapping that option checks whether the
 * post is unpublished and offers to replace it before launchPostPage opens the editor. Voice and
 * article taps also report TYPE_VOICE or TYPE_ARTICLE to the listener, and every grid tap closes
 * the popup.
 */
package com.nortalix.djcars.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.ui.adapter.PopPostTypeAdapter;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:回答类型bottom bar
 */
public class PostTypePopup extends DimPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Codes passed to OnTypeSelectedListener only; launchPostPage switches on postType, not on
     * these.
     */
    public static final int TYPE_ARTICLE = 4098;
    public static final int TYPE_VOICE = 4097;
    /**
     * 帖子类型
     */
    private int postType = 14;
    /**
     * Forwarded only to the answer editor; the shorter configure overloads and constructors pass
     * 0.
     */
    private int sourceType;
    private View contentView;
    private GridView gridView;
    /**
     * Set to 2 by the single-argument constructor; setupView uses it for the grid's column count
     * and to pad the options.
     */
    private int columnCount;
    private List<AppItem> options;
    private PopPostTypeAdapter optionAdapter;
    /**
     * When true, dismiss and showWithAnimation skip their fade and scale animations.
     */
    private boolean bottomStyle = false;

    private String content;
    private long pickedId;
    private long brandId;
    private long seriesId;
    private long carId;
    private boolean isPrivate;
    private ArrayList<String> imagePaths;
    /**
     * Needed for its fragment manager when the replace dialog is shown; both constructors cast the
     * context, so it must be a BaseActivity.
     */
    private BaseActivity host;
    private LinearLayout postRow;
    private OnTypeSelectedListener listener;

    public interface OnTypeSelectedListener{
        void onTypeSelected(int postType);
    }

    public PostTypePopup(Context context) {
        super(context);
        columnCount = 2;
        setupView(context);
    }

    public PostTypePopup(Context context, int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths){
        this(context, postType, pickedId, brandId, seriesId, carId, content, imagePaths, false, 0);
    }

    public PostTypePopup(Context context, int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths, boolean isPrivate){
        this(context, postType, pickedId, brandId, seriesId, carId, content, imagePaths, isPrivate, 0);
    }

    /**
     * Stores the host and the post fields only; contentView, gridView and options are built in
     * setupView, which this constructor does not call.
     */
    public PostTypePopup(Context context, int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths, boolean isPrivate, int sourceType){
        super(context);
        host = (BaseActivity) context;
        configure(postType, pickedId, brandId, seriesId, carId, content, imagePaths, isPrivate, sourceType);
    }

    /**
     * Routes grid taps to onItemClick and taps on post_rl and iv_cancel to onClick, which only
     * dismisses.
     */
    public void setupView(Context context){
        host = (BaseActivity) context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.gridview_pop_add_post, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_add_post);
        gridView.setOnItemClickListener(this);
        postRow = (LinearLayout) contentView.findViewById(R.id.post_rl);
        postRow.setOnClickListener(this);
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(this);


        // 选项添加在这里
        options = new ArrayList<AppItem>();

        options.add(new AppItem(
                R.drawable.ic_ask_kol_reply_voice,
                context.getString(R.string.post_kol_reply_voice)));
        options.add(new AppItem(
                R.drawable.ic_ask_kol_reply_article,
                context.getString(R.string.post_kol_reply_article)));
        // 选项添加结束

        if (columnCount > 0) {
            gridView.setNumColumns(columnCount);
        } else {
            columnCount = context.getResources().getInteger(R.integer.post_pop_column_num);
        }

        // 填补选项的总数，让它能够铺满
        // 否则grid item会平铺至之前列item的宽带足够大
        // 如果选项的数目不是columnCount的整数倍，选项会撑大
        int remain = options.size() % columnCount;
        // With 3 options and 2 columns, remain is 1 and one blank AppItem is added to make 4
        // cells; the current 2 options leave remain at 0, so nothing is added.
        if (remain != 0) {
            int empties = columnCount - remain;
            for (int i = 0; i < empties; i++) {
                options.add(new AppItem());
            }
        }

        optionAdapter = new PopPostTypeAdapter(context, options);
        gridView.setAdapter(optionAdapter);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Full-screen size and the fade-out style are the defaults; setBottomStyle(true) replaces
        // them afterwards.
        setAnimationStyle(R.style.fade_out_popup_exit_animation);
        setContentView(contentView);
    }

    /**
     * Called with true, it turns the popup into a wrap-content bottom sheet with a different
     * animation, focusable, with a transparent background drawable; called with false, it only
     * clears the flag.
     */
    public void setBottomStyle(boolean bottomStyle) {
        this.bottomStyle = bottomStyle;
        if (this.bottomStyle) {
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.pop_bottom_in_out_style);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void dismiss() {
        if (!bottomStyle) {
            // The 500 ms fade is started, but super.dismiss runs at once without waiting for it.
            contentView.animate().alphaBy(1f).alpha(0f).setDuration(500).start();
        }
        super.dismiss();
    }

    public void showWithAnimation() {
        // The context must be an Activity; the popup is placed at the bottom of its decor view.
        super.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (!bottomStyle) {
            contentView.animate().alphaBy(0f).alpha(1f).setDuration(500).start();
            // Scales in whatever grid cells exist as children at this moment, one animateScaleIn
            // call per child.
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                optionAdapter.animateScaleIn(gridView.getChildAt(i));
            }
        }
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Returns this so the call can follow the single-argument constructor; the shorter overloads
     * pass false for isPrivate and 0 for sourceType.
     */
    public PostTypePopup configure(int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths, boolean isPrivate, int sourceType) {
        this.postType = postType;
        this.pickedId = pickedId;
        this.carId = carId;
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.content = content;
        this.imagePaths = imagePaths;
        this.isPrivate = isPrivate;
        this.sourceType = sourceType;
        return this;
    }

    public PostTypePopup configure(int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths, boolean isPrivate){
        return configure(postType, pickedId, brandId, seriesId, carId, content, imagePaths, isPrivate, 0);
    }

    public PostTypePopup configure(int postType, long pickedId, long brandId, long seriesId, long carId, String content, ArrayList<String> imagePaths){
        return configure(postType, pickedId, brandId, seriesId, carId, content, imagePaths, false, 0);
    }

    /**
     * 刷新条目
     */
    public void refreshOptions() {
        // The article option's weight acts as a flag: 1 when a post of postType is stored, which
        // later makes an article tap check that post.
        if(PostDao.hasPostOfType(postType)){
            findOption(R.drawable.ic_ask_kol_reply_article).setWeight(1);
        }else{
            findOption(R.drawable.ic_ask_kol_reply_article).setWeight(0);
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by icon resource; when nothing matches it returns a new AppItem outside the list, so
     * setting its weight changes nothing shown.
     */
    private AppItem findOption(int id){
        for(AppItem option:options){
            if(option.getIconRes() == id) return option;
        }
        return new AppItem();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes options directly, including blank padding cells, which fall to the
        // default case and only close the popup.
        AppItem option = options.get(position);
        switch (option.getIconRes()){
            case R.drawable.ic_ask_kol_reply_article:
                // The editor may open, or the replace dialog appear, before the listener hears
                // TYPE_ARTICLE.
                checkPostAndProceed(option.getWeight());
                if(listener != null){
                    listener.onTypeSelected(TYPE_ARTICLE);
                }
                break;
            case R.drawable.ic_ask_kol_reply_voice:
                if(listener != null){
                    listener.onTypeSelected(TYPE_VOICE);
                }
                break;
            default:
                break;
        }
        // Runs for every tap, after any listener call.
        dismiss();
    }


    /**
     * Opens the editor directly unless weight is positive and a stored post of postType exists
     * with a publish status other than 1; then the replace dialog asks first.
     */
    public void checkPostAndProceed(int weight){
        if(weight > 0) {
            Post post = PostDao.findByType(postType);
            // 1 表示已发布
            if(post != null && post.getPublishStatus().intValue() != 1) {
                showReplaceDialog(post);
            }else {
                launchPostPage();
            }
        }else{
            launchPostPage();
        }
    }

    private void showReplaceDialog(final Post post) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                context.getString(R.string.post_prompt_replay_qa_exist_tip),
                context.getString(R.string.post_new),
                context.getString(R.string.control_confirm)
        );
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes all stored posts of this type, then opens the editor.
                PostDao.deletePostsOfType(postType);
                launchPostPage();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still opens the editor, but with isPrivate reset to false for this
                // and any later launch.
                isPrivate = false;
                launchPostPage();
            }
        });
        dialog.showDialog(host.getSupportFragmentManager());
    }

    private void launchPostPage(){
        // 11 and 14 open the answer editor, which also takes carId and sourceType; 13 opens the
        // question editor without them; any other value opens nothing.
        switch (postType) {
            case 11:
            case 14:
                PageNavigator.openAddPostAnswer(context, brandId, seriesId, pickedId, carId, content, imagePaths, isPrivate, sourceType);
                break;
            case 13:
                PageNavigator.openAddPostQuestion(context, brandId, seriesId, pickedId, content, imagePaths, isPrivate);
                break;
            default:
                break;
        }
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }
}
