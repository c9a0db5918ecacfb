/*
 * Stand-in for the laser meter protocol library (com.bosch.mtprotocol), which cannot be had
 * here: the types that this project's peers implement, with the members that they use.
 */
package com.bosch.mtprotocol.glm100C.connection;

public interface MtAsyncBLEConnection {
    void addCallbackRecipient(MTAsyncBLEConnectionCallbackRecipient recipient);

    void removeCallbackRecipient(MTAsyncBLEConnectionCallbackRecipient recipient);

    interface MTAsyncBLEConnectionCallbackRecipient {
    }
}
