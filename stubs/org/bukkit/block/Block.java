package org.bukkit.block;

import org.bukkit.Material;

/** Stand-in for the server API's block: only its type. */
public class Block {
    private final Material type;

    public Block(Material type) { this.type = type; }

    public Material getType() { return type; }
}
