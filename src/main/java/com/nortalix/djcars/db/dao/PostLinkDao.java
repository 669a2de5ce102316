/*
 * Stores links attached to a post in the PostLink table, one entry being identified by postBarId,
 * postId, commentId, postType and the link text. savePostLink looks up an existing entry by that
 * key through findPostLink and updates it in place or inserts a new row. The helpers that take
 * only a type and link pass -1 for all three ids.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.PostLink;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PostLinkDao {

	/**
	 * Shared key for finds and deletes; methods that address one entry append a condition on the
	 * link.
	 */
	private static final String UNIQUE_WHERE_CLAUSE = "postBarId=? AND postId=? AND commentId=? AND postType=?";

	/**
	 * When a match exists, updateAll rewrites every row carrying the same five key values, taking
	 * the arguments from the found row; the result is true only if at least one row changed.
	 */
	public static boolean savePostLink(PostLink link) {
		PostLink exist = findPostLink(link.getPostBarId(), link.getPostId(),
				link.getCommentId(), link.getPostType(), link.getLink());
		boolean isUpdate = exist != null;
		return isUpdate ? link.updateAll(UNIQUE_WHERE_CLAUSE
				+ "and link=?",
				String.valueOf(exist.getPostBarId()),
				String.valueOf(exist.getPostId()),
				String.valueOf(exist.getCommentId()),
				String.valueOf(exist.getPostType()),
				String.valueOf(exist.getLink())) > 0 : link.save();
	}

	public static PostLink findPostLinkByLink(int postType, String link) {
		return findPostLink(-1, -1L, -1L, postType, link);
	}

	public static PostLink findPostLink(int postBarId, long postId,
			long commentId, int postType, String link) {
		List<PostLink> links = DataSupport.where(
				UNIQUE_WHERE_CLAUSE + "and link=?", String.valueOf(postBarId),
				String.valueOf(postId), String.valueOf(commentId),
				String.valueOf(postType), link).find(PostLink.class);
		if (links != null && links.size() > 0) {
			return links.get(0);
		}
		return null;
	}

	/**
	 * Returns all links of a type stored under the -1 ids, as the query returns them.
	 */
	public static List<PostLink> findPostLinksByType(int postType) {
		return findPostLinks(-1, -1L, -1L, postType);
	}

	public static List<PostLink> findPostLinks(int postBarId, long postId,
			long commentId, int postType) {
		List<PostLink> links = DataSupport.where(
				UNIQUE_WHERE_CLAUSE, String.valueOf(postBarId),
				String.valueOf(postId), String.valueOf(commentId),
				String.valueOf(postType)).find(PostLink.class);
		return links;
	}

	/**
	 * true only when at least one row was deleted.
	 */
	public static boolean deletePostLink(int postBarId, long postId,
			long commentId, int postType, String link) {
		return DataSupport.deleteAll(PostLink.class,
				UNIQUE_WHERE_CLAUSE
						+ "AND link=? ", String.valueOf(postBarId),
				String.valueOf(postId), String.valueOf(commentId),
				String.valueOf(postType), link) > 0;
	}

	public static boolean deletePostLinksByLink(int postType, String link) {
		return DataSupport.deleteAll(PostLink.class,
				UNIQUE_WHERE_CLAUSE
						+ "AND link=? ",
				String.valueOf(-1),
				String.valueOf(-1),
				String.valueOf(-1),
				String.valueOf(postType), link) > 0;
	}

	public static boolean deletePostLinks(int postBarId, long postId,
			long commentId, int postType) {
		return DataSupport.deleteAll(PostLink.class, UNIQUE_WHERE_CLAUSE,
				String.valueOf(postBarId), String.valueOf(postId),
				String.valueOf(commentId), String.valueOf(postType)) > 0;
	}
}
