package com.nortalix.djcars.event;

import android.net.Uri;

/**
 * Posted after a new avatar was accepted, with the uri of the local image.
 */
public class AvatarAcceptedEvent {

    public final Uri uri;

    public AvatarAcceptedEvent(Uri uri) {
        this.uri = uri;
    }
}
