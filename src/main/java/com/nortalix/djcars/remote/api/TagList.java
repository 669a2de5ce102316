/*
 * Holds a public, mutable list of TagPojo entries that stays null until assigned.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.pojo.TagPojo;

import java.util.List;

public class TagList {
    public List<TagPojo> tags;
}
