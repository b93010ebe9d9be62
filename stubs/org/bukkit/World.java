package org.bukkit;

import org.bukkit.block.Block;

/** Stand-in for the server API's world: a flat world, solid below y = 64 and air from there up. */
public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

    public Block getBlockAt(int x, int y, int z) { return new Block(y < 64 ? Material.STONE : Material.AIR); }
}
