// Stands in for com.easemob.chat.VoiceMessageBody of the Easemob 2.x chat SDK (not served by Maven).
// The in-process server shares the file system, so both parties read the recorded file itself.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
    private final String localUrl;
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
