/*
 * Stand-in for the laser meter protocol library (com.bosch.mtprotocol), which cannot be had
 * here: the types that this project's peers implement, with the members that they use.
 */
package com.bosch.mtprotocol.glm100C;

public class MtTimer {
    public interface MtTimerListener {
        void onTimerTick();
    }
}
