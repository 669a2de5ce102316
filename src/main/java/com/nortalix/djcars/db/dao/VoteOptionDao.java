/*
 * Static LitePal queries for vote options and their items. The filter compares the stored circleId
 * only with 0: a positive argument matches rows whose circleId is nonzero, and any other argument
 * matches rows whose circleId is 0.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.db.model.VoteOptionItem;

import java.util.List;

import org.litepal.crud.DataSupport;

public class VoteOptionDao {
    /**
     * 通过圈子id查找VoteOption,circleId > 0 表示圈子，否则默认全网搜索item.
     */
    public static VoteOption findByCircleId(long circleId) {
        List<VoteOption> voteOptions = DataSupport
                .where("circleId" + (circleId > 0 ? "!=" : "=") + "?", String.valueOf(0))
                .find(VoteOption.class);

        // Returns the first match in query order, or null when there is none.
        return voteOptions != null && voteOptions.size() > 0 ? voteOptions.get(0) : null;
    }

    /**
     * 通过圈子id删除VoteOption,Item,circleId > 0 表示圈子，否则默认全网搜索.
     *
     * @return 返回删除的个数
     */
    public static int deleteByCircleId(long circleId) {
        // Shared by both deletes so that items and options are filtered alike.
        String where = "circleId" + (circleId > 0 ? "!=" : "=") + "?";
        // Only the items of the options deleted below go with them.
        DataSupport.deleteAll(VoteOptionItem.class,
                "voteOptionId in (select id from voteoption where " + where + ")", String.valueOf(0));
        // This runs after the item delete because that subquery reads these option rows. Only the
        // count of removed options is returned.
        return DataSupport.deleteAll(VoteOption.class
                , where, String.valueOf(0));
    }
}
