/*
 * Keeps the most recent team-state sync message in one static slot, null until the first update;
 * reads and writes are synchronized.
 */
package com.example.teammanagement.client;

import com.example.teammanagement.network.msg.S2CSyncTeamState;

public final class ClientState {
    private static S2CSyncTeamState last;
    public static synchronized void updateSync(S2CSyncTeamState msg){ last = msg; }
    public static synchronized S2CSyncTeamState get(){ return last; }
    private ClientState(){}
}
