package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.R;

/**
 * 选项（举报原因、菜单项等）：id、显示文字和文字颜色（颜色资源id）
 */
public class SelectType {

    private int id;
    private String content;
    private int textColor = R.color.text_color_black_21;

    public SelectType() {
    }

    public SelectType(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
