/*
 * Keeps one process-wide set of ServerClient instances and looks them up by id. Its static state
 * is shared by all callers. register adds to a HashSet, so an instance already present by equals
 * is kept only once.
 */
package com.zenvonix.cblib.socket.tcp.server.registry;

import com.zenvonix.cblib.socket.tcp.server.ServerClient;

import java.util.HashSet;
import java.util.Set;

public class ClientRegistry {
    private static Set<ServerClient> clients = new HashSet<>();

    public static void register(ServerClient serverClient) {
        clients.add(serverClient);
    }

    /**
     * Linear scan that returns the first client whose getId matches, or null when none does; if
     * several share an id, which one wins follows the set's iteration order.
     */
    public static ServerClient findById(int cid) {
        ServerClient result = null;
        for(ServerClient client: clients) {
            if (client.getId() == cid) {
                result = client;
                break;
            }
        }
        return result;
    }
}
