/*
 * Persists the ordered content pieces of a question-and-answer item, each keyed by mQaId plus
 * sortOrder. saveQaContent uses findQaContent to choose between updating the row at that position
 * and inserting a new one. deleteQaContent reads the row first so that a voice piece's local file
 * can be removed once its row is gone. The read methods log any query error and return null.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QaContentDao {

	public QaContentDao() {

	}

	public static boolean saveQaContent(QaContent qaContent) {
		QaContent exist = findQaContent(qaContent.getQaId(),
				qaContent.getSortOrder());
		boolean isUpdate = exist != null;
		boolean saved = isUpdate ? qaContent.updateAll("mQaId=? and sortOrder=?",
				String.valueOf(qaContent.getQaId()),
				String.valueOf(qaContent.getSortOrder())) > 0 : qaContent
				.save();
		Logger.debug("is save or update qa content success--------->" + saved);
		return saved;
	}

	/**
	 * When several rows share the id and position, the last one in the result is returned; null
	 * when none exist or the query fails.
	 */
	public static QaContent findQaContent(long qaId, int sortOrder) {
		List<QaContent> contents = null;
		QaContent content = null;
		try {
			contents = DataSupport.where("mQaId=? and sortOrder=?",
					String.valueOf(qaId), String.valueOf(sortOrder)).find(
					QaContent.class);
			if (contents != null && contents.size() > 0) {
				content = contents.get(contents.size() - 1);
			}
		} catch (Exception e) {
			Logger.debug("find answer in database error:" + e.getMessage());
		}
		return content;
	}

	/**
	 * Pieces come back in ascending sortOrder; null only when the query throws.
	 */
	public static List<QaContent> findQaContents(long qaId) {
		List<QaContent> contents = null;
		try {
			contents = DataSupport.where("mQaId=?", String.valueOf(qaId))
					.order("sortOrder asc").find(QaContent.class);
		} catch (Exception e) {
			Logger.debug("find answer in database error:" + e.getMessage());
		}
		return contents;
	}

	public static boolean deleteQaContents(long qaId) {
		return DataSupport.deleteAll(QaContent.class, "mQaId=?",
				String.valueOf(qaId)) > 0;
	}

	public static List<QaContent> findVoiceQaContents(long qaId) {
		List<QaContent> contents = null;
		try {
			contents = DataSupport
					.where("mQaId=? and contentType=?", String.valueOf(qaId),
							String.valueOf(QaContent.CONTENT_TYPE_VOICE))
					.order("sortOrder asc").find(QaContent.class);
		} catch (Exception e) {
			Logger.debug("find answer in database error:" + e.getMessage());
		}
		return contents;
	}

	/**
	 * The local file is removed only after the row deletion reports success and only for voice
	 * content, so a failed delete leaves both the row and its file in place.
	 */
	public static boolean deleteQaContent(long qaId, int order) {
		QaContent qaContent = QaContentDao.findQaContent(qaId, order);
		boolean isSuccess = false;
		if (qaContent != null) {
			isSuccess = DataSupport.deleteAll(QaContent.class,
					"mQaId=? and sortOrder=?", String.valueOf(qaId),
					String.valueOf(order)) > 0;
			if (isSuccess) {
				// 语音内容同时删除本地文件
				if (qaContent.getContentType() == QaContent.CONTENT_TYPE_VOICE) {
					FileUtils.deleteFile(qaContent.getVoicePath());
				}
			}
		}
		return isSuccess;
	}
}
