// Stands in for com.mylhyl.acp.AcpListener of Acp 1.1.x (not served by Maven).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
