/*
 * Finds and deletes ActivitySign rows, choosing only by whether circleId is positive: a positive
 * id selects rows whose circleId is not 0, and zero or a negative id selects rows whose circleId
 * is 0.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.ActivitySign;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ActivitySignDao {

    /**
     * Returns the first match or null; ids 7 and 3 both run the query circleId!=0 and so return
     * the same row.
     */
    public static ActivitySign findByCircleId(long circleId) {
        List<ActivitySign> signs = DataSupport.where(
                "circleId" + (circleId > 0 ? "!=" : "=") + "?", String.valueOf(0))
                .find(ActivitySign.class);
        if (signs != null && signs.size() > 0) {
            return signs.get(0);
        } else {
            return null;
        }
    }

    public static int deleteByCircleId(long circleId) {
        return DataSupport.deleteAll(ActivitySign.class,
                "circleId" + (circleId > 0 ? "!=" : "=") + "?",
                String.valueOf(0));
    }

}
