// Stands in for com.easemob.EMConnectionListener of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
