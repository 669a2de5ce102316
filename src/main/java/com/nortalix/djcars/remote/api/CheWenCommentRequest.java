/*
 * Carries a comment on a car question to /api/cheWen.comment and declares CommentRef as the result
 * type. One CheWenCommentParam is created in the constructor and stored in the inherited param
 * field, and getParam and getTypedParam hand back that same instance. Setters in the nested class
 * return the parameter object, so callers can chain them, e.g.
 * getTypedParam().setContentId(5).setType(1).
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
 * 询问车问时发表评论
 */
public class CheWenCommentRequest extends ApiRequest<CommentRef> {

	public static final String API_PATH = "/api/cheWen.comment";

	public CheWenCommentRequest() {
		super(new CheWenCommentParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	/**
	 * The cast holds because the constructor stored a CheWenCommentParam as param.
	 */
	public CheWenCommentParam getTypedParam(){
		return (CheWenCommentParam)param;
	}

	public static class CheWenCommentParam extends LoginParams {
		/**评论@用户*/
		ArrayList<Long> atUserIds;
		/**评论@用户名称*/
		ArrayList<String> atUserNames;
		/**评论id*/
		long replyId;
		/**评论内容*/
		List<PostContent> contentList;
		/**评论提问表ID*/
		long contentId;
		/** 0:问车1:听房*/
		long shardId;
		/** 评论类型: 1.问车回复 2.听房回复*/
		int type;

		public ArrayList<Long> getAtUserIds() {
			return atUserIds;
		}
		/**
		 * Stores the caller's list itself rather than a copy, so later changes to that list show
		 * up in the parameter; the names list is set separately and nothing here checks that the
		 * two lists match in length.
		 */
		public CheWenCommentParam setAtUserIds(ArrayList<Long> atUserIds) {
			this.atUserIds = atUserIds;
			return this;
		}

		public ArrayList<String> getAtUserNames() {
			return atUserNames;
		}
		public CheWenCommentParam setAtUserNames(ArrayList<String> atUserNames) {
			this.atUserNames = atUserNames;
			return this;
		}

		public long getReplyId() {
			return replyId;
		}
		public CheWenCommentParam setReplyId(long replyId) {
			this.replyId = replyId;
			return this;
		}

		public List<PostContent> getContentList() {
			return contentList;
		}
		/**
		 * Keeps the given list reference as is; passing null, or never calling this, leaves the
		 * field null.
		 */
		public CheWenCommentParam setContentList(List<PostContent> contentList) {
			this.contentList = contentList;
			return this;
		}

		public long getContentId() {
			return contentId;
		}
		public CheWenCommentParam setContentId(long contentId) {
			this.contentId = contentId;
			return this;
		}

		public long getShardId() {
			return shardId;
		}
		public CheWenCommentParam setShardId(long shardId) {
			this.shardId = shardId;
			return this;
		}

		public int getType() {
			return type;
		}
		public CheWenCommentParam setType(int type) {
			this.type = type;
			return this;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return CheWenCommentRequest.class.getSimpleName();
	}
}
