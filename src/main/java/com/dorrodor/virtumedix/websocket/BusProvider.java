package com.dorrodor.virtumedix.websocket;

import com.squareup.otto.Bus;

/**
 * Provides the shared event bus
 */

public final class BusProvider {

    /**
     * One bus shared by the whole process. Otto's default bus requires posting on the main thread.
     */
    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

}
