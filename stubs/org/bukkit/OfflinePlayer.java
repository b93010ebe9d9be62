package org.bukkit;

import java.util.UUID;

/** Stand-in for the server API's offline player: a player known by UUID, online or not. */
public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean isOnline();
}
