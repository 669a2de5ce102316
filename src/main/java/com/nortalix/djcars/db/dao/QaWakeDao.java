/*
 * Keeps one QaWake record per uid: saveQaWake updates every row with that uid when findQaWakeByUid
 * finds one, and otherwise inserts.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.QaWake;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QaWakeDao {

	public QaWakeDao() {

	}

	public static boolean saveQaWake(QaWake qaWake) {
		QaWake exist = findQaWakeByUid(qaWake.getUid());
		boolean isUpdate = exist != null;
		return isUpdate ? qaWake.updateAll("uid = ?",
				String.valueOf(qaWake.getUid())) > 0 : qaWake.save();
	}

	/**
	 * Returns the last matching row, or null when none exists or the query fails.
	 */
	public static QaWake findQaWakeByUid(long uid) {
		List<QaWake> qaWakes = null;
		QaWake qaWake = null;
		try {
			qaWakes = DataSupport.where("uid=? ", String.valueOf(uid)).find(
					QaWake.class);
			if (qaWakes != null && qaWakes.size() > 0) {
				qaWake = qaWakes.get(qaWakes.size() - 1);
			}
		} catch (Exception e) {
			Logger.debug("find other user by uid in database error:"
					+ e.getMessage());
		}
		return qaWake;
	}

}
