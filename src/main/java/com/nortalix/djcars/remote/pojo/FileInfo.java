/*
 * Public-field data holder. toString prints all three fields and shows null for any unset one.
 */
package com.nortalix.djcars.remote.pojo;

public class FileInfo {
	public Long fileId;
	public String fileUrl;
    public String smallFileUrl;


	@Override
	public String toString(){
		return "FilePojo{fileId=" + fileId + ", fileUrl='" + fileUrl + "', smallFileUrl='" + smallFileUrl + "'}";
	}
}
