package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * An avatar row, saved or updated by id through AvatarDao.
 */
public class Avatar extends DataSupport {
}
