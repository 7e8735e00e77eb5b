/*
 * Holds int counters for three tiers, average wait time, queue length and sessions in progress.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Stats {
    public int primary;
    public int secondary;
    public int tertiary;
    public int avg_wait_time;
    public int in_queue;
    public int in_session;
}
