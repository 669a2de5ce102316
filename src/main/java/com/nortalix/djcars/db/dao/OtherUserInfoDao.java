/*
 * Stores other users' profiles keyed by uid in a LitePal table. updateIfChanged compares an
 * incoming profile with the stored one and passes it to saveOrUpdateOtherUser, which updates every
 * row with that uid or inserts a new row.
 */
package com.nortalix.djcars.db.dao;

import android.text.TextUtils;

import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class OtherUserInfoDao {

    /**
     * 保存其它用户信息
     * @param otherUser
     * @return
     */
    public static boolean saveOrUpdateOtherUser(OtherUserInfo otherUser){
        boolean result;
        OtherUserInfo findUser = findByUid(otherUser.getUid());
        boolean exist = (findUser != null);
        if (exist){
            // updateAll rewrites every row with this uid; the result is true when at least one row
            // changed.
            result = otherUser.updateAll("uid = ?", String.valueOf(otherUser.getUid())) > 0;
        }else{
            result = otherUser.save();
        }
        return result;
    }

    /**
     * 根据用户id查找
     */
    public static OtherUserInfo findByUid(long uid){
        OtherUserInfo queryUser = null;
        try {
            List<OtherUserInfo> findUsers = DataSupport.where("uid=? ", String.valueOf(uid))
                    .find(OtherUserInfo.class);
            if (findUsers != null && findUsers.size() > 0){
                // When duplicates exist, the last row returned is used. A query exception is
                // logged and the method returns null.
                queryUser = findUsers.get(findUsers.size() - 1);
            }
        } catch (Exception e) {
            Logger.debug("find other user by uid in database error:" + e.getMessage());
        }
        return queryUser;
    }

    /**
     * 如果用户信息有变化，则更新
     */
    public static void updateIfChanged(OtherUserInfo otherUserInfo){
        OtherUserInfo localInfo = OtherUserInfoDao.findByUid(otherUserInfo.getUid());
        // A write happens when nothing is stored, when a non-empty avatar or nickname differs, or
        // when isKol differs. An empty incoming avatar or nickname never counts as a change, and a
        // null localInfo stops the check before any field is read.
        if (localInfo == null || !TextUtils.isEmpty(otherUserInfo.getAvatarUrl()) && !otherUserInfo.getAvatarUrl().equals(localInfo.getAvatarUrl()) ||
                !TextUtils.isEmpty(otherUserInfo.getNickname()) && !otherUserInfo.getNickname().equals(localInfo.getNickname()) ||
                localInfo.getIsKol() != otherUserInfo.getIsKol() ){
            saveOrUpdateOtherUser(otherUserInfo);
        }
    }
}
