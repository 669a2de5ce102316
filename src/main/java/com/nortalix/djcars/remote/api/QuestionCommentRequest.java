/*
 * Comments on a car question through /api/question.comment and expects a CommentRef back.
 * QuestionCommentParam holds a comment id, text, one image id and the ids of the question and the
 * answer; it is created in the constructor, kept as the inherited param and returned by getParam
 * and getTypedParam. Every setter returns the parameter, so calls chain, e.g.
 * setQaId(7).setContent("hi").
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.CommentRef;

/**
 * 车问 -> 发表评论
 */
public class QuestionCommentRequest extends ApiRequest<CommentRef> {

	public static final String API_PATH = "/api/question.comment";

	public QuestionCommentRequest() {
		super(new QuestionCommentParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	/**
	 * The cast relies on the constructor having supplied this nested type.
	 */
	public QuestionCommentParam getTypedParam(){
		return (QuestionCommentParam)param;
	}

	public static class QuestionCommentParam extends LoginParams {
		/**评论id*/
		long commentId;
		/**评论内容*/
		String content;
		/**评论图片*/
		long imageId;
		/**评论得提问id*/
		long qaId;
		/**评论得回答id*/
		long qaUserId;

		public long getCommentId() {
			return commentId;
		}
		public QuestionCommentParam setCommentId(long commentId) {
			this.commentId = commentId;
			return this;
		}

		public String getContent() {
			return content;
		}
		public QuestionCommentParam setContent(String content) {
			this.content = content;
			return this;
		}

		public long getImageId() {
			return imageId;
		}
		/**
		 * An unset image id stays 0, the long default.
		 */
		public QuestionCommentParam setImageId(long imageId) {
			this.imageId = imageId;
			return this;
		}

		public long getQaId() {
			return qaId;
		}
		public QuestionCommentParam setQaId(long qaId) {
			this.qaId = qaId;
			return this;
		}

		public long getQaUserId() {
			return qaUserId;
		}
		public QuestionCommentParam setQaUserId(long qaUserId) {
			this.qaUserId = qaUserId;
			return this;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return QuestionCommentRequest.class.getSimpleName();
	}
}
