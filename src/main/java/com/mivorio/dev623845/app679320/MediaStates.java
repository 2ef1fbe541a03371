/*
 * Names four player states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev623845.app679320;

public final class MediaStates {
    enum PlayerState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
