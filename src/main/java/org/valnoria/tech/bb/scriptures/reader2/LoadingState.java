package org.valnoria.tech.bb.scriptures.reader2;

/**
 * This class is used to keep track of the state of the content loading
 * process.
 *
 */
public class LoadingState {
    /**
     * States are compared by value, and no state uses the number 2.
     */
    public static final int STATE_NOT_LOADING = 0;
    public static final int STATE_MAKING_CONTENT_DIRECTORY = 1;
    public static final int STATE_DOWNLOADING_CONTENT = 3;
    public static final int STATE_CALCULATING_TOC = 4;
}
