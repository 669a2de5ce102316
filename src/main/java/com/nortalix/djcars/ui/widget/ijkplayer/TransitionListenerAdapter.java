package com.nortalix.djcars.ui.widget.ijkplayer;

import android.annotation.TargetApi;
import android.transition.Transition;

/**
 * Transition listener with empty methods; subclasses override only what they need.
 */
@TargetApi(19)
public abstract class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
