/*
 * Static helpers over LitePal's DataSupport that read, save and delete Comment rows. Most of them
 * address a row by the triple postBarId, postId and commentId, and another group selects rows by
 * postType alone. The lookups return the first matching row or null. The status setters and
 * saveOrCreate first load a row through findComment, then change the loaded object and save it.
 * The only shared state is the key clause.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.Comment;

import java.util.List;

import org.litepal.crud.ClusterQuery;
import org.litepal.crud.DataSupport;

public class CommentDao {

	/**
	 * The three placeholders are bound in this order by buildKeyQuery, deleteCommentByKeys and
	 * deleteComment, so reordering the clause means reordering every argument list that fills it.
	 */
	private static final String commentKeyClause = "postBarId=? AND postId=? AND commentId=?";
	private static ClusterQuery buildKeyQuery(int postBarId, long postId, long commentId) {
		// Each id is passed as a String because the where arguments are strings; for example
		// postBarId 3, postId 10 and commentId 0 bind "3", "10" and "0".
		return DataSupport.where(commentKeyClause, 
				String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId));
	}

    /**
     * 根据给定的条件查找评论
     * @param postBarId
     * @param postId
     * @param commentId
     * @return
     */
	public static Comment findComment(int postBarId, long postId, long commentId){
        Comment comment = null;
        List<Comment> list = buildKeyQuery(postBarId, postId, commentId).find(Comment.class);
        // When several rows share the key, only the first element of the result is used; an empty
        // result leaves null.
        if (list.size() > 0){
            comment = list.get(0);
        }
        return comment;
	}

    /**
     * 保存评论
     * 需要自定义设置评论感兴趣的字段
     * @param comment
     * @return
     */
    public static boolean saveComment(Comment comment){
        return comment.save();
    }

    /**
     * 保存评论，存在则直接保存，不存在则创建并设置发表类型
     * @param postBarId
     * @param postId
     * @param commentId
     * @param postType
     * @return
     */
    public static boolean saveOrCreate(int postBarId, long postId, long commentId, int postType){
        // Only a newly created comment gets the postType. An existing row is saved again as
        // loaded, so it keeps its stored postType even when a different one is passed.
        Comment comment = findComment(postBarId, postId, commentId);
        if (comment == null){
            comment = new Comment(postBarId, postId, commentId);
            comment.setPostType(postType);
        }
        return comment.save();
    }

	/**
	 * 发表状态为1时将其设置为其它状态
	 * @param publishStatus  
	 * @return
	 */
	public static boolean updateStatusIfPending
			(int publishStatus, int postBarId, long postId, long commentId){
        // Starts true, so a missing comment or a status other than 1 also returns true; false
        // comes only from a failed save.
        boolean result = true;
		Comment comment = findComment(postBarId, postId, commentId);
		if (comment != null){
			if (comment.getPublishStatus() == 1){
				comment.setPublishStatus(publishStatus);
                result = comment.save();
			}
		}
		return result;
	}

    /**
     * 根据主键删除评论
     * @param postBarId
     * @param postId
     * @param commentId
     * @return
     */
	public static boolean deleteCommentByKeys
        (int postBarId, long postId, long commentId){
        // Returns true only when at least one row was removed; a key with no match gives false.
        int result = DataSupport.deleteAll(Comment.class, commentKeyClause,
                String.valueOf(postBarId), String.valueOf(postId), String.valueOf(commentId));
       return result > 0;
	}
	/**
	 * 删除帖子评论
	 * @param comment 评论类
	 * @return 是否删除成功
	 */
	 public static boolean deleteComment(Comment comment){
	     // Only the three key fields of the passed object decide which rows go; its other fields
	     // play no part.
	     int result = DataSupport.deleteAll(Comment.class, commentKeyClause,
                 String.valueOf(comment.getPostBarId()), String.valueOf(comment.getPostId()), String.valueOf(comment.getCommentId()));
		return result > 0;
	}	


    /**
     * 根据发表类型查找评论
     * @param postType
     * @return
     */
    public static Comment findFirstByPostType(int postType){
        Comment comment = null;
        List<Comment> list = DataSupport.where("postType=?", String.valueOf
                (postType)).find(Comment.class);
        if (list.size() > 0){
            comment = list.get(0);
        }
        return comment;
    }

    /**
     * 根据发表类型查找所有的评论
     * @param postType
     * @return
     */
    public static List<Comment> findAllByPostType(int postType){
        List<Comment> list = DataSupport.where("postType=?", String.valueOf
                (postType)).find(Comment.class);

        return list;
    }

	/**
	 * 根据发表类型查找最后一个评论
     * @param postType 发表类型
	 */
	public static Comment findLastByPostType(int postType){
        Comment lastComment = null;
        // "Last" is the last element in the order the query returns rows, since no order clause is
        // given.
        List<Comment> list = findAllByPostType(postType);
        if (list != null && list.size() > 0){
            lastComment = list.get(list.size() - 1);
        }
        return lastComment;
	}


	/**
	 * 根据发表类型删除评论
	 * @param postType 发表类型
	 * @return 是否删除成功
	 */
	 public static boolean deleteByPostType(int postType){
	     int result = DataSupport.deleteAll(Comment.class, "postType=?", String.valueOf(postType));
		return result > 0;
	}

    /**
     * 查找第一条评论
     * @return
     */
    public static Comment findFirstComment(){
        Comment comment = null;
        List<Comment> list = DataSupport.findAll(Comment.class);
        if (list.size() > 0){
            comment = list.get(0);
        }
        return comment;
    }
	
	/**
	 * 删除所有评论
	 * @return 是否删除成功
	 */
	 public static boolean deleteAllComments(){
		// Returns false when the table was already empty.
		return DataSupport.deleteAll(Comment.class) > 0;
	}

    /**
     * 设置评论对应的发表状态
     * 有且只能更新一条记录
     * @return
     */
    public static boolean setPublishStatus
            (int postBarId, long postId, long commentId, int publishStatus){
        boolean isSuccess = false;
        // Unlike updateStatusIfPending, this returns false when no comment matches the key.
        Comment comment = findComment(postBarId, postId, commentId);
        if (comment != null){
            comment.setPublishStatus(publishStatus);
            isSuccess = comment.save();
        }
        return isSuccess;
    }
    /**
     * 设置评论对应的发表状态
     * 有且只能更新一条记录
     * @return
     */
    public static boolean setPublishStatusByPostType(int postType, int publishStatus){
        boolean isSuccess = false;
        // Only the first row with this postType is changed, even when several rows share it.
        Comment comment = findFirstByPostType(postType);
        if (comment != null){
            comment.setPublishStatus(publishStatus);
            isSuccess = comment.save();
        }
        return isSuccess;
    }
}
