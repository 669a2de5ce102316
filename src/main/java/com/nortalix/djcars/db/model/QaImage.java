/*
 * An image on a question or an answer, persisted as a LitePal row. imgType picks the side using
 * the two constants, and foreignKey is a long id the caller sets. fileId stays -1 until a real
 * value is assigned.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * 问答图片信息
 */
public class QaImage extends DataSupport {

    public static final int IMAGE_TYPE_QUESTION = 0;
    public static final int IMAGE_TYPE_ANSWER = 1;

    private long foreignKey;
    private int imgType;
    private String imagePath;
    /**
     * Starts at -1, so a new image reads as having no file id until setFileId is called.
     */
    private long fileId = -1L;

    @Override
    public String toString() {
        return "QaImage{" +
                "foreignKey=" + foreignKey +
                ", imgType=" + imgType +
                ", imagePath='" + imagePath + '\'' +
                ", fileId=" + fileId +
                '}';
    }

    public long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    /**
     * Public accessor for the LitePal row id of this image.
     */
    public long getIdInDatabase() {
        return getBaseObjId();
    }
}
