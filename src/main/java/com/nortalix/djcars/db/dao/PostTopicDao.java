/*
 * Keeps topics tagged on a post in the PostTopic table. Per the class comment, an entry is unique
 * by circle id, post id, comment id and post type, and the topic name is added to address one
 * topic. savePostTopic checks for an existing entry with findPostTopic, then updates all matching
 * rows or inserts, and logs the outcome. Finders and deletes that take only a type or name fill
 * the three ids with -1.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.PostTopic;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 话题，圈子Id + 帖子Id + 评论Id + 帖子类型限定唯一性
 */
public class PostTopicDao {

	private static final String UNIQUE_WHERE_CLAUSE = "postBarId=? AND postId=? AND commentId=? AND postType=?";

	/**
	 * The update filter takes its values from the incoming topic rather than the found row; both
	 * carry the same key, so the same rows are matched.
	 */
	public static boolean savePostTopic(PostTopic topic) {
		PostTopic exist = findPostTopic(topic.getPostBarId(),
				topic.getPostId(), topic.getCommentId(), topic.getPostType(),
				topic.getTopicName());
		boolean isUpdate = exist != null;
		boolean saved = isUpdate ? topic.updateAll(UNIQUE_WHERE_CLAUSE
				+ "and topicName=?", String.valueOf(topic.getPostBarId()),
				String.valueOf(topic.getPostId()),
				String.valueOf(topic.getCommentId()),
				String.valueOf(topic.getPostType()),
				String.valueOf(topic.getTopicName())) > 0 : topic.save();
		Logger.debug("is save or update post at user info success--------->"
				+ saved);
		return saved;
	}

	/**
	 * Always searches post type 1 with -1 ids, so topics of other types are not found by this
	 * method.
	 */
	public static PostTopic findPostTopicByName(String topicName) {
		return findPostTopic(-1, -1L, -1L, 1, topicName);
	}

	public static PostTopic findPostTopic(int postBarId, long postId,
			long commentId, int postType, String topicName) {
		List<PostTopic> topics = DataSupport.where(
				UNIQUE_WHERE_CLAUSE + "and topicName=?",
				String.valueOf(postBarId), String.valueOf(postId),
				String.valueOf(commentId), String.valueOf(postType), topicName)
				.find(PostTopic.class);
		// If several rows share the key, the first one returned is used.
		if (topics != null && topics.size() > 0) {
			return topics.get(0);
		}
		return null;
	}

	public static List<PostTopic> findDefaultPostTopics() {
		return findPostTopics(-1, -1L, -1L, 1);
	}

	public static List<PostTopic> findPostTopicsByType(int postType) {
		return findPostTopics(-1, -1L, -1L, postType);
	}

	public static List<PostTopic> findPostTopics(int postBarId, long postId,
			long commentId, int postType) {
		List<PostTopic> topics = DataSupport.where(
				UNIQUE_WHERE_CLAUSE, String.valueOf(postBarId),
				String.valueOf(postId), String.valueOf(commentId),
				String.valueOf(postType)).find(PostTopic.class);
		return topics;
	}

	public static boolean deletePostTopic(int postBarId, long postId,
			long commentId, int postType, String topicName) {
		return DataSupport.deleteAll(PostTopic.class,
				UNIQUE_WHERE_CLAUSE
						+ "AND topicName=? ", String.valueOf(postBarId),
				String.valueOf(postId), String.valueOf(commentId),
				String.valueOf(postType), topicName) > 0;
	}

	/**
	 * Deletes the named topic from the -1-id entries of a type; true only when a row was removed.
	 */
	public static boolean deletePostTopicsByName(int postType, String topicName) {
		return DataSupport.deleteAll(PostTopic.class,
				UNIQUE_WHERE_CLAUSE
						+ "AND topicName=? ",
				String.valueOf(-1),
				String.valueOf(-1),
				String.valueOf(-1),
				String.valueOf(postType), topicName) > 0;
	}

	public static boolean deletePostTopics(int postBarId, long postId,
			long commentId, int postType) {
		return DataSupport.deleteAll(PostTopic.class, UNIQUE_WHERE_CLAUSE,
				String.valueOf(postBarId), String.valueOf(postId),
				String.valueOf(commentId), String.valueOf(postType)) > 0;
	}
}
