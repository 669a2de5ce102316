/*
 * Stores mentioned users as AtUserInfo rows, each identified by postBarId, postId, commentId and
 * postType plus a uid or nickname. KEY_WHERE holds the four-column filter shared by the keyed
 * queries, updates and deletes, and uid or nickname clauses are appended to it. Several lookups
 * fill the key with -1 for the three ids and a fixed postType, so they only see rows saved with
 * those same values.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AtUserInfoDao {

    /**
     * Filter on all four key columns; every caller must bind four values in exactly this order.
     */
    private static final String KEY_WHERE = "postBarId=? AND postId=? AND commentId=? AND postType=?";

    /**
     * Looks up a row by the full key and uid, then updates all rows matching them or inserts a new
     * row; returns true when a row changed or the insert succeeded.
     */
    public static boolean saveOrUpdate(AtUserInfo atUserInfo) {
        boolean result = false;
        AtUserInfo dbAtUserInfo = findByPostKeyAndUid(atUserInfo.getPostBarId(),
                atUserInfo.getPostId(), atUserInfo.getCommentId(), atUserInfo.getPostType(), atUserInfo.getUid());
        boolean isExist = dbAtUserInfo == null ? false : true;
        if (isExist) {
            int size = atUserInfo.updateAll(KEY_WHERE + "and uid=?",
                    String.valueOf(atUserInfo.getPostBarId()),
                    String.valueOf(atUserInfo.getPostId()),
                    String.valueOf(atUserInfo.getCommentId()),
                    String.valueOf(atUserInfo.getPostType()),
                    String.valueOf(atUserInfo.getUid()));
            result = (size > 0);
        } else {
            result = atUserInfo.save();
        }
        Logger.debug("is save or update post at user info success--------->" + result);
        return result;
    }

    /**
     * Equivalent to findByPostKeyAndUid(-1, -1, -1, 1, uid): uid 42 finds only a row saved with
     * postBarId, postId and commentId of -1, postType 1 and uid 42.
     */
    public static AtUserInfo findByUid(long uid) {
        return findByPostKeyAndUid(-1, -1, -1, 1, uid);
    }

    /**
     * Returns the first row matching all five values, or null when none match.
     */
    public static AtUserInfo findByPostKeyAndUid(int postBarId, long postId, long commentId, int postType, long uid) {
        List<AtUserInfo> infoList = DataSupport.where(KEY_WHERE + "and uid=?",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType), String.valueOf(uid))
                .find(AtUserInfo.class);
        if (infoList != null && infoList.size() > 0) {
            return infoList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns every row under key -1/-1/-1 with postType 1, the same key that findByUid uses.
     */
    public static List<AtUserInfo> findAllPosts() {

        return findByPostKey(-1, -1, -1, 1);
    }

    public static List<AtUserInfo> findByPostType(int postType) {

        return findByPostKey(-1, -1, -1, postType);
    }

    public static List<AtUserInfo> findByPostKey(int postBarId, long postId, long commentId, int postType) {
        return DataSupport.where(KEY_WHERE, String.valueOf(postBarId),
                String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType))
                .find(AtUserInfo.class);
    }

    /**
     * The delete methods report true only if at least one row was removed; no match gives false.
     */
    public static boolean deleteByPostKeyAndUid(int postBarId, long postId, long commentId, int postType, long uid) {

        return DataSupport.deleteAll(AtUserInfo.class, KEY_WHERE + "AND uid=? ",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType), String.valueOf(uid)) > 0;
    }

    public static boolean deleteByPostKeyAndNickname(int postBarId, long postId, long commentId, int postType, String nickname) {

        return DataSupport.deleteAll(AtUserInfo.class, KEY_WHERE + "AND nickname=? ",
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType), String.valueOf(nickname)) > 0;
    }

    /**
     * Ignores the three id columns, so it removes matching nicknames across every row of this
     * postType.
     */
    public static boolean deleteByPostTypeAndNickname(int postType, String nickname) {

        return DataSupport.deleteAll(AtUserInfo.class, "postType=? AND nickname=? ", String.valueOf(postType), String.valueOf(nickname)) > 0;
    }

    public static boolean deletePostKey(int postBarId, long postId, long commentId, int postType) {

        return DataSupport.deleteAll(AtUserInfo.class, KEY_WHERE,
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId), String.valueOf(postType)) > 0;
    }

    public static boolean deleteByPostType(int postType) {

        return DataSupport.deleteAll(AtUserInfo.class, "postType=?", String.valueOf(postType)) > 0;
    }

}
