/*
 * Writes an Avatar at a given id, updating that row when LitePal finds it and otherwise inserting
 * the Avatar as a new row.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.Avatar;

import org.litepal.crud.DataSupport;

public class AvatarDao {

    public static void saveOrUpdate(Avatar avatar, int id) {
        Avatar dbAvatar = DataSupport.find(Avatar.class, id);
        boolean isExist = dbAvatar == null ? false : true;
        if (isExist) {
            avatar.update(id);
        } else {
            avatar.save();
        }

    }
}
