package com.mivorio.dev337735.app722806;

/**
 * Container class holding all possible playback states.
 */
public final class PlaybackStates {

    /**
     * Declaration order fixes each ordinal().
     */
    enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

}
