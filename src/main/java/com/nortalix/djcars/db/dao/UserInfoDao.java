/*
 * Static LitePal helpers for the UserInfo table, matching rows by uid or by the isOnline flag.
 * Lookups take the last row when duplicates exist, while updates and deletes act on every row with
 * the uid.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.UserInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 个人信息
 *
 */
public class UserInfoDao {

    /**
     * 更新用户信息
     * @param userInfo 用户信息
     */
    public static void updateUserInfo(UserInfo userInfo){
        // Every row with this uid is overwritten; when none matches, nothing is inserted.
        userInfo.updateAll("uid = ?", String.valueOf(userInfo.getUid()));
    }

    /**
     * 根据用户id查找
     */
    public static UserInfo findByUid(UserInfo userInfo){
        UserInfo queryUser = null;
        List<UserInfo> findUsers = DataSupport.where("uid=? ", String.valueOf(userInfo.getUid()))
                                                .find(UserInfo.class);
        if (findUsers != null && findUsers.size() > 0){
            queryUser = findUsers.get(findUsers.size() - 1);
        }
        return queryUser;
    }
    /**
     * 查找已登录的用户，一般应该只有一个，但万一有多个，取最后一个
     */
    public static UserInfo findOnlineUser(){
        UserInfo queryUser = null;
        // isOnline is matched against the string "1".
        List<UserInfo> findUsers = DataSupport.where("isOnline=? ",  "1").find(UserInfo.class);
        if (findUsers != null && findUsers.size() > 0){
            queryUser = findUsers.get(findUsers.size() - 1);
        }
        return queryUser;
    }

    /**
     * 保存用户信息
     * @param userInfo 用户信息
     */
    public static void saveUserInfo(UserInfo userInfo){
        // save inserts without checking for an existing uid, so repeated calls can leave
        // duplicates, which the lookups resolve by taking the last row.
        userInfo.save();
    }
    /**
     * 删除用户信息
     */
    public static void deleteUserInfo(UserInfo userInfo){
        // Removes every row with the passed object's uid.
        DataSupport.deleteAll(UserInfo.class, "uid=?", String.valueOf(userInfo.getUid()));
    }
}
