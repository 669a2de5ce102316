/*
 * Keeps a single SystemInfo row: saving updates the first stored row by its database id, or
 * inserts when the table is empty.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.SystemInfo;

import org.litepal.crud.DataSupport;

public class SystemInfoDao {

	public static void saveSystemInfo(SystemInfo systemInfo) {
		SystemInfo exist = DataSupport.findFirst(SystemInfo.class);
		boolean isUpdate = exist != null;
		if (isUpdate) {
			systemInfo.update(exist.getIdInDatabase());
		} else {
			systemInfo.save();
		}
	}

	public static void resetUuid() {
		SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
		if (systemInfo == null) {
			return;
		}
		// setToDefault makes the following update write the field's default value, which LitePal's
		// update would otherwise skip.
		systemInfo.setToDefault("UUid");
		systemInfo.update(systemInfo.getIdInDatabase());
	}

}
