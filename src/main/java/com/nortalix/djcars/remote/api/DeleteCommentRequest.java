/*
 * Deletes a comment through /api/comment.delete, sending the comment id, the id of the content it
 * belongs to and a reason code. The constructor supplies a DeleteCommentParam to ApiRequest, and
 * getParam returns it via the cast in getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 删除评论
 */
public class DeleteCommentRequest extends ApiRequest {

	public static final String API_PATH = "/api/comment.delete";

	public DeleteCommentRequest() {
		super(new DeleteCommentParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	/**
	 * The cast holds because the constructor stored this type as param.
	 */
	public DeleteCommentParam getTypedParam(){
		return (DeleteCommentParam)param;
	}
	
	public static class DeleteCommentParam extends LoginParams {
		/**删除的评论ID*/
		private long commentId;
		/**评论所属内容ID*/
		private long contentId;
		/**删除的原因: 1-垃圾评论, 2-赠花消息*/
		private int deleteReason;
		
		public long getCommentId() {
			return commentId;
		}
		public void setCommentId(long commentId) {
			this.commentId = commentId;
		}
		
		public long getContentId() {
			return contentId;
		}
		public void setContentId(long contentId) {
			this.contentId = contentId;
		}
		
		public int getDeleteReason() {
			return deleteReason;
		}
		/**
		 * Codes 1 and 2 are the ones listed on the field; an unset reason stays 0, which matches
		 * neither.
		 */
		public void setDeleteReason(int deleteReason) {
			this.deleteReason = deleteReason;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return DeleteCommentRequest.class.getSimpleName();
	}
}
