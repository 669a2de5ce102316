/*
 * Tracks users recently mentioned with @, one row per uid, and lists the most recent ones.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class RecentAtUserInfoDao {

	/**
	 * 获取最近一个月内@过的用户，按最近@时间排序，限定10个
	 */
	public static List<RecentAtUserInfo> findRecentAtUsers() {
		List<RecentAtUserInfo> infos = null;
		// The cutoff is now minus 30 days: 30*24*60*60*1000 = 2,592,000,000 ms, which exceeds the
		// int maximum of 2,147,483,647, so the (long) cast on the first factor keeps the product
		// from overflowing.
		try {
			// 获取最近一个月内有@记录的用户
			long timestamp = System.currentTimeMillis() - (long) 30 * 24 * 60
					* 60 * 1000;
			// Rows come back newest first, at most 10 of them; null if the query throws.
			infos = DataSupport.where("lastAtTime > ?",
					String.valueOf(timestamp)).order("lastAtTime desc")
					.limit(10).find(RecentAtUserInfo.class);
		} catch (Exception e) {
			Logger.error("find recent at user info in database error:"
					+ e.getMessage());
		}
		return infos;
	}

	public static RecentAtUserInfo findRecentAtUserByUid(long uid) {
		List<RecentAtUserInfo> infos = null;
		RecentAtUserInfo info = null;
		try {
			infos = DataSupport.where("uid=? ", String.valueOf(uid)).find(
					RecentAtUserInfo.class);
			if (infos != null && infos.size() > 0) {
				info = infos.get(infos.size() - 1);
			}
		} catch (Exception e) {
			Logger.error("find recent at usr info in database error:"
					+ e.getMessage());
		}
		return info;
	}

	public static boolean saveRecentAtUser(RecentAtUserInfo info) {
		RecentAtUserInfo exist = findRecentAtUserByUid(info.getUid());
		boolean isUpdate = exist != null;
		return isUpdate ? info.updateAll("uid=?",
				String.valueOf(info.getUid())) > 0 : info.save();
	}

}
