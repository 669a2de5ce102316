/*
 * Deletes a post with /api/post.delete, sending the post id, the bar it lives in, a reason code
 * and a last-post id. The constructor installs a DeletePostParam as the inherited param, and
 * getParam and getTypedParam return that one object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 删除帖子
 */
public class DeletePostRequest extends ApiRequest {

	public static final String API_PATH = "/api/post.delete";

	public DeletePostRequest() {
		super(new DeletePostParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public DeletePostParam getTypedParam(){
		return (DeletePostParam)param;
	}

	public static class DeletePostParam extends LoginParams {
		/**删除理由(1.已经解决2.已经正常3.垃圾广告)*/
		int deleteReason;
		/**最后一条帖子的id*/
		long lastPostId;
		/**删除的帖子在哪个吧*/
		int postBarId;
		/**删除的贴子id*/
		long postId;

		public int getDeleteReason() {
			return deleteReason;
		}
		/**
		 * Returns the parameter object so setters can chain, e.g.
		 * setPostId(10).setPostBarId(2).setDeleteReason(3).
		 */
		public DeletePostParam setDeleteReason(int deleteReason) {
			this.deleteReason = deleteReason;
			return this;
		}

		public int getPostBarId() {
			return postBarId;
		}
		public DeletePostParam setPostBarId(int postBarId) {
			this.postBarId = postBarId;
			return this;
		}

		public long getPostId() {
			return postId;
		}
		public DeletePostParam setPostId(long postId) {
			this.postId = postId;
			return this;
		}

		public long getLastPostId() {
			return lastPostId;
		}
		/**
		 * Unlike the other setters here it returns void, so setLastPostId can only end a chain or
		 * be called on its own.
		 */
		public void setLastPostId(long lastPostId) {
			this.lastPostId = lastPostId;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return DeletePostRequest.class.getSimpleName();
	}
}
