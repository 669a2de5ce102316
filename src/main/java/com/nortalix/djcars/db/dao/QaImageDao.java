/*
 * Saves, finds and deletes images of question-and-answer items, each row identified by foreignKey,
 * imgType and imagePath. saveQaImage decides between update and insert through findQaImage. Every
 * method except the save catches exceptions, logs them and falls back to null or false.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QaImageDao {

	public QaImageDao() {

	}

	public static boolean saveQaImage(QaImage qaImage) {
		QaImage exist = findQaImage(qaImage.getForeignKey(),
				qaImage.getImgType(), qaImage.getImagePath());
		boolean isUpdate = exist != null;
		boolean saved = isUpdate ? qaImage.updateAll(
				"foreignKey=? and imgType=? and imagePath=?",
				String.valueOf(qaImage.getForeignKey()),
				String.valueOf(qaImage.getImgType()), qaImage.getImagePath()) > 0
				: qaImage.save();
		return saved;
	}

	public static QaImage findQaImage(long foreignKey, int imgType,
			String imagePath) {
		List<QaImage> images = null;
		QaImage image = null;
		try {
			images = DataSupport.where(
					"foreignKey=? and imgType=? and imagePath=?",
					String.valueOf(foreignKey), String.valueOf(imgType),
					imagePath).find(QaImage.class);
			// An empty result makes get(-1) throw, which the catch logs and turns into null, so
			// null means either no match or a failed query; otherwise the last matching row is
			// returned.
			image = images.get(images.size() - 1);
		} catch (Exception e) {
			Logger.debug("find qa images in database error:" + e.getMessage());
		}
		return image;
	}

	/**
	 * Lists every image of one kind for a key; null only when the query throws.
	 */
	public static List<QaImage> findQaImages(long foreignKey, int imgType) {
		List<QaImage> images = null;
		try {
			images = DataSupport.where("foreignKey=? and imgType=?",
					String.valueOf(foreignKey), String.valueOf(imgType)).find(
					QaImage.class);
		} catch (Exception e) {
			Logger.debug("find qa images in database error:" + e.getMessage());
		}
		return images;
	}

	public static boolean deleteQaImage(long foreignKey, int imgType,
			String imagePath) {
		boolean isSuccess = false;
		try {
			isSuccess = DataSupport.deleteAll(QaImage.class,
					"foreignKey=? and imgType=? and imagePath=?",
					String.valueOf(foreignKey), String.valueOf(imgType),
					imagePath) > 0;
		} catch (Exception e) {
			Logger.debug("find question in database error:" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * Removes every image of a kind for a key; true when at least one row was deleted, false on no
	 * match or error.
	 */
	public static boolean deleteQaImages(long foreignKey, int imgType) {
		boolean isSuccess = false;
		try {
			isSuccess = DataSupport.deleteAll(QaImage.class,
					"foreignKey=? and imgType=?", String.valueOf(foreignKey),
					String.valueOf(imgType)) > 0;
		} catch (Exception e) {
			Logger.debug("find question in database error:" + e.getMessage());
		}
		return isSuccess;
	}
}
