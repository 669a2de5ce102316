/*
 * Records search keywords with a type and a timestamp, and reads them back newest first as lists
 * without duplicates. Saving a type and keyword pair that already exists only refreshes its
 * timestamp. A repeated search therefore moves the keyword to the top instead of adding a row.
 */
package com.nortalix.djcars.db.dao;

import android.text.TextUtils;

import com.nortalix.djcars.db.model.SearchHistory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchHistoryDao {

	public static final int SEARCH_TYPE_1 = 1;
	public static final int SEARCH_TYPE_2 = 2;
	public static final int SEARCH_TYPE_3 = 3;
	public static final int SEARCH_TYPE_4 = 4;
	public static final int SEARCH_TYPE_5 = 5;
	public static final int SEARCH_TYPE_0 = 0;
	public static final int SEARCH_TYPE_6 = 6;
	public static final int SEARCH_TYPE_7 = 7;

	private static List<SearchHistory> findLatestHistories(int num) {
		return DataSupport.order("timestamp desc").limit(num)
				.find(SearchHistory.class);
	}

	/**
	 * The limit applies to rows, not to distinct keywords: with limit 3 and rows 'a', 'b', 'a',
	 * only ['a', 'b'] is returned. Empty keywords are skipped, and the order follows the
	 * timestamps.
	 */
	public static List<String> findRecentKeywords(int limitNum) {
		List<SearchHistory> searchHistories = findLatestHistories(limitNum);
		List<String> keywords = new ArrayList<String>();
		if (searchHistories != null && searchHistories.size() > 0) {
			for (SearchHistory history : searchHistories) {
				String keyword = history.getKeyword();
				if (!TextUtils.isEmpty(keyword) && !keywords.contains(keyword)) {
					keywords.add(keyword);
				}
			}
		}
		return keywords;
	}

	/**
	 * Same de-duplication, restricted to one search type.
	 */
	public static List<String> findKeywordsByType(int type, int limitNum) {
		List<SearchHistory> searchHistories = DataSupport
				.order("timestamp desc").where("type = ?", String.valueOf(type))
				.limit(limitNum).find(SearchHistory.class);
		List<String> keywords = new ArrayList<String>();
		for (SearchHistory h : searchHistories) {
			String keyword = h.getKeyword();
			if (!TextUtils.isEmpty(keyword) && !keywords.contains(keyword)) {
				keywords.add(keyword);
			}
		}
		return keywords;
	}

	/**
	 * Only the first matching row gets the new timestamp, so any later duplicates keep their old
	 * time.
	 */
	public static void saveSearchKeyword(int type, String keyword) {
		List<SearchHistory> histories = findSearchHistories(type, keyword);
		if (histories.size() <= 0) {
			SearchHistory history = new SearchHistory();
			history.setType(type);
			history.setKeyword(keyword);
			history.setTimestamp(new Timestamp(System.currentTimeMillis()));
			history.save();
		} else {
			SearchHistory history = histories.get(0);
			history.setTimestamp(new Timestamp(System.currentTimeMillis()));
			history.update(history.getId());
		}
	}

	public static List<SearchHistory> findSearchHistories(int type,
			String keyword) {
		List<SearchHistory> histories = DataSupport.where(
				" keyword = ? AND type = ?", keyword, String.valueOf(type))
				.find(SearchHistory.class);
		return histories;
	}

	/**
	 * Returns -1 when the pair is not stored; otherwise deletes only the first matching row and
	 * returns the row count from delete().
	 */
	public static int deleteSearchHistory(int type, String keyword) {
		List<SearchHistory> histories = findSearchHistories(type, keyword);
		if (histories.size() == 0) {
			return -1;
		} else {
			return histories.get(0).delete();
		}
	}

	/**
	 * true when at least one row was removed.
	 */
	public static boolean clearSearchHistory() {
		return DataSupport.deleteAll(SearchHistory.class) > 0;
	}
}
