/*
 * LitePal row that tracks the publishing progress and visibility of an answer tied by mQaId.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

public class Answer extends DataSupport {

    /**
     * 未发布
     */
    public static final int PUBLIC_STATE_NOT_PUBLIC = 0;
    /**
     * 正在发布
     */
    public static final int PUBLIC_STATE_PUBLISHING = 1;
    /**
     * 发布成功
     */
    public static final int PUBLIC_STATE_SUCCESS = 2;
    /**
     * 发布失败
     */
    public static final int PUBLIC_STATE_FAIL = 3;

    /**
     * The accessors drop the m prefix, but LitePal derives the stored column from this field name.
     */
    private long mQaId;
    /**
     * 是否公开可见
     */
    private boolean isPublic = true;
    /**
     * 发布状态
     */
    private int publicState;

    /**
     * Defaults to true, so a new answer is public unless setPublic(false) is called.
     */
    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    /**
     * Holds one of the PUBLIC_STATE_ constants. It starts at 0, which is PUBLIC_STATE_NOT_PUBLIC,
     * because the field is never initialized.
     */
    public int getPublicState() {
        return publicState;
    }

    public void setPublicState(int publicState) {
        this.publicState = publicState;
    }

    public long getQaId() {
        return mQaId;
    }

    public void setQaId(long qaId) {
        this.mQaId = qaId;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "mQaId=" + mQaId +
                ", isPublic=" + isPublic +
                ", publicState=" + publicState +
                '}';
    }
}
