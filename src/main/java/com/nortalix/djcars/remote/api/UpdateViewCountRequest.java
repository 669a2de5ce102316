/*
 * Reports a view of column content to /api/columnContent.updateViewCount, sending a numeric column
 * id and a content id held as a String. The constructor installs an UpdateViewCountParam as the
 * inherited param, and getParam returns it through getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateViewCountRequest extends ApiRequest {

	public static final String API_PATH = "/api/columnContent.updateViewCount";

	public UpdateViewCountRequest() {
		super(new UpdateViewCountParam());
	}

	@Override
	public LoginParamSource getParam() {
		return getTypedParam();
	}

	public UpdateViewCountParam getTypedParam(){
		return (UpdateViewCountParam)param;
	}

	public static class UpdateViewCountParam extends LoginParams {
		int columnId;
        /**
         * The content id is a String while columnId is an int, so callers pass the id in text
         * form.
         */
        String id;

		public int getColumnId() {
			return columnId;
		}
		public void setColumnId(int columnId) {
			this.columnId = columnId;
		}

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

	@Override
	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected String getTag() {
		return UpdateViewCountRequest.class.getSimpleName();
	}
}
