/*
 * Replies to a post through /api/post.reply and expects a CommentRef back. The nested
 * PostReplyParam carries mentioned user ids and names, the bar and post ids, the id of the comment
 * being replied to and the reply body as a list of PostContent items. One instance is created in
 * the constructor and returned by getParam and getTypedParam, and every setter returns it so the
 * fields can be set in one chain.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.CommentRef;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表帖子的回复
 */
public class PostReplyRequest extends ApiRequest<CommentRef> {

	public static final String API_PATH = "/api/post.reply";

	public PostReplyRequest() {
		super(new PostReplyParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public PostReplyParam getTypedParam(){
		return (PostReplyParam)param;
	}

	public static class PostReplyParam extends LoginParams {
		/**评论@用户*/
		ArrayList<Long> atUserIds;
		/**评论@用户名称*/
		ArrayList<String> atUserNames;
		/**评论到哪个吧*/
		int postBarId;
		/**评论帖子id*/
		long postId;
		/**评论到帖子的哪个评论*/
		long replyId;
		/**评论内容*/
		List<PostContent> contentList;

		public ArrayList<Long> getAtUserIds() {
			return atUserIds;
		}
		/**
		 * Keeps the given list reference; the names list is set separately, and nothing here
		 * checks that both lists have the same length.
		 */
		public PostReplyParam setAtUserIds(ArrayList<Long> atUserIds) {
			this.atUserIds = atUserIds;
			return this;
		}

		public ArrayList<String> getAtUserNames() {
			return atUserNames;
		}
		public PostReplyParam setAtUserNames(ArrayList<String> atUserNames) {
			this.atUserNames = atUserNames;
			return this;
		}

		public int getPostBarId() {
			return postBarId;
		}
		public PostReplyParam setPostBarId(int postBarId) {
			this.postBarId = postBarId;
			return this;
		}

		public long getPostId() {
			return postId;
		}
		public PostReplyParam setPostId(long postId) {
			this.postId = postId;
			return this;
		}

		public long getReplyId() {
			return replyId;
		}
		public PostReplyParam setReplyId(long replyId) {
			this.replyId = replyId;
			return this;
		}

		public List<PostContent> getContentList() {
			return contentList;
		}
		/**
		 * A null list stays null; nothing here copies or checks the items.
		 */
		public PostReplyParam setContentList(List<PostContent> contentList) {
			this.contentList = contentList;
			return this;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return PostReplyRequest.class.getSimpleName();
	}
}
