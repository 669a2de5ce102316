/*
 * Persists Answer rows in LitePal keyed by mQaId, tracks their publish state, and removes an
 * answer together with its answer images and QA content. Lookups return the last row of a query
 * result. saveOrUpdate chooses between update and insert by first running findByQaId, so
 * updatePublicState costs two lookups plus the write.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.Answer;
import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AnswerDao {

    /**
     * Updates every row with the same qaId when one exists, otherwise inserts; returns true only
     * if at least one row changed or the insert succeeded.
     */
    public static boolean saveOrUpdate(Answer answer) {
        boolean result = false;
        Answer dbAnswer = findByQaId(answer.getQaId());
        boolean isExist = dbAnswer == null ? false : true;
        if (isExist) {
            int size = answer.updateAll(
                    "mQaId=?", String.valueOf(answer.getQaId()));
            result = (size > 0);
        } else {
            result = answer.save();
        }
        Logger.debug("is save or update answer success--------->" + result);
        return result;
    }

    /**
     * Returns the last row of the mQaId query, or null on no match or on any exception; the
     * exception is logged and swallowed, so callers cannot tell an error from absence.
     */
    public static Answer findByQaId(long qaId) {
        Answer dbAnswer = null;
        try {
            List<Answer> answerList = DataSupport.where(
                    "mQaId=?", String.valueOf(qaId)).find(Answer.class);
            if (answerList != null && answerList.size() > 0) {
                dbAnswer = answerList.get(answerList.size() - 1);
            }
        } catch (Exception e) {
            Logger.error("find answer in database error:" + e.getMessage());
        }

        return dbAnswer;
    }

    /**
     * find the newest pending reply
     *
     * @return {@link com.nortalix.djcars.db.model.Answer}
     */
    public static Answer findLatestPendingAnswer() {
        Answer dbAnswer = null;
        try {
            // Pending here means publicState equals PUBLIC_STATE_FAIL; the last row of the result
            // is returned, or null on no match or error.
            List<Answer> answerList = DataSupport.where(
                    "publicState=?", String.valueOf(Answer.PUBLIC_STATE_FAIL)).find(Answer.class);
            if (answerList != null && answerList.size() > 0) {
                dbAnswer = answerList.get(answerList.size() - 1);
            }
        } catch (Exception e) {
            Logger.debug("find answer in database error:" + e.getMessage());
        }

        return dbAnswer;
    }

    public static boolean hasPendingAnswer() {
        Answer answer = findLatestPendingAnswer();
        return answer != null;
    }

    /**
     * Same lookup as findLatestPendingAnswer, but for rows in PUBLIC_STATE_PUBLISHING.
     */
    public static Answer findLatestSendingAnswer() {
        Answer dbAnswer = null;
        try {
            List<Answer> answerList = DataSupport.where(
                    "publicState=?", String.valueOf(Answer.PUBLIC_STATE_PUBLISHING)).find(Answer.class);
            if (answerList != null && answerList.size() > 0) {
                dbAnswer = answerList.get(answerList.size() - 1);
            }
        } catch (Exception e) {
            Logger.debug("find answer in database error:" + e.getMessage());
        }

        return dbAnswer;
    }

    /**
     * Returns false without writing when no answer has this qaId.
     */
    public static boolean updatePublicState(long qaId, int publicState) {
        boolean result = false;
        Answer answer = findByQaId(qaId);
        if (answer != null) {
            answer.setPublicState(publicState);
            result = saveOrUpdate(answer);
        }
        return result;
    }

    /**
     * Deletes only when an answer exists: first the answer rows, then the QaImage rows whose
     * foreignKey is the qaId and whose imgType is the answer type, then the QaContent rows.
     */
    public static void deleteAnswer(long qaId) {
        Answer answer = findByQaId(qaId);
        if (answer != null) {
            DataSupport.deleteAll(Answer.class, "mQaId=?", String.valueOf(qaId));
            DataSupport.deleteAll(QaImage.class, "foreignKey=? and imgType=?", String.valueOf(qaId), String.valueOf(QaImage.IMAGE_TYPE_ANSWER));
            DataSupport.deleteAll(QaContent.class, "mQaId=?", String.valueOf(qaId));
        }
    }
}
