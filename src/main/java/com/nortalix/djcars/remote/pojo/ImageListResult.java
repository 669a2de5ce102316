/*
 * Image urls with their file sizes in a second list. Entries pair up by index, and nothing here
 * checks that the two lists are the same length.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;

/**
 * 图片列表：地址和对应的文件大小
 */
public class ImageListResult {

    private List<String> urls;
    private List<Long> sizes;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<Long> getSizes() {
        return sizes;
    }

    public void setSizes(List<Long> sizes) {
        this.sizes = sizes;
    }
}
