/*
 * Keeps notification counters in a Notice table, where each method reads only the first stored
 * row. A caller's notice either updates that row by its database id or is inserted when no row
 * exists. accumulateNoticeCounts merges incoming counts with the stored values. The clear methods
 * zero one counter on the loaded row and write it back through saveOrUpdateNotice. Rows after the
 * first are never read or touched.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.Notice;

import org.litepal.crud.DataSupport;

public class NoticeDao {

    /**
     * 保存或修改通知，如果存在则修改，不存在则插入新的。
     * @param notice
     */
    public static void saveOrUpdateNotice(Notice notice){
        // An existing row is overwritten at its own id with the passed notice's fields, so
        // repeated calls do not add rows once one exists.
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        boolean exist = (storedNotice != null);
        if (exist){
            notice.update(storedNotice.getIdInDatabase());
        }else{
            notice.save();
        }
    }

    /**
     * 累积对应的收到的通知数量
     */
    public static void accumulateNoticeCounts(Notice notice){
        // The flag is set only when a stored row is found. After all counters are handled, it
        // decides between an update and an insert.
        boolean exist = false;
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            exist = true;
            if (notice.getMyNewsCount() > 0){
                // A -1 in storedNotice becomes 0 and the incoming count is dropped. For example, -1
                // with 5 incoming gives 0, and 2 with 5 incoming gives 7. An incoming count of
                // zero or less leaves the field untouched. The same rule holds for every counter
                // below.
                storedNotice.setMyNewsCount(storedNotice.getMyNewsCount() == -1 ? 0 : storedNotice.getMyNewsCount() + notice.getMyNewsCount());
            }
            if (notice.getNewCommentCount() > 0){
                storedNotice.setNewCommentCount(storedNotice.getNewCommentCount() == -1 ? 0 : storedNotice.getNewCommentCount() + notice.getNewCommentCount());
            }
            if (notice.getNewSystemCount() > 0){
                storedNotice.setNewSystemCount(storedNotice.getNewSystemCount() == -1 ? 0 : storedNotice.getNewSystemCount() + notice.getNewSystemCount());
            }
            if (notice.getNewPraiseCount() > 0){
                storedNotice.setNewPraiseCount(storedNotice.getNewPraiseCount() == -1 ? 0 : storedNotice.getNewPraiseCount() + notice.getNewPraiseCount());
            }
            if (notice.getNewAtCount() > 0){
                storedNotice.setNewAtCount(storedNotice.getNewAtCount() == -1 ? 0 : storedNotice.getNewAtCount() + notice.getNewAtCount());
            }
            if (notice.getNewAnswerCount() > 0){
                storedNotice.setNewAnswerCount(storedNotice.getNewAnswerCount() == -1 ? 0 : storedNotice.getNewAnswerCount() + notice.getNewAnswerCount());
            }
            if (notice.getNewQuestionCount() > 0){
                storedNotice.setNewQuestionCount(storedNotice.getNewQuestionCount() == -1 ? 0 : storedNotice.getNewQuestionCount() + notice.getNewQuestionCount());
            }
            if (notice.getNewFansCount() > 0){
                storedNotice.setNewFansCount(storedNotice.getNewFansCount() == -1 ? 0 : storedNotice.getNewFansCount() + notice.getNewFansCount());
            }
            if (notice.getNewFriendsCount() > 0){
                storedNotice.setNewFriendsCount(storedNotice.getNewFriendsCount() == -1 ? 0 : storedNotice.getNewFriendsCount() + notice.getNewFriendsCount());
            }
            if (notice.getNewCircleCount() > 0){
                storedNotice.setNewCircleCount(storedNotice.getNewCircleCount() == -1 ? 0 : storedNotice.getNewCircleCount() + notice.getNewCircleCount());
            }
            if (notice.getNewBillCount() > 0){
                storedNotice.setNewBillCount(storedNotice.getNewBillCount() == -1 ? 0 : storedNotice.getNewBillCount() + notice.getNewBillCount());
            }
            if (notice.getNewFollowCount() > 0){
                storedNotice.setNewFollowCount(storedNotice.getNewFollowCount() == -1 ? 0 : storedNotice.getNewFollowCount() + notice.getNewFollowCount());
            }
            if (notice.getNewRewardCount() > 0){
                storedNotice.setNewRewardCount(storedNotice.getNewRewardCount() == -1 ? 0 : storedNotice.getNewRewardCount() + notice.getNewRewardCount());
            }
            if (notice.getNewInviteCount() > 0){
                storedNotice.setNewInviteCount(storedNotice.getNewInviteCount() == -1 ? 0 : storedNotice.getNewInviteCount() + notice.getNewInviteCount());
            }
        }


        // The update takes its values from the passed notice and writes them at the first stored
        // row's id. When no row exists, the passed notice is inserted as it is.
        if (exist){
            notice.update(storedNotice.getIdInDatabase());
        }else{
            notice.save();
        }
    }

    /**
     * 清除活动数目
     */
    public static void clearActivity(){
        // The activity count, id and room id are reset together. Without a stored row nothing is
        // written.
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            storedNotice.setActivityCount(0);
            storedNotice.setActivityId(0);
            storedNotice.setRoomId("");
            // This goes through saveOrUpdateNotice, which looks up the first row again and updates
            // it at that row's id.
            saveOrUpdateNotice(storedNotice);
        }
    }
    /**
     * 清除新回答问题数目
     */
    public static void clearNewAnswerCount(){
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            int newAnswerCount = storedNotice.getNewAnswerCount();
            // The write is skipped unless the count is positive, so 4 becomes 0 and is saved,
            // while a 0 or a -1 is left as stored.
            if (newAnswerCount > 0){
                storedNotice.setNewAnswerCount(0);
                saveOrUpdateNotice(storedNotice);
            }
        }
    }
    /**
     * 清除新问题数目
     */
    public static void clearNewQuestionCount(){
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            int newQuestionCount = storedNotice.getNewQuestionCount();
            // Same rule as the answer counter: only a positive count is reset and saved.
            if (newQuestionCount > 0){
                storedNotice.setNewQuestionCount(0);
                saveOrUpdateNotice(storedNotice);
            }
        }
    }
    /**
     * 清除新收到红包数目
     */
    public static void clearNewRewardCount(){
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            int newRewardCount = storedNotice.getNewRewardCount();
            // Only a positive reward count is reset; a 0 or a negative value is left as stored.
            if (newRewardCount > 0){
                storedNotice.setNewRewardCount(0);
                saveOrUpdateNotice(storedNotice);
            }
        }
    }
    /**
     * 清除新邀请数目
     */
    public static void clearNewInviteCount(){
        Notice storedNotice = DataSupport.findFirst(Notice.class);
        if (storedNotice != null){
            int newInviteCount = storedNotice.getNewInviteCount();
            // Only a positive invite count is reset; otherwise no write happens.
            if (newInviteCount > 0){
                storedNotice.setNewInviteCount(0);
                saveOrUpdateNotice(storedNotice);
            }
        }
    }
}
