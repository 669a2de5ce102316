/*
 * Stores one Question per qaUserId: saving updates every row with that id when one is found and
 * inserts otherwise, then logs the result.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionDao {

	public QuestionDao() {
	}

	public static boolean saveQuestion(Question question) {
		Question exist = findQuestionByUserId(question.getQaUserId());
		boolean isUpdate = exist != null;
		boolean saved = isUpdate ? question.updateAll("qaUserId=?",
				String.valueOf(question.getQaUserId())) > 0 : question.save();
		Logger.debug("is save or update question success--------->" + saved);
		return saved;
	}

	/**
	 * Returns the last row for the user, or null if there is none or the query fails.
	 */
	public static Question findQuestionByUserId(long qaUserId) {
		List<Question> questions = null;
		Question question = null;
		try {
			questions = DataSupport.where("qaUserId=? ",
					String.valueOf(qaUserId)).find(Question.class);
			if (questions != null && questions.size() > 0) {
				question = questions.get(questions.size() - 1);
			}
		} catch (Exception e) {
			Logger.debug("find question in database error:" + e.getMessage());
		}
		return question;
	}

	/**
	 * Proceeds only if the table holds at least one question. It then deletes the given question
	 * by its database id, along with the QaImage rows of imgType 0 whose foreignKey is that
	 * question's qaUserId.
	 */
	public static void deleteQuestion(Question question) {
		Question question2 = DataSupport.findFirst(Question.class);
		if (question2 != null) {
			DataSupport.delete(Question.class, question.getIdInDatabase());
			DataSupport.deleteAll(QaImage.class,
					"foreignKey=? and imgType=?",
					String.valueOf(question.getQaUserId()),
					String.valueOf(0));
		}
	}
}
