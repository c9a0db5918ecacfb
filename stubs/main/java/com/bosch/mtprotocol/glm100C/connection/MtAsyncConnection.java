/*
 * Stand-in for the laser meter protocol library (com.bosch.mtprotocol), which cannot be had
 * here: the types that this project's peers implement, with the members that they use.
 */
package com.bosch.mtprotocol.glm100C.connection;

public interface MtAsyncConnection {
    int getState();

    void addObserver(MTAsyncConnectionObserver observer);

    void removeObserver(MTAsyncConnectionObserver observer);

    interface MTAsyncConnectionObserver {
        void onConnectionStateChanged(MtAsyncConnection connection);
    }
}
