/*
 * Pending invites, keyed by the invited player's UUID and mapped to a clan name.
 */
package net.galrevan.clans.command.clan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class InviteStore {
    static final Map<UUID, String> invites = new HashMap<>();
}
