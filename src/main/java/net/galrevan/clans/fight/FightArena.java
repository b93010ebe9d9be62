package net.galrevan.clans.fight;

import org.bukkit.Location;

/**
 * A named arena. pos1 is where the challenging clan (team 1) starts and pos2 the challenged clan
 * (team 2); an arena takes fights only once both are set.
 */
public class FightArena {

    private final String name;
    private Location pos1;
    private Location pos2;

    public FightArena(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public Location getPos1() { return pos1; }
    public void setPos1(Location pos1) { this.pos1 = pos1; }
    public Location getPos2() { return pos2; }
    public void setPos2(Location pos2) { this.pos2 = pos2; }
    public boolean isSetup() { return pos1 != null && pos2 != null; }
}
