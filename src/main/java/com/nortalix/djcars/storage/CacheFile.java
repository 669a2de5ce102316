package com.nortalix.djcars.storage;

import java.io.File;

/**
 * A file's place in the app's storage, and whether something is stored there yet.
 */
public class CacheFile {

    public final String path;
    public final boolean exists;

    public CacheFile(String path) {
        this.path = path;
        this.exists = new File(path).exists();
    }
}
