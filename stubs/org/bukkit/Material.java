package org.bukkit;

/** Stand-in for the server API's block types: the flat stand-in world holds only these two. */
public enum Material {
    AIR(false), STONE(true);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
}
