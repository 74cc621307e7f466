package com.alsania.provider;

/**
 * Reads and changes the delivery state of stored chat messages, by message id.
 */
public interface MessageStatusStore {

    /**
     * Moves message seq from oldState to newState. Returns true when there was nothing to move
     * (the message is not, or no longer, in oldState), false when it was moved.
     */
    boolean updateMessageState(String seq, int oldState, int newState);

    /** The message's state, 0 when there is no such message. */
    int getMessageState(String seq);
}
