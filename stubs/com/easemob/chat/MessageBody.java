// Stands in for com.easemob.chat.MessageBody of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.chat;

public abstract class MessageBody {
}
