// Stands in for me.nereo.multi_image_selector.bean.Folder of MultiImageSelector (not served by Maven):
// one media folder with its cover and items.
package me.nereo.multi_image_selector.bean;

import java.util.List;

public class Folder {
    public String name;
    public String path;
    public MediaItem cover;
    public List<MediaItem> images;
}
