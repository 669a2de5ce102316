/*
 * Stores and edits locally saved posts in the LitePal database, treating each postType as one
 * draft: lookups by type use the first matching row. Most save methods follow one pattern:
 * findByType fetches the row, a new Post is made when none exists, the given fields are set, and
 * savePost updates by id or inserts. Type 1 is the default post, reached through findDefaultPost
 * and findCurrentPost. Deleting a post also clears rows tied to it through other DAOs, such as
 * vote options, contents, @ records and links.
 */
package com.nortalix.djcars.db.dao;

import android.text.TextUtils;

import com.nortalix.djcars.db.model.LabelStar;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.db.model.VoteOption;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PostDao {

	public static Post findById(int id) {
		return DataSupport.find(Post.class, id);
	}

	public static Post findDefaultPost() {
		return findByType(1);
	}

	/**
	 * If several rows share a type, only the first one the query returns is used; null means no
	 * row of that type exists.
	 */
	public static Post findByType(int postType) {
		List<Post> posts = DataSupport.where("postType=?",
				String.valueOf(postType)).find(Post.class);
		if (posts != null && posts.size() > 0) {
			return posts.get(0);
		}
		return null;
	}

	public static Post findCurrentPost() {
		return findDefaultPost();
	}

	public static Post createPost() {
		return new Post();
	}

	/**
	 * An update targets the post's own id and counts as success only when at least one row
	 * changed; otherwise the post is inserted as a new row.
	 */
	public static boolean savePost(Post p, boolean isUpdate) {
		return isUpdate ? p.update(p.getId()) > 0 : p.save();
	}

	public static boolean saveCoverPost(String title, Integer postBarId,
			Long coverImageId, String coverImagePath, Integer coverImageOrder,
			long circleId) {
		return saveCoverPostOfType(title, postBarId, coverImageId,
				coverImagePath, coverImageOrder, circleId, 1);
	}

	/**
	 * title must not be null; an empty title keeps the stored title, while postBarId, postType and
	 * circleId are always overwritten.
	 */
	public static boolean savePostForCircle(String title, Integer postBarId,
			long circleId, int postType) {
		boolean isUpdate = true;
		Post p = findByType(postType);
		if (p == null) {
			p = createPost();
			isUpdate = false;
		}
		p.setPostBarId(postBarId);
		p.setPostType(postType);
		if (!title.isEmpty()) {
			p.setTitle(title);
		}
		p.setCircleId(circleId);
		return savePost(p, isUpdate);
	}

	public static boolean savePostWithLabel(String title, Integer postBarId,
			int postType, int labelId) {
		boolean isUpdate = true;
		Post p = findByType(postType);
		if (p == null) {
			p = createPost();
			isUpdate = false;
		}
		p.setPostBarId(postBarId);
		p.setPostType(postType);
		if (!title.isEmpty()) {
			p.setTitle(title);
		}
		p.setLabelId(labelId);
		return savePost(p, isUpdate);
	}

	// 保存问答
	public static boolean saveQaPost(int postType, long qaId, long questionId,
			long questuionUserId, long answererId, int amonys, String title,
			String labelNamesStr, int isModify) {
		// Unlike the other save methods, the title is written even when empty, so this overwrites
		// every question-and-answer field on the post of this type.
		boolean isUpdate = true;
		Post p = findByType(postType);
		if (p == null) {
			p = createPost();
			isUpdate = false;
		}
		p.setQaId(qaId);
		p.setPostType(postType);
		p.setQuestionId(questionId);
		p.setQuestionUserId(questuionUserId);
		p.setAnswererId(answererId);
		p.setAmonys(amonys);
		p.setTitle(title);
		p.setIsModify(isModify);
		p.setLabelNamesStr(labelNamesStr);
		return savePost(p, isUpdate);
	}

	public static boolean saveCoverPostOfType(String title, Integer postBarId,
			Long coverImageId, String coverImagePath, Integer coverImageOrder,
			long circleId, int postType) {
		boolean isUpdate = true;
		Post p = findByType(postType);
		if (p == null) {
			p = createPost();
			isUpdate = false;
		}
		if (coverImageOrder == null) {
			coverImageOrder = 0;
		}
		p.setPostBarId(postBarId);
		p.setCoverImagePath(coverImagePath);
		p.setCoverImageOrder(coverImageOrder);
		p.setPostType(postType);
		if (!title.isEmpty()) {
			p.setTitle(title);
		}
		p.setCircleId(circleId);
		p.setCoverImageId(coverImageId);
		// coverImageId is unboxed here, so it must not be null; a positive id sets uploadStatus 3,
		// and zero or a negative id sets 0.
		if (coverImageId > 0) {
			p.setUploadStatus(3);
		} else {
			p.setUploadStatus(0);
		}
		return savePost(p, isUpdate);
	}

	public static boolean saveCoverImage(Long coverImageId, int postType) {
		boolean isUpdate = true;
		Post p = findByType(postType);
		if (p == null) {
			p = createPost();
			isUpdate = false;
		}
		p.setCoverImageId(coverImageId);
		if (coverImageId > 0) {
			p.setUploadStatus(3);
		} else {
			p.setUploadStatus(0);
		}
		return savePost(p, isUpdate);
	}

	/**
	 * Only a type-1 post whose publishStatus is currently 1 is changed. The result is false only
	 * when that update changes no rows; with no post or another status nothing is written and true
	 * is returned.
	 */
	public static boolean updatePublishStatusIfPublished(int publishStatus) {
		Post post = PostDao.findCurrentPost();
		if (post != null
				&& post.getPublishStatus() == 1) {
			post.setPublishStatus(publishStatus);
			if (post.update(post.getId()) > 0) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Sets the status on the type-1 post whatever its current value; false both when no such post
	 * exists and when no row changes.
	 */
	public static boolean updateDefaultPublishStatus(int publishStatus) {
		Post post = PostDao.findCurrentPost();
		if (post != null) {
			post.setPublishStatus(publishStatus);
			if (post.update(post.getId()) > 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean updatePublishStatus(int publishStatus, int postType) {
		Post post = PostDao.findByType(postType);
		if (post != null) {
			post.setPublishStatus(publishStatus);
			if (post.update(post.getId()) > 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean saveTopic(long topicId, String topicName) {
		return saveTopicOfType(topicId, topicName, 1);
	}

	/**
	 * Only a newly created post gets its postType set here; in both cases postBarId is reset to 0
	 * before the topic is stored.
	 */
	public static boolean saveTopicOfType(long topicId, String topicName,
			int postType) {
		Post post = PostDao.findByType(postType);
		boolean isUpdate = post != null;
		if (post == null) {
			post = new Post();
			post.setPostType(postType);
		}
		post.setPostBarId(0);
		post.setTopicId(topicId);
		post.setTopicName(topicName);
		return savePost(post, isUpdate);
	}

	public static boolean saveLabel(int labelId, String labelName, int postType) {
		Post post = PostDao.findByType(postType);
		boolean isUpdate = post != null;
		if (post == null) {
			post = new Post();
			post.setPostType(postType);
		}
		post.setPostBarId(0);
		post.setLabelId(labelId);
		post.setLabelName(labelName);
		return savePost(post, isUpdate);
	}

	/**
	 * The vote option is found by the post's circle id before the post row is deleted, because
	 * that id is read from the row; then all type-1 posts, the contents of a PostContentDao built
	 * without arguments, and the @ records keyed by -1, -1, -1 and type 1 are removed.
	 */
	public static void deleteDefaultPost() {
		Post post = findCurrentPost();
		if (post != null) {
			VoteOption voteOption = VoteOptionDao.findByCircleId(post
					.getCircleId());
			if (voteOption != null) {
				voteOption.delete();
			}
		}
		DataSupport.deleteAll(Post.class, "postType=?", "1");
		// 删除所有post content及@记录
		PostContentDao contentDao = new PostContentDao();
		contentDao.deleteAllContents();
		AtUserInfoDao.deletePostKey(-1, -1L, -1L, 1);
	}

	/**
	 * Does nothing when no post of this type exists. Otherwise it clears vote options and sign-ups
	 * by the post's circle id, every LabelStar row when the type is 9, then the posts, contents, @
	 * records and PostLink rows of this type.
	 */
	public static void deletePostsOfType(int postType) {
		Post post = findByType(postType);
		if (post != null) {
			VoteOptionDao.deleteByCircleId(post.getCircleId());
			ActivitySignDao.deleteByCircleId(post.getCircleId());
			if (postType == 9) {
				DataSupport.deleteAll(LabelStar.class);
			}
			DataSupport.deleteAll(Post.class, "postType=?", "" + postType);
			PostContentDao contentDao = new PostContentDao();
			contentDao.setPostType(postType);
			contentDao.deleteAllContents();
			AtUserInfoDao.deletePostKey(-1, -1L, -1L, postType);
			DataSupport.deleteAll(PostLink.class, "postType=?", "" + postType);
		}
	}
	
	/**
	 * Returns the type-1 post when it has a cover image path or a title. Otherwise it counts as
	 * filled when there are two or more content items, or exactly one of contentType 0 with
	 * non-empty text; the post is then returned and may itself be null. Any exception yields null.
	 */
	public static Post getValidDefaultPost(){
		try {
			Post post = findCurrentPost();
			PostContentDao contentDao = new PostContentDao(-1, -1L, -1L);
			List<PostContent> contents = contentDao.findContents();
			if (post != null
					&& (!TextUtils.isEmpty(post.getCoverImagePath()) || !TextUtils
							.isEmpty(post.getTitle()))) {
				return post;
			} else if (contents != null
					&& contents.size() > 0
					&& ((contents.size() == 1
							&& contents.get(0).getContentType() == 0
							&& !TextUtils.isEmpty(contents.get(0).getContent())) || (contents
							.size() > 1))) {
				return post;
			} else {
				return null;
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * An exception from the query gives null, just as a missing post does.
	 */
	public static Post findPostOfTypeSafely(int postType) {
		try{
			Post p = PostDao.findByType(postType);
			if(p != null){
				return p;
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}

	public static boolean hasPostOfType(int type) {
		boolean hasPost = false;
		try {
			if (PostDao.findByType(type) != null) {
				hasPost = true;
			}
		} catch (Exception e) {
		}
		return hasPost;
	}

}
