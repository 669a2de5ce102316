// Stands in for com.easemob.EMEventListener of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
