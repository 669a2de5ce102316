/*
 * Builds the request for posting a reply to a question. A caller fills the nested holder with the
 * question id, the public flag, a list of QaContent blocks and a list of image ids. getParam()
 * hands that same holder out as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.List;

public class NewReplyRequest extends ApiRequest {


    public static final String API_PATH = "/api/question.newReply";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public NewReplyRequest() {
        super(new NewReplyParam());
    }

    public NewReplyParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (NewReplyParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return NewReplyRequest.class.getSimpleName();
    }

    public static class NewReplyParam extends LoginParams {

        private long qaId;              // 	long	问答ID
        private int isPublic;           //	int	是否公开 0=非公开 1=公开
        private List<QaContent> contentList; //	List<QaContent>封装

        /**
         * Unlike the other fields this list is package-private, so code in this package can assign
         * it directly as well as through setImageIds.
         */
        List<Long> imageIds;

        public int getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public List<QaContent> getContentList() {
            return contentList;
        }

        public void setContentList(List<QaContent> contentList) {
            // Keeps the caller's list reference rather than a copy, so later edits to that list
            // show through getContentList().
            this.contentList = contentList;
        }

        public List<Long> getImageIds() {
            return imageIds;
        }

        public void setImageIds(List<Long> imageIds) {
            this.imageIds = imageIds;
        }
    }

}
