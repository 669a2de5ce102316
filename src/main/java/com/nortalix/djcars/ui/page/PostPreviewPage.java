/*
 * Shows a read-only preview of a locally stored post draft chosen by the `postType` intent extra.
 * onCreate reads the extras and builds a RecyclerView with an inflated header and footer, whose
 * views become the fields this class fills. It then shows the current user's profile and loads the
 * draft's title, cover, topic and content blocks, plus vote options for types 6 and 1 or sign-up
 * details for type 5. Labels and circle tags come straight from the intent. The finish-edit menu
 * item returns RESULT_OK, and loadPost runs once on a fresh start or from onRestoreInstanceState
 * after recreation.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.ActivitySignDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.VoteOptionDao;
import com.nortalix.djcars.db.model.ActivitySign;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.ui.adapter.PostEditAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.LabelBlockLayout;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 编辑帖子预览页面
 */
@EActivity
@OptionsMenu(R.menu.page_finish_edit)
public class PostPreviewPage extends BaseActivity {

    /**
     * Defaults to 1 when the extra is absent. It picks the draft and its content DAO and decides
     * which extra sections loadPost fills.
     */
    private int postType;
    private ArrayList<String> labelNames;
    private String coverImagePath = "";
    private ActivitySign activitySign;

    //图片大小处理
    private PostLayoutHelper imageSizer;

    //数据库
    private PostContentDao postContentDao;

    private TextView titleText;
    private ImageView coverImage;
    private LabelBlockLayout labelBlock;
    private TagFlowLayout tagLayout;
    private View circleFromText;
    private TextView topicText;
    private LinearLayout signLayout;
    private TextView farEndText;
    private TextView timeText;
    private TextView memberText;
    private ImageView famousIcon;
    private ImageView kolIcon;
    private TextView nameText;
    private TextView inviteText;
    private TextView endTimeText;
    private CircleImageView avatarImage;
    private LinearLayout voteLinear;
    private MenuItem commitItem;
    private LinearLayout voteLayout;

    protected int forumId;

    @ViewById(R.id.edit_layout)
    protected RecyclerView editList;
    public PostEditAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_post_new_preview_2);

        // Must run before the PostContentDao is built, because the DAO is created with `postType`.
        readIntent(getIntent());
        postContentDao = new PostContentDao(postType);
        titleView.setText(getText(R.string.title_post_detail_preview));
        imageSizer = new PostLayoutHelper(context);

        // Comes before showAuthorInfo and loadPost because every view field they use is looked up
        // in the header and footer inflated here.
        initPreviewList();
        showAuthorInfo();

        // On recreation the draft is loaded in onRestoreInstanceState instead, so it is filled
        // only once either way.
        if (savedInstanceState == null) {
            loadPost();
        }

        labelBlock.setNomalBg(R.drawable.bg_label_normal);
        labelBlock.setNomalColor(R.color.text_color_gray_75);
        // The label block appears only when the intent carried at least one label name.
        if (labelNames.size() > 0) {
            labelBlock.setVisibility(View.VISIBLE);
            labelBlock.setDataNoFlag(labelNames);
        } else {
            labelBlock.setVisibility(View.GONE);
        }

        // Each circle becomes a tag view showing its name. With an empty list, both the "from"
        // caption and the tag layout are hidden.
        final ArrayList<SimpleCircleInfoPojo> circleList = getIntent().getParcelableArrayListExtra("circle_list");
        if (circleList.size() > 0) {
            tagLayout.setAdapter(new TagAdapter<SimpleCircleInfoPojo>(circleList) {
                @Override
                public View getView(FlowLayout parent, int position, SimpleCircleInfoPojo circle) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_circle_tag, parent, false);
                    tv.setText(circle.circleName);
                    return tv;
                }
            });
        } else {
            circleFromText.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }
    }

    private void initPreviewList() {

        editList.setLayoutManager(new LinearLayoutManager(context));
        // The header and footer are attached to the adapter, so the views below are found inside
        // them and not in the activity layout.
        previewAdapter = new PostEditAdapter(context, null);

        View head = LayoutInflater.from(context).inflate(R.layout.item_head_add_post_preview, null);
        View footer = LayoutInflater.from(context).inflate(R.layout.item_footer_add_post_preview, null);

        editList.setAdapter(previewAdapter);
        previewAdapter.addHeaderView(head);
        previewAdapter.addFooterView(footer);

        titleText = (TextView) head.findViewById(R.id.title_tv);
        coverImage = (ImageView) head.findViewById(R.id.post_cover_image);
        commitItem = (MenuItem) head.findViewById(R.id.menu_commit);
        topicText = (TextView) head.findViewById(R.id.topic_tv);
        farEndText = (TextView) head.findViewById(R.id.activity_far_end_txt);
        timeText = (TextView) head.findViewById(R.id.activity_time_txt);
        memberText = (TextView) head.findViewById(R.id.activity_far_member_txt);
        voteLayout = (LinearLayout) footer.findViewById(R.id.vote_ll);

        avatarImage = (CircleImageView) head.findViewById(R.id.avatar_iv);
        kolIcon = (ImageView) head.findViewById(R.id.kol_iv);
        nameText = (TextView) head.findViewById(R.id.name_tv);
        inviteText = (TextView) head.findViewById(R.id.invite_text_tv);
        famousIcon = (ImageView) head.findViewById(R.id.famous_iv);

        circleFromText = footer.findViewById(R.id.circle_from_txt);
        signLayout = (LinearLayout) head.findViewById(R.id.sign_ll);
        endTimeText = (TextView) footer.findViewById(R.id.end_time_display_tv);
        voteLinear = (LinearLayout) footer.findViewById(R.id.vote_linear);
        labelBlock = (LabelBlockLayout) footer.findViewById(R.id.label_block);
        tagLayout = (TagFlowLayout) footer.findViewById(R.id.flowlayout);

        // The footer time shows the current moment at page build, not a stored post time.
        TextView dateText = (TextView) footer.findViewById(R.id.time_tv);
        String format = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
        dateText.setText(format);

    }

    private void showAuthorInfo() {

        //初始化基本信息
        MainApp app = MainApp.getInstance();
        UserInfo user = app.getUserInfo();

        // The KOL and famous badges are hidden only when their flag is 0. Otherwise they keep
        // their layout visibility.
        ImageLoadUtils.loadUrl(this, user.getAvatarUrl(), avatarImage);
        if (user.getIsKol() == 0) {
            kolIcon.setVisibility(View.GONE);
        }

        nameText.setText(user.getNickName());

        if (user.getIsFamous() == 0) {
            famousIcon.setVisibility(View.GONE);
        }

        inviteText.setText(user.getIntroduction());

    }

    /**
     * Missing extras fall back to a forumId of 0 and a postType of 1.
     */
    private void readIntent(Intent intent) {
        forumId = intent.getIntExtra("forumId", 0);
        labelNames = intent.getStringArrayListExtra("selected_labelNames");

        postType = intent.getIntExtra("postType", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the page jumps back to the first row, which is the header.
        editList.scrollToPosition(0);
    }

    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 界面跳转时的初始化，调用后重新读取内容，初始化。
     */
    private void loadPost() {
        // Nothing is filled when no draft of this type exists. Title and topic are set only when
        // they have content, so the header otherwise keeps its layout defaults.
        Post post = PostDao.findByType(postType);
        if (post != null) {
            String title = post.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            coverImagePath = post.getCoverImagePath();
            if (!TextUtils.isEmpty(coverImagePath)) {
                coverImage.setVisibility(View.VISIBLE);
                // 9:16，自适应高度。
                imageSizer.setViewHeight(coverImage, imageSizer.getScreenWidth() * 9 / 16);
                ImageLoadUtils.loadUriDefaultScale(this, Uri.fromFile(new File(coverImagePath)), coverImage, true);
            } else {
                coverImage.setVisibility(View.GONE);
            }
            if (post.getTopicId() != -1 && !TextUtils.isEmpty(post.getTopicName())) {
                topicText.setText(post.getTopicName());
                topicText.setVisibility(View.VISIBLE);
            }

            List<PostContent> contents = postContentDao.findContents();
            previewAdapter.setNewData(contents);

            // Vote options are loaded only for types 6 and 1 and are appended in the order the
            // record returns them.
            if (postType == 6 || postType == 1){
                VoteOption option = VoteOptionDao.findByCircleId(0L);
                if (option!=null){
                    voteLayout.setVisibility(View.VISIBLE);
                    for (String item : option.findAllVoteOptions()) {
                        addVoteOption(item);
                    }
                }
            }

            if (postType == 5){
                activitySign = ActivitySignDao.findByCircleId(1L);
                if (activitySign!=null){
                    signLayout.setVisibility(View.VISIBLE);
                    // An end time of 0 leaves the countdown text untouched. Otherwise the
                    // remaining milliseconds until sign-up closes are formatted.
                    if (activitySign.getActivitySignEndTime()!=0){
                        long activitySignEndTimeLong = activitySign.getActivitySignEndTime();
                        //距离报名结束时间的毫秒数
                        activitySignEndTimeLong -= System.currentTimeMillis();
                        String activitySignEndTime = formatDuration(activitySignEndTimeLong);
                        farEndText.setText(activitySignEndTime);
                    }
                    //活动开始结束时间
                    DateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
                    // A start or end time of 0 becomes an empty string, so the line can read
                    // "start-" or "-end".
                    String timeStart,timeEnd;
                    if (activitySign.getActivityStartTime()!=0){
                        timeStart = sdf.format(new Date(activitySign.getActivityStartTime()));
                    }else {
                        timeStart = "";
                    }
                    if (activitySign.getActivityEndTime()!=0){
                        timeEnd = sdf.format(new Date(activitySign.getActivityEndTime()));
                    }else {
                        timeEnd = "";
                    }
                    timeText.setText(timeStart+"-"+timeEnd);
                    // An activity count of 0 shows the not-limit text. Any other count is shown as
                    // the number followed by 人.
                    memberText.setText(activitySign.getActivityNums()==0?getString(R.string.not_limit):activitySign.getActivityNums()+"人");
                }
            }
        }
    }

    @NonNull
    private String formatDuration(long millis) {
        String result = "";
        int days = (int) (millis / (24 * 60 * 60 * 1000));
        int hours = (int) ((millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        int minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
        if (days > 0) {
            result = days + "天";
        }
        if (hours > 0) {
            result += hours + "小时";
        }
        if (minutes > 0) {
            result += minutes + "分钟";
        }
        return result;
    }

    private void addVoteOption(String optionName) {
        // Inflated with voteLinear as the parent only for layout params, then appended after the
        // existing children so the options keep their order.
        View refView = LayoutInflater.from(this).inflate(R.layout.vote_item_show, voteLinear, false);
        TextView editText = (TextView) refView.findViewById(R.id.add_vote_item_edit);
        editText.setText(optionName);
        voteLinear.addView(refView, voteLinear.getChildCount());
    }

    /**
     * 跳转到编辑界面。
     *
     * @param item MenuItem
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ClickGuard swallows rapid repeat taps so the result is not set twice. Every item is
        // reported as handled, because the method returns true in all cases.
        if (item.getItemId() == R.id.menu_commit) {
            if (ClickGuard.isFastClick()) {
                return true;
            }
            setResult(RESULT_OK);
            finish();
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /*********************************
     * 浏览最后的图片
     ***********************************/
    public void viewBigImage(View view) {
        // The GIF tag is checked before the plain tag, and each is read as a Uri. A view with
        // neither tag does nothing.
        if(view.getTag(R.id.tag_gif)!=null){
            Uri gifImage = (Uri) view.getTag(R.id.tag_gif);
            PageNavigator.openShowBigImageEase(this, gifImage, gifImage.toString(), true);
        }else if(view.getTag()!=null){
            Uri imgUri = (Uri) view.getTag();
            PageNavigator.openShowBigImageEase(this, imgUri, imgUri.toString(), false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads the draft after recreation, matching the skip in onCreate when a saved state
        // exists.
        if (savedInstanceState != null) {
            loadPost();
        }
    }



}
