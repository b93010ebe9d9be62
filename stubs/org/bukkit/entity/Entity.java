package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for the server API's entity: something with a location. */
public class Entity {
    private Location location;

    public Location getLocation() { return location == null ? null : location.clone(); }
    public World getWorld() { return location == null ? null : location.getWorld(); }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }
}
