package com.nortalix.djcars.remote.pojo;

import java.util.List;

/**
 * Holds the list of MessageBodyPojo entries plus a MessageExtPojo in ext. Both stay null until set.
 */
public class ResponseBodies {
    private List<MessageBodyPojo> bodies;
    private MessageExtPojo ext;

    public List<MessageBodyPojo> getBodies() {
        return bodies;
    }

    public void setBodies(List<MessageBodyPojo> bodies) {
        this.bodies = bodies;
    }

    public MessageExtPojo getExt() {
        return ext;
    }

    public void setExt(MessageExtPojo ext) {
        this.ext = ext;
    }
}
