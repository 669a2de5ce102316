/*
 * Option item carrying an id, a label and a color resource id, which Android can pass between
 * components as a Parcelable. Fields are written and read back in one fixed order, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortalix.djcars.R;

/**
 * 选项（举报原因、菜单项等）：id、显示文字和文字颜色（颜色资源id）
 */
public class SelectType implements Parcelable {

    private int id;
    private String content;
    /**
     * Both public constructors keep this black color resource until setTextColor replaces it.
     */
    private int textColor = R.color.text_color_black_21;

    public SelectType() {
    }

    public SelectType(int id, String content) {
        this.id = id;
        this.content = content;
    }

    /**
     * Must read id, content and textColor in the order writeToParcel writes them, or the values
     * land in the wrong fields.
     */
    protected SelectType(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.textColor = in.readInt();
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

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.textColor);
    }

    /**
     * Android finds this field by name to rebuild instances and arrays, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<SelectType> CREATOR = new Creator<SelectType>() {
        @Override
        public SelectType createFromParcel(Parcel source) {
            return new SelectType(source);
        }

        @Override
        public SelectType[] newArray(int size) {
            return new SelectType[size];
        }
    };
}
