/*
 * Keeps a reference to the plugin and answers location checks; isBlocked returns false for every
 * location.
 */
package net.galrevan.clans.dependency;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.Location;

public class WorldGuardHandler {

    private final ClansPlugin plugin;

    public WorldGuardHandler(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isBlocked(Location location) {
        return false;
    }
}
