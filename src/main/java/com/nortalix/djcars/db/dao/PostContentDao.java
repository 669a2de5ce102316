/*
 * Manages the ordered content rows of one draft. An instance is bound to postBarId, postId,
 * commentId and postType, and almost every query and delete filters on those four, with sortOrder
 * marking a row's position. Image, GIF, voice and divider saves replace whatever sits at a
 * position by deleting it and inserting a new row. Text and link saves update the row found at
 * that position, or create one. uploadStatus is set to 3 when a positive media id is present and 0
 * otherwise, and the upload queries filter on that value.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.PostContent;

import java.util.List;

import org.litepal.crud.ClusterQuery;
import org.litepal.crud.DataSupport;

public class PostContentDao {

    private static final String postContentKeyClause = "postBarId=? AND postId=? AND commentId=? AND postType=?";
    /**
     * With the no-argument or type-only constructor these -1 ids stay in place, so queries match
     * only rows stored with -1 ids.
     */
    private int postBarId = -1;
    private long postId = -1;
    private long commentId = -1;
    private int postType = 1;

    private ClusterQuery buildKeyQuery() {
        return DataSupport.where(postContentKeyClause,
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType));
    }

    public PostContentDao(){}
    public PostContentDao(int postType) {
        this.postType = postType;
    }
    public PostContentDao(int postBarId, long postId, long commentId) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        // The three-id constructor always uses postType 1.
        postType = 1;
    }
    public PostContentDao(int postBarId, long postId, long commentId, int postType) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        this.postType = postType;
    }
    /**
     * Changing postType redirects every later query, save and delete on this instance to that
     * type.
     */
    public void setPostType(int postType) {
        this.postType = postType;
    }

    /**
     * 查找正文内容
     *
     * @return
     */
    public List<PostContent> findContents() {
        return buildKeyQuery().order("sortOrder asc").find(PostContent.class);
    }
    /**
     * 查找上传状态不为3的内容
     * @return
     */
    public List<PostContent> findNotUploadedContents(){
        // Only rows with status 3 are left out; any other status, not just 0 or 2, is returned.
        return DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=? AND uploadStatus!=?",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType), String.valueOf(3)
        ).order("sortOrder asc").find(PostContent.class);
    }
    /**
     * 查找能上传的内容
     * @return
     */
    public List<PostContent> findUploadableContents(){
        // Only statuses 0 and 2 are selected, so rows with status 3 or any other value are
        // skipped.
        return DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=? AND (uploadStatus=? OR uploadStatus = ?)",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType), String.valueOf(0), String.valueOf(2)
        ).order("sortOrder asc").find(PostContent.class);
    }
    /**
     * 查找指定顺序之后的内容
     *
     * @param sortOrder
     * @return
     */
    public List<PostContent> findContentsAfterOrder(int sortOrder) {
        // The comparison is strict: sortOrder 2 returns the rows at 3, 4 and beyond, in ascending
        // order.
        return DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=?"
                        + "AND sortOrder > ?", String.valueOf(postBarId), String.valueOf(postId),
                String.valueOf(commentId), String.valueOf(postType), String.valueOf(sortOrder)
        ).order("sortOrder asc").find(PostContent.class);
    }

    /**
     * 根据顺序查找正文内容
     *
     * @param sortOrder
     * @return
     */
    public PostContent findContentBySortOrder(Integer sortOrder) {
        PostContent postContent = null;
        // A null sortOrder returns null without querying. If several rows share a position, the
        // first one returned wins.
        if (sortOrder != null) {
            List<PostContent> list = DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=?"
                            + "AND sortOrder=?", String.valueOf(postBarId), String.valueOf(postId),
                    String.valueOf(commentId), String.valueOf(postType), String.valueOf(sortOrder)
            ).find(PostContent.class);
            if (list != null && list.size() > 0) {
                postContent = list.get(0);
            }
        }

        return postContent;
    }

    /**
     * 根据类别和顺序查询数据
     *
     * @param sortOrder
     * @return
     */
    public PostContent findContentByTypeAndOrder(Integer sortOrder) {
        PostContent postContent = null;
        if (sortOrder != null) {
            // Only postType and sortOrder are matched, with the instance's three ids ignored, so
            // the row may belong to any draft of this type.
            List<PostContent> list = DataSupport.where("postType=? AND sortOrder=?",
                    String.valueOf(postType), String.valueOf(sortOrder)
            ).find(PostContent.class);
            if (list != null && list.size() > 0) {
                postContent = list.get(0);
            }
        }

        return postContent;
    }
    /**
     * 根据Id查找内容
     * @param id
     * @return
     */
    public PostContent findContentById(Integer id){
        PostContent postContent = null;
        if (id != null) {
            // The id is also restricted to this instance's draft, so an id from another draft
            // gives null.
            List<PostContent> list = DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=?"
                            + "AND id=?", String.valueOf(postBarId), String.valueOf(postId),
                    String.valueOf(commentId), String.valueOf(postType), String.valueOf(id)
            ).find(PostContent.class);
            if (list != null && list.size() > 0) {
                postContent = list.get(0);
            }
        }

        return postContent;
    }


    /**
     * @param sortOrder
     * @param contentType
     * @param link
     * @param remark
     * @return
     */
    public boolean saveLinkContent(int sortOrder, int contentType, String link,
                                   String remark) {
        boolean exist = true;
        // A found row keeps its stored contentType; the passed contentType applies only to a new
        // row.
        PostContent content = findContentBySortOrder(sortOrder);
        if (content == null) {
            exist = false;
            content = new PostContent(postBarId, postId, commentId, postType);
            content.setSortOrder(sortOrder);
            content.setContentType(contentType);
        }
        content.setLink(link);
        content.setRemark(remark);
        return saveContent(content, exist);
    }

    /**
     * @param sortOrder
     * @param contentType
     * @param text
     * @return
     */
    public boolean saveTextContent(int sortOrder, int contentType, String text) {
        boolean exist = true;
        PostContent content = findContentBySortOrder(sortOrder);
        if (content == null) {
            exist = false;
            content = new PostContent(postBarId, postId, commentId, postType);
            content.setSortOrder(sortOrder);
            content.setContentType(contentType);
        }
        // The passed type picks the field even for an existing row: type 0 writes content, and any
        // other type writes remark.
        if (contentType == 0)
            content.setContent(text);
        else
            content.setRemark(text);
        return saveContent(content, exist);
    }

    /**
     * @param sortOrder
     * @param contentType
     * @param imageId
     * @param imagePath
     * @param voiceId
     * @param link
     * @param multimediaTimeLength
     * @param widthPixels
     * @param heightPixels
     * @param remark
     * @return
     */
    public boolean saveMediaContent(int sortOrder, int contentType,
                                    long imageId, String imagePath, long voiceId, String link,
                                    int multimediaTimeLength, int widthPixels, int heightPixels,
                                    String remark) {
        // Deleting first keeps one row per position. The row is then inserted anew, so it gets a
        // fresh id instead of reusing the old one.
        deleteContentBySortOrder(sortOrder);
        PostContent content = new PostContent(postBarId, postId, commentId, postType);
        content.setSortOrder(sortOrder);
        content.setContentType(contentType);
        content.setImageId(imageId);
        content.setImagePath(imagePath);
        // Only type 2 copies voiceId into videoId. The upload status follows voiceId, and for
        // type 1 also imageId.
        if (contentType == 2) {
            content.setVideoId(voiceId);
        }
        // For example, type 1 with imageId 88 and voiceId 0 gives status 3, while type 2 with
        // voiceId 0 gives status 0.
        if (voiceId > 0 || (contentType == 1 && imageId > 0)){
            content.setUploadStatus(3);
        }else{
            content.setUploadStatus(0);
        }
        content.setLink(link);
        content.setLength(multimediaTimeLength);
        content.setWidthPixels(widthPixels);
        content.setHeightPixels(heightPixels);
        content.setRemark(remark);
        return content.save();
    }
    /**
     *
     * @param sortOrder
     * @param imageId
     * @param imagePath
     * @param widthPixels
     * @param heightPixels
     * @return
     */
    public boolean saveImageContent(int sortOrder,
                                    long imageId, String imagePath,  int widthPixels, int heightPixels) {
       // The rotation degree is fixed at 0.
       return saveImageContentWithDegree(sortOrder, imageId, imagePath, widthPixels, heightPixels, 0);
    }
    /**
     *
     * @param sortOrder
     * @param imageId
     * @param imagePath
     * @param widthPixels
     * @param heightPixels
     * @param degree
     * @return
     */
    public boolean saveImageContentWithDegree(int sortOrder,
                                    long imageId, String imagePath,  int widthPixels, int heightPixels, int degree) {
        deleteContentBySortOrder(sortOrder);
        PostContent content = new PostContent(postBarId, postId, commentId, postType);
        content.setSortOrder(sortOrder);
        content.setContentType(1);
        content.setImageId(imageId);
        content.setImagePath(imagePath);
        content.setWidthPixels(widthPixels);
        content.setHeightPixels(heightPixels);
        content.setDegree(degree);
        // A positive imageId gives status 3, which keeps the row out of both upload queries; 0 or
        // less gives status 0.
        if (imageId > 0){
            content.setUploadStatus(3);
        }else{
            content.setUploadStatus(0);
        }
        return content.save();
    }
    /**
     *
     * @param sortOrder
     * @param imageId
     * @param imagePath
     * @param widthPixels
     * @param heightPixels
     * @param gifId
     * @param gifLink
     * @return
     */
    public boolean saveGifContent(int sortOrder,
                                  long imageId, String imagePath,
                                  long gifId, String gifLink,
                                  int widthPixels, int heightPixels) {
        deleteContentBySortOrder(sortOrder);
        PostContent content = new PostContent(postBarId, postId, commentId, postType);
        content.setSortOrder(sortOrder);
        content.setContentType(7);
        content.setImageId(imageId);
        content.setImagePath(imagePath);
        content.setWidthPixels(widthPixels);
        content.setHeightPixels(heightPixels);
        content.setGifId(gifId);
        // The GIF link goes into the shared link field. The status depends on imageId only, not on
        // gifId.
        content.setLink(gifLink);
        if (imageId > 0){
            content.setUploadStatus(3);
        }else{
            content.setUploadStatus(0);
        }
        return content.save();
    }
    /**
     *
     * @param sortOrder
     * @param voiceId
     * @param voicePath
     * @param voiceTimeLength
     * @param postType
     * @return
     */
    public boolean saveVoiceContent(int sortOrder,
                                    long voiceId, String voicePath,
                                    int voiceTimeLength, int postType){
        deleteContentBySortOrder(sortOrder);
        // The new row takes the postType parameter, while the delete above and later queries use
        // the instance field; when the two differ, the row is stored under a type this instance
        // does not read.
        PostContent content = new PostContent(postBarId, postId, commentId, postType);
        content.setSortOrder(sortOrder);
        content.setContentType(6);
        content.setVideoId(voiceId);
        content.setVoicePath(voicePath);
        content.setVoiceTimeLength(voiceTimeLength);
        if (voiceId > 0){
            content.setUploadStatus(3);
        }else{
            content.setUploadStatus(0);
        }
        return content.save();
    }
    public boolean saveDividerContent(int sortOrder){
        // Like the other save methods, this one removes an existing row at the position first.
        deleteContentBySortOrder(sortOrder);
        PostContent content = new PostContent(postBarId, postId, commentId, postType);
        content.setSortOrder(sortOrder);
        content.setContentType(5);
        return content.save();
    }
    /**
     * @param content
     * @param exist
     * @return 是否成功
     */
    public boolean saveContent(PostContent content, boolean exist) {
        boolean result;
        if (exist) {
            // The row is updated at its loaded id, and the result is true only when a row changed.
            int updateRow = content.update(content.getId());
            result = (updateRow > 0);
        } else {
            result = content.save();
        }
        return result;
    }

    /**
     * 交换两个位置的顺序
     *
     * @param sortOrderA
     * @param sortOrderB
     */
    public boolean swapSortOrder(Integer sortOrderA, Integer sortOrderB) {
        // The result reflects only the last update performed. With a null argument or neither row
        // found, it stays true.
        boolean result = true;
        if (sortOrderA != null && sortOrderB != null) {
            // Both rows are loaded before either is rewritten, so the second lookup still finds
            // the original occupant of sortOrderB.
            PostContent previousContent = findContentBySortOrder(sortOrderA);
            PostContent nextContent = findContentBySortOrder(sortOrderB);
            if (previousContent != null) {
                previousContent.setSortOrder(sortOrderB);
                // LitePal's update skips fields holding their default value, so a move to position
                // 0 must be forced with setToDefault or it would not be written.
                if (sortOrderB == 0) {
                    previousContent.setToDefault("sortOrder");
                }
                int updateRow = previousContent.update(previousContent.getId());
                result = updateRow > 0;
            }
            if (nextContent != null) {
                nextContent.setSortOrder(sortOrderA);
                if (sortOrderA == 0) {
                    nextContent.setToDefault("sortOrder");
                }
                int updateRow = nextContent.update(nextContent.getId());
                result = updateRow > 0;
            }
        }
        return result;
    }

    public boolean deleteContentsAfterOrder(int sortOrder) {
        // Removes only positions strictly after sortOrder and returns false when none existed.
        int result = DataSupport.deleteAll(PostContent.class,
                "postBarId=? AND postId=? AND commentId=? AND postType=?"
                        + "AND sortOrder>?", String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId),
                String.valueOf(postType), String.valueOf(sortOrder));
        return result > 0;
    }
    /**
     * 根据指定顺序删除内容
     * @param sortOrder
     * @return
     */
    public boolean deleteContentBySortOrder(int sortOrder){
        int result = DataSupport.deleteAll(PostContent.class,
                "postBarId=? AND postId=? AND commentId=? AND postType=?"
                        + "AND sortOrder=?", String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId),
                String.valueOf(postType), String.valueOf(sortOrder));
        return result > 0;
    }

    /**
     * 删除所有内容，成功删除或者查询不到都当作成功
     *
     * @return
     */
    public boolean deleteAllContents() {
        // Success means rows were deleted or, when the delete removed nothing, a follow-up query
        // finds no rows left for this draft.
        boolean result = DataSupport.deleteAll(PostContent.class,
                "postBarId=? AND postId=? AND commentId=? AND postType=?",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType)) > 0
                || DataSupport.where("postBarId=? AND postId=? AND commentId=? AND postType=?",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType)).find(PostContent.class).size() == 0;
        return result;
    }
    /**
     * 删除当前发表类型的所有内容
     */
    public void deleteContentsByType() {
        // Filters by postType only, so rows of this type are cleared from every draft regardless
        // of the ids.
        DataSupport.deleteAll(PostContent.class,
                "postType=?",
                String.valueOf(postType));
    }

}
