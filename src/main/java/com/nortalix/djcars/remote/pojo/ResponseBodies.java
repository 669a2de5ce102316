package com.nortalix.djcars.remote.pojo;

import java.util.List;

/**
 * Holds the list of BodyItem entries plus a ConfirmDialog in ext. Both stay null until set.
 */
public class ResponseBodies {
    private List<BodyItem> bodies;
    private ConfirmDialog ext;

    public List<BodyItem> getBodies() {
        return bodies;
    }

    public void setBodies(List<BodyItem> bodies) {
        this.bodies = bodies;
    }

    public ConfirmDialog getExt() {
        return ext;
    }

    public void setExt(ConfirmDialog ext) {
        this.ext = ext;
    }
}
