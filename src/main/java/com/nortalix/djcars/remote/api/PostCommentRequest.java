/*
 * Comments on a post through /api/post.comment and expects a CommentRef back. The nested
 * PostCommentParam holds a comment id, text, the bar and post ids and one image id; it is created
 * in the constructor and returned by getParam and getTypedParam. Its setters return the parameter
 * object so calls can be chained.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.CommentRef;

/**
 * 发表帖子的评论
 */
public class PostCommentRequest extends ApiRequest<CommentRef> {

	public static final String API_PATH = "/api/post.comment";

	public PostCommentRequest() {
		super(new PostCommentParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}
	
	public PostCommentParam getTypedParam(){
		return (PostCommentParam)param;
	}

	public static class PostCommentParam extends LoginParams {
		/**评论id*/
		long commentId;
		/**评论内容*/
		String content;
		/**评论帖子吧id*/
		int postBarId;
		/**评论帖子id*/
		long postId;
		/**评论图片*/
		long imageId;

		public long getCommentId() {
			return commentId;
		}
		public PostCommentParam setCommentId(long commentId) {
			this.commentId = commentId;
			return this;
		}

		public String getContent() {
			return content;
		}
		/**
		 * No null or empty check happens before the text is stored.
		 */
		public PostCommentParam setContent(String content) {
			this.content = content;
			return this;
		}

		public int getPostBarId() {
			return postBarId;
		}
		public PostCommentParam setPostBarId(int postBarId) {
			this.postBarId = postBarId;
			return this;
		}

		public long getPostId() {
			return postId;
		}
		public PostCommentParam setPostId(long postId) {
			this.postId = postId;
			return this;
		}

		public long getImageId() {
			return imageId;
		}
		/**
		 * Only one image id fits here; a caller that never sets it leaves 0.
		 */
		public PostCommentParam setImageId(long imageId) {
			this.imageId = imageId;
			return this;
		}
	}

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return PostCommentRequest.class.getSimpleName();
	}
}
