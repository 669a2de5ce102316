package com.nortalix.djcars.remote.params;

/**
 * Marker interface for sources of login parameters.
 */
public interface LoginParamSource {
}
