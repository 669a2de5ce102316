// Stands in for cn.edu.zafu.coreprogress.listener.ProgressListener of CoreProgress (not served by Maven).
package cn.edu.zafu.coreprogress.listener;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
