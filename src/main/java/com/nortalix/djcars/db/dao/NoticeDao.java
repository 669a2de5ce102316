package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.Notice;

import org.litepal.crud.DataSupport;

/**
 * The Notice table is treated as a single row: every method reads or writes only the first row.
 */
public class NoticeDao {

    /**
     * 保存或修改通知，如果存在则修改，不存在则插入新的。
     * @param notice
     */
    public static void saveOrUpdateNotice(Notice notice){
        // The incoming notice's values overwrite the first row, found by its database id. A new
        // row is inserted only when the table is empty.
        Notice findNotice = DataSupport.findFirst(Notice.class);
        boolean exist = (findNotice != null);
        if (exist){
            notice.update(findNotice.getIdInDatabase());
        }else{
            notice.save();
        }
    }

    /**
     * 累积对应的收到的通知数量
     */
    public static void accumulateNoticeCounts(Notice notice){
        boolean exist = false;
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            exist = true;
            if (notice.getMyNewsCount() > 0){
                // A -1 in findNotice becomes 0 and the incoming count is dropped. For example, -1
                // with 5 incoming gives 0, and 2 with 5 incoming gives 7. An incoming count of
                // zero or less leaves the field untouched. The same rule holds for every counter
                // below.
                findNotice.setMyNewsCount(findNotice.getMyNewsCount() == -1 ? 0 : findNotice.getMyNewsCount() + notice.getMyNewsCount());
            }
            if (notice.getNewCommentCount() > 0){
                findNotice.setNewCommentCount(findNotice.getNewCommentCount() == -1 ? 0 : findNotice.getNewCommentCount() + notice.getNewCommentCount());
            }
            if (notice.getNewSystemCount() > 0){
                findNotice.setNewSystemCount(findNotice.getNewSystemCount() == -1 ? 0 : findNotice.getNewSystemCount() + notice.getNewSystemCount());
            }
            if (notice.getNewPraiseCount() > 0){
                findNotice.setNewPraiseCount(findNotice.getNewPraiseCount() == -1 ? 0 : findNotice.getNewPraiseCount() + notice.getNewPraiseCount());
            }
            if (notice.getNewAtCount() > 0){
                findNotice.setNewAtCount(findNotice.getNewAtCount() == -1 ? 0 : findNotice.getNewAtCount() + notice.getNewAtCount());
            }
            if (notice.getNewAnswerCount() > 0){
                findNotice.setNewAnswerCount(findNotice.getNewAnswerCount() == -1 ? 0 : findNotice.getNewAnswerCount() + notice.getNewAnswerCount());
            }
            if (notice.getNewQuestionCount() > 0){
                findNotice.setNewQuestionCount(findNotice.getNewQuestionCount() == -1 ? 0 : findNotice.getNewQuestionCount() + notice.getNewQuestionCount());
            }
            if (notice.getNewFansCount() > 0){
                findNotice.setNewFansCount(findNotice.getNewFansCount() == -1 ? 0 : findNotice.getNewFansCount() + notice.getNewFansCount());
            }
            if (notice.getNewFriendsCount() > 0){
                findNotice.setNewFriendsCount(findNotice.getNewFriendsCount() == -1 ? 0 : findNotice.getNewFriendsCount() + notice.getNewFriendsCount());
            }
            if (notice.getNewCircleCount() > 0){
                findNotice.setNewCircleCount(findNotice.getNewCircleCount() == -1 ? 0 : findNotice.getNewCircleCount() + notice.getNewCircleCount());
            }
            if (notice.getNewBillCount() > 0){
                findNotice.setNewBillCount(findNotice.getNewBillCount() == -1 ? 0 : findNotice.getNewBillCount() + notice.getNewBillCount());
            }
            if (notice.getNewFollowCount() > 0){
                findNotice.setNewFollowCount(findNotice.getNewFollowCount() == -1 ? 0 : findNotice.getNewFollowCount() + notice.getNewFollowCount());
            }
            if (notice.getNewRewardCount() > 0){
                findNotice.setNewRewardCount(findNotice.getNewRewardCount() == -1 ? 0 : findNotice.getNewRewardCount() + notice.getNewRewardCount());
            }
            if (notice.getNewInviteCount() > 0){
                findNotice.setNewInviteCount(findNotice.getNewInviteCount() == -1 ? 0 : findNotice.getNewInviteCount() + notice.getNewInviteCount());
            }
        }


        // This is the same insert-or-update as saveOrUpdateNotice, using the row looked up above.
        if (exist){
            notice.update(findNotice.getIdInDatabase());
        }else{
            notice.save();
        }
    }

    /**
     * 清除活动数目
     */
    public static void clearActivity(){
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            // roomId is cleared to the empty string, not to null.
            findNotice.setActivityCount(0);
            findNotice.setActivityId(0);
            findNotice.setRoomId("");
            saveOrUpdateNotice(findNotice);
        }
    }
    /**
     * 清除新回答问题数目
     */
    public static void clearNewAnswerCount(){
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            int newAnswerCount = findNotice.getNewAnswerCount();
            // The write is skipped when the count is already zero or negative, so a -1 marker is
            // kept. The other clear methods below work the same way.
            if (newAnswerCount > 0){
                findNotice.setNewAnswerCount(0);
                saveOrUpdateNotice(findNotice);
            }
        }
    }
    /**
     * 清除新问题数目
     */
    public static void clearNewQuestionCount(){
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            int newQuestionCount = findNotice.getNewQuestionCount();
            if (newQuestionCount > 0){
                findNotice.setNewQuestionCount(0);
                saveOrUpdateNotice(findNotice);
            }
        }
    }
    /**
     * 清除新收到红包数目
     */
    public static void clearNewRewardCount(){
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            int newRewardCount = findNotice.getNewRewardCount();
            if (newRewardCount > 0){
                findNotice.setNewRewardCount(0);
                saveOrUpdateNotice(findNotice);
            }
        }
    }
    /**
     * 清除新邀请数目
     */
    public static void clearNewInviteCount(){
        Notice findNotice = DataSupport.findFirst(Notice.class);
        if (findNotice != null){
            int newInviteCount = findNotice.getNewInviteCount();
            if (newInviteCount > 0){
                findNotice.setNewInviteCount(0);
                saveOrUpdateNotice(findNotice);
            }
        }
    }
}
