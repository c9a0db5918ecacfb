/*
 * Stand-in for the laser meter protocol library (com.bosch.mtprotocol), which cannot be had
 * here: the types that this project's peers implement, with the members that they use.
 */
package com.bosch.mtprotocol;

public interface MtConnection {
    void openConnection();

    void closeConnection();

    boolean isOpen();

    int read(byte[] buffer);

    void write(byte[] buffer);
}
