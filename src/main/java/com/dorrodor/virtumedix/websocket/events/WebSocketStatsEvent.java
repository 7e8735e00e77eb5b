/*
 * Wraps one Stats value in a public field the constructor sets.
 */
package com.dorrodor.virtumedix.websocket.events;

import com.dorrodor.virtumedix.models.websocket.Stats;

public class WebSocketStatsEvent {

    public Stats stats;

    public WebSocketStatsEvent(Stats stats) {
        this.stats = stats;
    }

}
