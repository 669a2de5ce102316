/*
 * Computes sizes and builds display items for post pages. Width and height helpers read the
 * default display's metrics through the Activity given to the constructor, and the content width
 * and cover height are derived from that width minus the post title margins. setEllipsizedText
 * cuts a title to one measured line, and splitLongTexts turns text items into one item per line
 * with fresh sort orders. appendLinkedContent and measureLinkContent share one recursive scan for
 * known link strings: the first emits text and link items, the second only sums lengths. The
 * static refreshFragment writes a forum id into one of eight settings entries.
 */
package com.nortalix.djcars.ui.page.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PostLayoutHelper {
    /**
     * Shared by the recursive findParentByTag calls as a step budget; every finished search puts
     * it back to 5 for the next one.
     */
    int maxParentDepth = 5;
    /**
     * 区分文本和图片的类型
     **/
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;

    private static final String PREFIX_HTTP = "http";
    private static final String PREFIX_WWW = "www";
    private static final String PREFIX_FTP = "ftp";
    /**
     * The part of a link string before its first $ becomes the link target, but the whole string
     * must still appear in the text to match.
     */
    private static final String LINK_SEPARATOR = "$";
    private Paint paint;
    /**
     * paint and textWidth are set on the first setEllipsizedText call and reused after that; a
     * textWidth of 0 forces them to be rebuilt.
     */
    private int textWidth = 0;
    Activity activity;
    Context context;

    public PostLayoutHelper(Context context) {
        this.context = context;
        // activity stays null for a non-Activity context, and every screen and width method below
        // dereferences it, so those methods throw NullPointerException in that case.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public int getCoverHeight() {
        int cWidth = getContentWidth();
        // 16:9 with integer division: a content width of 1000 gives 9000 / 16 = 562.
        return cWidth * 9 / 16;
    }

    public int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public int getContentWidth() {
        // The margin dimension is cut to an int before doubling: 15.5 px gives 15, then 30, so a
        // 1080 px screen leaves 1050.
        int maWidth = (int) activity.getResources().getDimension(R.dimen.post_title_margin_left) * 2;

        return getScreenWidth() - (maWidth);
    }

    public static void refreshFragment(int type, int forumId) {
        // Types 1 to 8 each pick one settings entry, put forumId there and apply it; any other
        // type writes nothing.
        if (type == 1)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddPostIsNormalExit().put(forumId)).apply();
        else if (type == 3)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddCommentIsNormalExit().put(forumId)).apply();
        else if (type == 2)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddReadilyPostIsNormalExit().put(forumId)).apply();
        else if (type == 4)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddReadilyCommentIsNormalExit().put(forumId)).apply();
        else if (type == 5)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddActivityPostIsNormalExit().put(forumId)).apply();
        else if (type == 6)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddVotePostIsNormalExit().put(forumId)).apply();
        else if (type == 7)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddShotPostIsNormalExit().put(forumId)).apply();
        else if (type == 8)
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getAddOthersPostIsNormalExit().put(forumId)).apply();
    }

    /**
     * getLayoutParams returns null for a view that has no params yet, so all three setters need a
     * view that already has LayoutParams, such as one added to a parent.
     */
    public void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams parames = view.getLayoutParams();
        parames.height = height;
        view.setLayoutParams(parames);
    }

    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams parames = view.getLayoutParams();
        parames.width = width;
        parames.height = height;
        view.setLayoutParams(parames);
    }

    public void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams parames = view.getLayoutParams();
        parames.width = width;
        view.setLayoutParams(parames);
    }


    public View findParentByTag(View view, String tag) {
        // The tag match is case-insensitive on the tag's toString. The counter is checked before
        // it is decremented, so from 5 the climbs pass at 5, 4, 3, 2, 1 and 0, and the search
        // reaches at most six ancestors above the view before returning null.
        if (view.getTag() != null && tag.equalsIgnoreCase(view.getTag().toString())) {
            maxParentDepth = 5;
        } else {
            View parent = (View) view.getParent();
            // A null parent stops the climb without decrementing the counter; both failure paths
            // reset it and return null.
            if (parent != null && maxParentDepth-- >= 0) {
                view = findParentByTag(parent, tag);
            } else {
                maxParentDepth = 5;
                view = null;
            }
        }
        return view;
    }

    public boolean setEllipsizedText(TextView textView, String text) {
        boolean result = false;
        try {
            // Widths are measured with this paint at post_title_text_size, not with the TextView's
            // own paint, and textWidth comes from getScreenWidth, so this needs an Activity
            // context.
            if (paint == null || textWidth == 0) {
                paint = new Paint();
                paint.setTextSize(context.getResources().getDimension(R.dimen.post_title_text_size));
                textWidth = getScreenWidth() - (int) context.getResources().getDimension(R.dimen.post_title_margin_left) * 2;
            }
            int ellipsis = (int) paint.measureText("...");
            // Returns true only when the text was cut; any exception is logged and false is
            // returned, possibly with the TextView left unchanged.
            if ((int) paint.measureText(text) > textWidth) {
                // Two ellipsis widths are reserved beyond the prefix. The loop starts at 10
                // characters and keeps i - 1 characters at the first i where the prefix plus this
                // reserve reaches textWidth. If no i reaches it, the last prefix is everything but
                // the final character; with 10 characters or fewer the loop never runs and only
                // "..." is set.
                int width = ellipsis * 2;
                int prefixWidth = 0;
                int size = text.length();
                String prefix = "";
                for (int i = 10; i < size; i++) {
                    prefix = text.substring(0, i);
                    prefixWidth = (int) paint.measureText(prefix) + width;
                    if (prefixWidth >= textWidth) {
                        prefix = text.substring(0, i - 1);
                        break;
                    }
                }
                textView.setText(prefix + "...");
                result = true;
            } else {
                textView.setText(text);
            }
        } catch (Exception e) {
            Logger.error("set ellipsize error:" + e.getMessage());
        }
        return result;
    }

    /**
     * 作用是将content长文本拆分成多个字符串
     *
     * @param postList：所有内容，包括文本和图片
     * @return 处理后的内容列表，也就是长文本换规则变成多行短文本
     */
    public List<PostContent> splitLongTexts(List<PostContent> postList) {
        try {
            // Every output item gets the next order counting from 1; non-text items are passed
            // through as the same objects, but their sort order is overwritten.
            List<PostContent> splitItems = new ArrayList<PostContent>();
            PostContent post = null;
            String splitStr = "";
            int order = 1;
            for (int i = 0; i < postList.size(); i++) {
                PostContent source = postList.get(i);
                if (source.getContentType() == TYPE_TEXT) { //texts
                    splitStr = source.getContent();
                    // Trailing newlines add no items, because split drops trailing empty strings.
                    // "lineIndex\n\nb" gives "lineIndex", "" and "b".
                    String[] splits = splitStr.split("\n"); //使用分隔符切割文本 换行符
                    for (int lineIndex = 0; lineIndex < splits.length; lineIndex++) {
                        String split = splits[lineIndex];
                        if (!TextUtils.isEmpty(split.trim())) { //如果文本不为空
                            post = new PostContent();
                            post.setContentType(TYPE_TEXT); //这里将文本类型形式设置为文本类型
                            // A line over 8000 characters becomes exactly two items, the first
                            // 8000 characters and all the rest, so a 20000-character line gives
                            // 8000 and 12000; the second part is not split again.
                            if (split.length() > 8000) { //如果文本长度大于8000的话
                                String part = split.substring(0, 8000);
                                post.setContent(part); //文本1
                                post.setSortOrder(order++);
                                splitItems.add(post);
                                post = new PostContent();
                                post.setContentType(TYPE_TEXT);
                                part = split.substring(8000);
                                post.setContent(part); //长度超过8000的文本2
                                post.setSortOrder(order++);
                                splitItems.add(post);
                            } else {  //长度小于8000直接设置为一行
                                post.setContent(split);
                                post.setSortOrder(order++);
                                splitItems.add(post);
                            }
                        } else { //换行
                            // Empty and whitespace-only lines still become their own text item
                            // with the whitespace kept, so blank lines survive as spacing.
                            post = new PostContent();
                            post.setContentType(TYPE_TEXT);
                            post.setContent(split);
                            post.setSortOrder(order++);
                            splitItems.add(post);
                        }
                    }
                    //texts
                } else { //非文本内容
                    source.setSortOrder(order++);
                    splitItems.add(source);
                }
            }
            return splitItems;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        // On any exception the input list is returned as is, though sort orders already set on its
        // non-text items stay changed.
        return postList;
    }

    /**
     * 用来根据链接桩的信息，将帖子内容的链接转换为多个可点击的链接
     *
     * @param postLinks  帖子中的链接列表
     * @param index      当前正在查找的内容的位置下标
     * @param startIndex 尚未保存的文本的起始下标
     */
    public void appendLinkedContent(List<PostContent> items, List<PostLink> postLinks, String content, int startIndex, int index) {
        String prefix = ""; //保存链接前缀
        int pos = index;
        for (; pos < content.length(); pos++) {
            // temp is one character here, so contains acts as an equality test; after a failed h
            // or f check, temp holds the longer window and the later checks look at that window.
            String temp = content.substring(pos, pos + 1);
            //找到以h开头的 --> 以http开头的(超链接)的下标
            if (temp.contains("h")) {
                // A candidate letter too close to the end ends the scan and turns the rest into
                // plain text: an h within the last 3 characters, or an f or w within the last 2.
                if ((pos + 4) <= (content.length())) {
                    temp = content.substring(pos, pos + 4);
                    if (temp.contains("http")) {
                        prefix = PREFIX_HTTP;
                        break;
                    }
                } else {
                    index = -1;
                    break;
                }
            }
            //找到以f开头的 --> 以ftp开头的(文件下载)的下标
            if (temp.contains("f")) {
                if ((pos + 3) <= (content.length())) {
                    temp = content.substring(pos, pos + 3);
                    if (temp.contains("ftp")) {
                        prefix = PREFIX_FTP;
                        break;
                    }
                } else { //代表剩余的字符串中不含链接
                    index = -1;
                    break;
                }
            }
            //找到以w开头的 --> 以www开头的(网址)的下标
            if (temp.contains("w")) {
                if ((pos + 3) <= (content.length())) {
                    temp = content.substring(pos, pos + 3);
                    if (temp.contains("www")) {
                        prefix = PREFIX_WWW;
                        break;
                    }
                } else { //代表剩余的字符串中不含链接
                    index = -1;
                    break;
                }

            }
        }
        if (pos >= content.length()) { //已查找到文本末尾，剩余的字符串中不含链接
            index = -1;
        }
        if (index != -1) { //如果下标不为-1，查找从该位置开始的链接
            boolean found = false; //判断当前位置是否匹配到链接
            for (PostLink link : postLinks) {
                int linkStart = content.indexOf(link.getLink(), pos);
                // A link matches only when it starts exactly at pos; links are tried in list order
                // and the first match wins.
                if (linkStart != -1 && pos == linkStart) { //判断超链接能否在帖子里面找到
                    //找到了
                    found = true;
                    PostContent post = new PostContent();
                    post.setContentType(TYPE_TEXT);
                    String text = content.substring(startIndex, pos);
                    post.setContent(text);
                    if (!text.equals("")) {
                        items.add(post); //将链接前的文字内容保存
                    }
                    //链接中$之前的部分为超链接
                    PostContent linkItem = new PostContent();
                    String rawLink = link.getLink();
                    linkItem.setLink(link.getLink().contains(PostLayoutHelper.LINK_SEPARATOR) ? rawLink.substring(0, link.getLink().indexOf(PostLayoutHelper.LINK_SEPARATOR)) : rawLink); //保存超链接
                    linkItem.setRemark(link.getDesc()); //保存描述文字
                    linkItem.setContentType(4);
                    items.add(linkItem);
                    // The whole raw string, including any $ part, is skipped, and startIndex moves
                    // with it so the link is not emitted again as text.
                    pos = pos + link.getLink().length();
                    startIndex = pos;
                    break;
                }
            }
            // With no match only the prefix is skipped; startIndex stays where it is, so the
            // unmatched prefix remains part of the pending plain text.
            if (!found)
                pos = pos + prefix.length(); //通过前缀确定的m值有可能没有后面的链接符合我们的要求
            appendLinkedContent(items, postLinks, content, startIndex, pos); //执行下一次操作（继续下一串的查找）
        } else {
            // Whatever follows startIndex becomes one last text item, unless it is empty.
            PostContent post = new PostContent();
            post.setContentType(TYPE_TEXT);
            String text = content.substring(startIndex, content.length());
            post.setContent(text);
            if (!text.equals("")) {
                items.add(post);
            }
        }
    }

    /**
     * 计算文本中链接字符串和链接描述字符串的总长度
     *
     * @param linkLengths : 用来返回链接字和描述字的长度的
     * @param linkList    : 贴子中存在的链接和描述字符串存储列表
     * @param content     : 贴子内容文本
     * @param startIndex  : 尚未处理的文本的起始下标
     * @param index       : 当前正在查找的内容的位置下标
     */
    public void measureLinkContent(int[] linkLengths, List<PostLink> linkList, String content, int startIndex, int index) {
        // Runs the same scan and recursion as appendLinkedContent but builds no items: each
        // matched link adds its raw length, $ part included, to linkLengths[0] and its description
        // length to linkLengths[1]. The array is added to, not reset, so callers pass one with at
        // least two slots that hold their starting totals. Plain text adds nothing, and the
        // recursion stops once the scan finds no candidate.
        String prefix = "";
        int pos = index;

        for (; pos < content.length(); pos++) {
            String temp = content.substring(pos, pos + 1);
            //找到以h开头的 --> 以http开头的(超链接)的下标
            if (temp.contains("h")) {
                if ((pos + 4) <= (content.length())) {
                    temp = content.substring(pos, pos + 4);
                    if (temp.contains("http")) {
                        prefix = PREFIX_HTTP;
                        break;
                    }
                } else {
                    index = -1;
                    break;
                }
            }
            //找到以f开头的 --> 以ftp开头的(文件下载)的下标
            if (temp.contains("f")) {
                if ((pos + 3) <= (content.length())) {
                    temp = content.substring(pos, pos + 3);
                    if (temp.contains("ftp")) {
                        prefix = PREFIX_FTP;
                        break;
                    }
                } else { //代表剩余的字符串中不含链接
                    index = -1;
                    break;
                }
            }
            //找到以w开头的 --> 以www开头的(网址)的下标
            if (temp.contains("w")) {
                if ((pos + 3) <= (content.length())) {
                    temp = content.substring(pos, pos + 3);
                    if (temp.contains("www")) {
                        prefix = PREFIX_WWW;
                        break;
                    }
                } else { //代表剩余的字符串中不含链接
                    index = -1;
                    break;
                }
            }
        }
        if (pos >= content.length()) { //已查找到文本末尾，剩余的字符串中不含链接
            index = -1;
        }

        if (index != -1) { //如果下标不为-1，查找从该位置开始的链接
            boolean found = false; //判断当前位置是否匹配到链接
            for (PostLink link : linkList) {
                int linkStart = content.indexOf(link.getLink(), pos);
                if (linkStart != -1 && pos == linkStart) { //判断超链接能否在帖子里面找到
                    //找到了
                    found = true;
                    linkLengths[0] += link.getLink().length();
                    linkLengths[1] += link.getDesc().length();
                    pos = pos + link.getLink().length();
                    startIndex = pos;
                    break;
                }
            }
            if (!found)
                pos = pos + prefix.length(); //通过前缀确定的m值有可能没有后面的链接符合我们的要求
            measureLinkContent(linkLengths, linkList, content, startIndex, pos);
        }
    }
}
