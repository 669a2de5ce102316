/*
 * Shows a read-only preview of a draft post before it is committed. onCreate reads the forum id,
 * selected label names and post type from the launching intent, then fills the author header from
 * the app's current user. It then loads the latest stored post of that type and its content blocks
 * into the views, either directly or from onRestoreInstanceState when state is being restored.
 * Post type 6 adds stored vote options and type 5 adds activity sign-up details. The commit item
 * returns RESULT_OK and closes, while the home button closes without setting a result.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.LabelBlockLayout;
import com.nortalix.djcars.ui.widget.MarkdownDisplayView;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@EActivity
@OptionsMenu(R.menu.page_finish_edit)
public class PostPreviewActivity extends BaseActivity {

    @ViewById(R.id.label_block)
    LabelBlockLayout labelBlock;

    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    @ViewById(R.id.flowlayout)
    TagFlowLayout mFlowLayout;

    @ViewById(R.id.activity_far_end_txt)
    TextView farEndText;

    @ViewById(R.id.activity_time_txt)
    TextView timeText;

    @ViewById(R.id.activity_far_member_txt)
    TextView farMemberText;

    @ViewById(R.id.vote_ll)
    LinearLayout voteLayout;

    @ViewById(R.id.sign_ll)
    LinearLayout signLayout;

    @ViewById(R.id.end_time_display_tv)
    TextView endTimeText;

    @ViewById(R.id.vote_linear)
    LinearLayout voteLinear;

    /**
     * Comes from the selected_labelNames extra; onCreate calls size() on it, so the launching
     * intent must supply it.
     */
    private ArrayList<String> labelNames;

    /**
     * 帖子内容管理对象
     */
    private PostContentDao postContentManager;

    private PostLayoutHelper imageSizeHelper;

    /**
     * Defaults to 1 when the extra is absent; it picks which stored Post and content set are read,
     * and values 5 and 6 turn on the sign-up and vote sections.
     */
    private int postType;
    /**
     * Holds the sign-up record loaded for type 5 posts; it stays null for other types or when
     * nothing is stored.
     */
    private ActivitySign activitySign;

    /* toolbar views*/
    private CircleImageView avatarView;
    private ImageView kolIcon;
    private TextView nameText;
    private TextView inviteText;
    private ImageView famousIcon;

    @ViewById(R.id.title_tv)
    TextView titleText;

    @ViewById(R.id.post_cover_image)
    ImageView coverImage;

    @OptionsMenuItem(R.id.menu_commit)
    MenuItem commitItem;

    @ViewById(R.id.topic_tv)
    TextView topicText;

    /**
     * 发布社区（forum）对应的id
     */
    protected int forumId;
    @ViewById(R.id.edit_layout)
    MarkdownDisplayView contentView;
    /**
     * 本地封面图片路径（post的封面图片属性用到）
     */
    private String coverImagePath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_post_new_preview);
        // Must run before the content DAO is built, because the DAO is keyed by postType.
        readIntent(getIntent());
        postContentManager = new PostContentDao(postType);
        titleView.setText(this.getText(R.string.title_post_detail_preview));
        // Created before fillPostDetail, which uses it to size the cover image.
        imageSizeHelper = new PostLayoutHelper(context);
        bindAuthorInfo();
        if (savedInstanceState == null) {
            // 如果 savedInstanceState != null, 数据在 onRestoreInstanceState 中获取.
            fillPostDetail();
        }
        labelBlock.setNomalBg(R.drawable.label_circle_bg);//设置背景
        labelBlock.setNomalColor(R.color.text_color_gray_75);
        // Shows the label block only when at least one label was selected; otherwise it is removed
        // from layout.
        if (labelNames.size() > 0) {
            labelBlock.setVisibility(View.VISIBLE);
            labelBlock.setDataNoFlag(labelNames);
        } else {
            labelBlock.setVisibility(View.GONE);
        }
        // The circle_list extra is expected to be present; an empty list hides both the circle
        // caption and the tag flow layout.
        final ArrayList<SimpleCircleInfoPojo> datas = getIntent().getParcelableArrayListExtra("circle_list");
        if (datas.size() > 0) {
            // Inflates one tag view per circle without attaching it, since the flow layout adds
            // the returned view itself.
            mFlowLayout.setAdapter(new TagAdapter<SimpleCircleInfoPojo>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, SimpleCircleInfoPojo s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_circle_tag,
                            parent, false);
                    tv.setText(s.circleName);
                    return tv;

                }
            });
        } else {
            findViewById(R.id.circle_from_txt).setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the header views by id and fills them from the current user; the KOL and famous badges
     * are hidden when their flags are 0 and otherwise keep the layout's visibility.
     */
    private void bindAuthorInfo() {
        avatarView = (CircleImageView) findViewById(R.id.avatar_iv);
        kolIcon = (ImageView) findViewById(R.id.kol_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        inviteText = (TextView) findViewById(R.id.invite_text_tv);
        famousIcon = (ImageView) findViewById(R.id.famous_iv);
        UserInfo currInfo = MainApp.getInstance().getUserInfo();
        ImageLoadUtils.loadUrl(this, currInfo.getAvatarUrl(), avatarView);
        if (currInfo.getIsKol() == 0) {
            kolIcon.setVisibility(View.GONE);
        }
        nameText.setText(currInfo.getNickName());
        if (currInfo.getIsFamous() == 0) {
            famousIcon.setVisibility(View.GONE);
        }
        inviteText.setText(currInfo.getIntroduction());
    }

    private void readIntent(Intent intent) {
        forumId = intent.getIntExtra("forumId", 0);
        labelNames = intent.getStringArrayListExtra("selected_labelNames");
        postType = intent.getIntExtra("postType", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the preview to the top on every resume.
        scrollView.scrollTo(0, 0);
    }

    private String formatDate(Date createdTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return formatter.format(createdTime);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 填写post基本属性
     */
    private void fillPostDetail() {
        // 从数据库读取最新存储的数据

        Post post = PostDao.findByType(postType);

        // When no post of this type is stored, every view keeps its layout default.
        if (post != null) {
            String title = post.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            coverImagePath = post.getCoverImagePath();
            if (!TextUtils.isEmpty(coverImagePath)) {
                coverImage.setVisibility(View.VISIBLE);
                // Gives the cover a 16:9 height from the screen width, for example 1080 * 9 / 16 =
                // 607 after integer division.
                imageSizeHelper.setViewHeight(coverImage, imageSizeHelper.getScreenWidth() * 9 / 16);
                // The cover path is a local file, so it is loaded through a file Uri.
                ImageLoadUtils.loadUriDefaultScale(this, Uri.fromFile(new File(coverImagePath)), coverImage, true);
            } else {
                coverImage.setVisibility(View.GONE);
            }
            // set topic name
            if (post.getTopicId() != -1L && !TextUtils.isEmpty(post.getTopicName())) {
                topicText.setText(post.getTopicName());
                topicText.setVisibility(View.VISIBLE);
            }

            List<PostContent> contents = postContentManager.findContents();
            contentView.render(contents);
            //显示投票项
            if (postType == 6) {
                // Vote options are looked up with circle id 1.
                VoteOption voteOption = VoteOptionDao.findByCircleId(1L);
                if (voteOption != null) {
                    voteLayout.setVisibility(View.VISIBLE);
                    List<String> voteItems = voteOption.findAllVoteOptions();

                    // Appends one row per option in the order the options are returned.
                    for (String item : voteItems) {
                        addVoteItem(item);
                    }
                }
            }
            //显示报名活动
            if (postType == 5) {
                activitySign = ActivitySignDao.findByCircleId(1L);
                if (activitySign != null) {
                    signLayout.setVisibility(View.VISIBLE);
                    // A zero end time leaves the countdown text untouched; a time already passed
                    // gives a negative span, which formatDuration turns into an empty string.
                    if (activitySign.getActivitySignEndTime() != 0L) {
                        String until = formatDuration(activitySign.getActivitySignEndTime() - System.currentTimeMillis());
                        farEndText.setText(until);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
                    // A zero start or end time prints as empty, so two zero times show just "-".
                    String startTime = activitySign.getActivityStartTime() != 0L ? sdf.format(new Date(activitySign.getActivityStartTime())) : "";
                    String endTime = activitySign.getActivityEndTime() != 0L ? sdf.format(new Date(activitySign.getActivityEndTime())) : "";
                    timeText.setText(startTime + "-" + endTime);
                    // A participant count of 0 shows the not_limit string; any other count shows
                    // the number followed by 人.
                    farMemberText.setText(activitySign.getActivityNums() == 0 ? getString(R.string.not_limit) : (activitySign.getActivityNums() + "人"));
                }
            }
        }
    }

    /**
     * Splits milliseconds into whole days, leftover hours and leftover minutes, leaving out zero
     * parts and dropping seconds; for example 90,061,000 ms gives 1 day, 3,661,000 left gives 1
     * hour, 61,000 left gives 1 minute, so the result is "1天1小时1分钟", while anything under a minute
     * gives "".
     */
    @NonNull
    private String formatDuration(long dura) {
        int day = (int) (dura / (24 * 3600 * 1000));
        int hour = (int) (dura % (24 * 3600 * 1000) / (3600 * 1000));
        int minute = (int) (dura % (3600 * 1000) / (60 * 1000));
        String result = "";
        if (day > 0) {
            result += day + "天";
        }
        if (hour > 0) {
            result += hour + "小时";
        }
        if (minute > 0) {
            result += minute + "分钟";
        }
        return result;
    }

    private void addVoteItem(String item) {
        LayoutInflater vi = LayoutInflater.from(this);
        // Passes the parent so the row gets its layout params, but does not attach it; addView
        // below attaches it.
        View v = vi.inflate(R.layout.vote_item_show, voteLinear, false);
        TextView temp = (TextView) v.findViewById(R.id.add_vote_item_edit);
        temp.setText(item);
        // Index getChildCount() adds each new row after the existing ones.
        voteLinear.addView(v, voteLinear.getChildCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            // When ClickGuard.isFastClick() returns true, the tap is consumed without setting a
            // result or finishing.
            if (ClickGuard.isFastClick()) return true;
            setResult(RESULT_OK);
            this.finish();
        }
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        // Every menu item is reported as handled, including ones not matched above.
        return true;
    }

    /**
     * Opens the Uri held in the clicked view's tag in the large-image page; a view without a tag
     * does nothing.
     */
    public void viewBigImage(View view) {
        if (view.getTag() != null) {
            PageNavigator.openShowBigImageEase(this, (Uri) view.getTag(), "", false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Together with the null check in onCreate, this makes fillPostDetail run once per
        // creation, whether the activity is fresh or restored.
        if (savedInstanceState != null) {
            fillPostDetail();
        }
    }

}
